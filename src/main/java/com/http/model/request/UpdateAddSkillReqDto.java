/*
 * Skill body: id picks the skill, with skillName, money and skillRemark beside it; id is text, so
 * a new skill's negative id goes out as, e.g., "-1".
 */
package com.http.model.request;

/**
 * 添加/更新技能，新技能的 id 为负数
 */
public class UpdateAddSkillReqDto extends BasePostParam {

    private String id;
    private String skillName;
    private String money;
    private String skillRemark;

    public void setId(String id) {
        this.id = id;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setSkillRemark(String skillRemark) {
        this.skillRemark = skillRemark;
    }
}
