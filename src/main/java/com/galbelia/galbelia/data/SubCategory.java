/*
 * Holds four strings for an exam entry: id, name, category id and active status. The four-argument
 * constructor fills them all at once, or the empty constructor leaves them for the setters.
 * toString returns the name, so the object can serve as its own display label.
 */
package com.galbelia.galbelia.data;

import java.io.Serializable;

public class SubCategory implements Serializable {

    /**
     * ACTIVE_STATUS is a string rather than a boolean, so any active check is a string comparison
     * made by callers.
     */
    private String EXAM_NAME_ID;

    private String EXAM_NAME;

    private String CATEGORY_ID;

    private String ACTIVE_STATUS;

    /**
     * Arguments are stored in the order given, without checks. The first and third are both id
     * strings, so swapping them compiles but mixes up exam and category.
     */
    public SubCategory(String EXAM_NAME_ID, String EXAM_NAME, String CATEGORY_ID,String ACTIVE_STATUS) {
        this.EXAM_NAME_ID = EXAM_NAME_ID;
        this.EXAM_NAME = EXAM_NAME;
        this.CATEGORY_ID = CATEGORY_ID;
        this.ACTIVE_STATUS = ACTIVE_STATUS;
    }

    public SubCategory() {
    }

    public String getEXAM_NAME_ID() {
        return EXAM_NAME_ID;
    }

    public void setEXAM_NAME_ID(String EXAM_NAME_ID) {
        this.EXAM_NAME_ID = EXAM_NAME_ID;
    }

    public String getEXAM_NAME() {
        return EXAM_NAME;
    }

    public void setEXAM_NAME(String EXAM_NAME) {
        this.EXAM_NAME = EXAM_NAME;
    }

    public String getCATEGORY_ID() {
        return CATEGORY_ID;
    }

    public void setCATEGORY_ID(String CATEGORY_ID) {
        this.CATEGORY_ID = CATEGORY_ID;
    }

    public String getACTIVE_STATUS() {
        return ACTIVE_STATUS;
    }

    public void setACTIVE_STATUS(String ACTIVE_STATUS) {
        this.ACTIVE_STATUS = ACTIVE_STATUS;
    }

    /**
     * An empty label when EXAM_NAME is null, for example after the no-arg constructor, so list
     * displays that call toString still show such entries.
     */
    @Override
    public String toString() {
        return EXAM_NAME == null ? "" : EXAM_NAME;
    }
}
