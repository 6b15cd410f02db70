/*
 * Same two fields as ApplyOrderReqDto, providerGuid and skillId, kept as a separate class for its
 * own endpoint.
 */
package com.http.model.request;

/**
 * 申请支付尾款生成订单
 */
public class ApplyPayOrderReqDto extends BasePostParam {

    private String providerGuid;
    private String skillId;

    public void setProviderGuid(String providerGuid) {
        this.providerGuid = providerGuid;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }
}
