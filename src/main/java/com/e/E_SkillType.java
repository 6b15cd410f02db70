/*
 * Skill-set types keyed by integer codes 0 to 3, each with a display text. It implements
 * BaseEnum<Integer>, and getCode boxes the stored int.
 */
package com.e;

/**
 * 技能集合的类型
 */
public enum E_SkillType implements BaseEnum<Integer>{
    UNKNOWN(0,"未知"),
    CALL(1,"电话技能"),
    CHAT(2,"聊天技能"),
    COMMON(3,"普通技能")
    ;
    private int code;
    private String msg;
    E_SkillType(int code, String msg){
        this.code = code;
        this.msg = msg;
    }
    public Integer getCode() {
        return code;
    }
    public String getMsg() {
        return msg;
    }
}
