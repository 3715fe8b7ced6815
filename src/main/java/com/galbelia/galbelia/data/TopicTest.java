/*
 * Holds per-topic results, keyed by question category and sub-category: how many questions, how
 * many answered correctly, total time spent, accuracy and average time. Every value is stored as
 * set; accuracy and avg_time are not computed from the counts here, so, say, total_count 10 and
 * total_count_true 7 leave accuracy at whatever was last stored.
 */
package com.galbelia.galbelia.data;

import java.io.Serializable;

public class TopicTest implements Serializable {
    private String question_category;
    private String question_sub_category;
    private int total_count;
    private int total_count_true;
    private int total_time_spent;
    private double accuracy;
    /**
     * avg_time is an int, so any fractional average must be rounded or cut by the caller before it
     * is set.
     */
    private int avg_time;

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public int getAvg_time() {
        return avg_time;
    }

    public void setAvg_time(int avg_time) {
        this.avg_time = avg_time;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getTotal_count_true() {
        return total_count_true;
    }

    public void setTotal_count_true(int total_count_true) {
        this.total_count_true = total_count_true;
    }

    public int getTotal_time_spent() {
        return total_time_spent;
    }

    public void setTotal_time_spent(int total_time_spent) {
        this.total_time_spent = total_time_spent;
    }

    public String getQuestion_category() {
        return question_category;
    }

    public void setQuestion_category(String question_category) {
        this.question_category = question_category;
    }

    public String getQuestion_sub_category() {
        return question_sub_category;
    }

    public void setQuestion_sub_category(String question_sub_category) {
        this.question_sub_category = question_sub_category;
    }
}
