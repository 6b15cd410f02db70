/*
 * Read-only holder for the id the server gives a new skill.
 */
package com.http.model.response;

/**
 * 添加技能后新技能的 id
 */
public class UpdateAddSkillResponseDto {

    private String id;

    public String getId() {
        return id;
    }
}
