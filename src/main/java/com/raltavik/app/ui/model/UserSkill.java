/*
 * Holds one skill entry that comes either from the server or is built by the interface, so every
 * field except guid has a getter and a setter. type selects which price field applies: moneyLB for
 * type 0, money for types 1 and 2.
 */
package com.raltavik.app.ui.model;

/**
 * 用户技能。服务器给出的普通技能 type 为 0，价格为 moneyLB（按单）；界面自己加入的通话（type 1）、
 * 聊天（type 2）项来自 callSkill，价格为 money（按分钟），type 3 为“添加技能”占位。
 * isApplyed 为 "true" 表示当前用户已申请过该技能。
 */
public class UserSkill {

    private String id;
    /**
     * Primitive int, so an entry whose type is never set reads 0, the ordinary server skill.
     */
    private int type;
    private String guid;
    private String skillName;
    private String skillRemark;
    private String money;
    private String moneyLB;
    /**
     * A string, so to callers null, "false" and "true" are three distinct states.
     */
    private String isApplyed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Write-only here: no getter is declared for guid.
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public String getSkillRemark() {
        return skillRemark;
    }

    public void setSkillRemark(String skillRemark) {
        this.skillRemark = skillRemark;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoneyLB() {
        return moneyLB;
    }

    public void setMoneyLB(String moneyLB) {
        this.moneyLB = moneyLB;
    }

    public String getIsApplyed() {
        return isApplyed;
    }

    public void setIsApplyed(String isApplyed) {
        this.isApplyed = isApplyed;
    }
}
