package com.galbelia.galbelia.data;

/**
 * One free video category, filled by Gson from the category list; the id is text because it is
 * passed on as a String extra and as the category_id of the video list.
 */
public class FreeVideoCategory {
    /**
     * Gson matches these fields to JSON keys by name, so renaming one leaves it null after
     * parsing.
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
