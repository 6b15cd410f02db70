/*
 * Body naming the provider by providerGuid and the chosen skill by skillId; it has the same fields
 * as ApplyPayOrderReqDto.
 */
package com.http.model.request;

/**
 * 申请订单（支付定金）
 */
public class ApplyOrderReqDto extends BasePostParam {

    private String providerGuid;
    private String skillId;

    public void setProviderGuid(String providerGuid) {
        this.providerGuid = providerGuid;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }
}
