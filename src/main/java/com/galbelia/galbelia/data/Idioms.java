package com.galbelia.galbelia.data;

/**
 * One idiom set card: its name, a detail line such as "2 of 39 idioms mastered", the set id and
 * the progress shown on the card's bar.
 */
public class Idioms {
    private String name;
    private String deatil;
    private String id;
    private int progress;

    public Idioms(String name, String deatil, String id, int progress) {
        this.name = name;
        this.deatil = deatil;
        this.id = id;
        this.progress = progress;
    }

    public String getName() {
        return name;
    }

    public String getDeatil() {
        return deatil;
    }

    public int getProgress() {
        return progress;
    }
}
