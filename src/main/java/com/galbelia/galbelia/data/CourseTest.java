package com.galbelia.galbelia.data;

import java.io.Serializable;

/**
 * One test paper of a list, passed between screens as the "test" extra. Every field is text as the
 * server sends it; status is "scheduled", "is_live", "completed" or anything else for a test in
 * progress. test_id stays null when the list that built it carried no id.
 */
public class CourseTest implements Serializable {
    private String test_name;
    /**
     * Utils.fetchQuestionsFromJsonArray gives "" here rather than null when a paper has neither
     * "test_id" nor "id", so callers must treat both as no id.
     */
    private String test_id;
    private String status;
    /**
     * Filled from its own "is_live" key, apart from status.
     */
    private String is_live;
    /**
     * Kept as the server's text; it is not parsed as a date here.
     */
    private String scheduled_for;
    private String category;
    private String sub_category;

    public String getTest_name() {
        return test_name;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_live() {
        return is_live;
    }

    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }

    public String getScheduled_for() {
        return scheduled_for;
    }

    public void setScheduled_for(String scheduled_for) {
        this.scheduled_for = scheduled_for;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSub_category() {
        return sub_category;
    }

    public void setSub_category(String sub_category) {
        this.sub_category = sub_category;
    }
}
