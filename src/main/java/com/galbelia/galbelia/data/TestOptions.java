package com.galbelia.galbelia.data;

import java.io.Serializable;

/**
 * One answer option of a question. id is the server's option id (1..n), value its HTML, selected
 * whether it is ticked, and order the place chosen for it in a choose-order question, where 0
 * means no place chosen yet.
 */
public class TestOptions implements Serializable {
    /**
     * Compared as text with a single-choice saved answer, so id 2 matches the answer "2".
     */
    private int id;
    private String value;
    private boolean selected;
    /**
     * An empty entry "" in a saved answer is read as 0 here.
     */
    private int order;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
