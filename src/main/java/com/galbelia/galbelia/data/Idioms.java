package com.galbelia.galbelia.data;

/**
 * One idiom set card: its name, a detail line such as "2 of 39 idioms mastered", the set id and
 * the progress shown on the card's bar.
 */
public class Idioms {
    private String name;
    private String detail;
    private String id;
    private int progress;

    /**
     * There are no setters, so a card's values are fixed once built; a new count needs a new
     * Idioms.
     */
    public Idioms(String name, String detail, String id, int progress) {
        this.name = name;
        this.detail = detail;
        this.id = id;
        this.progress = progress;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public int getProgress() {
        return progress;
    }
}
