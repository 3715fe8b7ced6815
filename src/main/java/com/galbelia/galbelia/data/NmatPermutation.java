package com.galbelia.galbelia.data;

import java.io.Serializable;

/**
 * One order of the sections of an nmat test: id and name hold the section ids and names in the
 * chosen order, at the same index for the same section.
 */
public class NmatPermutation implements Serializable {
    /**
     * Both arrays must stay the same length and order; nothing here checks it.
     */
    private String[] id;
    private String[] name;

    public String[] getId() {
        // The array itself is returned, so changing it changes this permutation.
        return id;
    }

    public void setId(String[] id) {
        this.id = id;
    }

    public String[] getName() {
        return name;
    }

    public void setName(String[] name) {
        this.name = name;
    }
}
