package com.galbelia.galbelia.data;

import java.io.Serializable;

/**
 * One course of the course list (id and name), passed to the course screen as the "Course" extra.
 */
public class Course implements Serializable {
    /**
     * Both fields are Strings, so the object can go in an Intent extra; any field added must be
     * Serializable too.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
