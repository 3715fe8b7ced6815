/*
 * Records a question id with its answer state, the answered_type string and two marking flags. The
 * constructor sets the starting state, and callers move it on through the setters.
 */
package com.galbelia.galbelia.data;

import java.io.Serializable;

public class QuestionNumber implements Serializable {
    private String id;
    private String answered_type;
    private boolean is_marked;
    private boolean is_marked_with_answer;
    /**
     * Starts as not_answered and unmarked, with id null until setId. Nothing keeps
     * is_marked_with_answer consistent with is_marked or answered_type.
     */
    public QuestionNumber() {
        setAnswered_type("not_answered");
        setIs_marked(false);
        setIs_marked_with_answer(false);
    }

    public boolean isIs_marked_with_answer() {
        return is_marked_with_answer;
    }

    public void setIs_marked_with_answer(boolean is_marked_with_answer) {
        this.is_marked_with_answer = is_marked_with_answer;
    }

    public boolean isIs_marked() {
        return is_marked;
    }

    public void setIs_marked(boolean is_marked) {
        this.is_marked = is_marked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswered_type() {
        return answered_type;
    }

    public void setAnswered_type(String answered_type) {
        this.answered_type = answered_type;
    }
}
