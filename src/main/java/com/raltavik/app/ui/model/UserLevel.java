/*
 * Plain holder for a list of level explanation strings, with a getter, a setter and a toString.
 */
package com.raltavik.app.ui.model;

import java.util.List;

public class UserLevel {

    /**
     * userLevelExplain : [""]
     */

    private List<String> userLevelExplain;

    public List<String> getUserLevelExplain() {
        return userLevelExplain;
    }

    public void setUserLevelExplain(List<String> userLevelExplain) {
        this.userLevelExplain = userLevelExplain;
    }

    /**
     * Prints the list through its own toString, or "null" when it was never set.
     */
    @Override
    public String toString() {
        return "UserLevel{" +
                "userLevelExplain=" + userLevelExplain +
                '}';
    }
}
