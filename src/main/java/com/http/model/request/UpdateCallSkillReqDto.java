/*
 * Body updating a service by id with new skillName and money; unlike UpdateAddSkillReqDto it has
 * no skillRemark.
 */
package com.http.model.request;

/**
 * 修改通话/聊天服务
 */
public class UpdateCallSkillReqDto extends BasePostParam {

    private String id;
    private String skillName;
    private String money;

    public void setId(String id) {
        this.id = id;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
