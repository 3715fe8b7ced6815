/*
 * Holds one question of a test together with the user's side of it: its text fields, options, the
 * given and correct answers, the marked and correct flags, positive and negative marks, time
 * elapsed and topic. It has no logic beyond getters and setters, so nothing here checks an answer
 * against correct_answer or sets is_correct; whatever callers store is kept as is. Instances are
 * Serializable, so every field, including each TestOptions element of the options list, must be
 * serializable for the whole object to be written.
 */
package com.galbelia.galbelia.data;

import java.io.Serializable;
import java.util.ArrayList;

public class TestQuestion implements Serializable {
    private String question_id;
    private String type;
    private String status;
    private String question_type;
    private String question_type_label;
    private String passage;
    private String solution;
    private String correct_answer;
    /**
     * Set to the empty string by the constructor, so a question with no answer yet reads as ""
     * rather than null.
     */
    private String answer;
    private String title;
    private boolean is_marked = false;
    /**
     * No initializer, so this is null until setTestOptions is called.
     */
    private ArrayList<TestOptions> testOptions;
    private int time_elapsed;
    private String topic_category;
    private String topic_sub_category;

    public String getSolution() {
        return solution;
    }

    public boolean isIs_correct() {
        return is_correct;
    }

    public void setIs_correct(boolean is_correct) {
        this.is_correct = is_correct;
    }

    /**
     * Declared after its accessors; field order does not matter in Java, and it starts false like
     * any unset boolean.
     */
    private boolean is_correct;

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public double getNegative_marks() {
        return negative_marks;
    }

    public void setNegative_marks(double negative_marks) {
        this.negative_marks = negative_marks;
    }

    /**
     * Defaults to 0.0, as does positive_marks, until a setter stores a value.
     */
    private double negative_marks;

    public double getPositive_marks() {
        return positive_marks;
    }

    public void setPositive_marks(double positive_marks) {
        this.positive_marks = positive_marks;
    }

    private double positive_marks;

    public int getTime_elapsed() {
        return time_elapsed;
    }

    public void setTime_elapsed(int time_elapsed) {
        this.time_elapsed = time_elapsed;
    }

    public String getTopic_category() {
        return topic_category;
    }

    public void setTopic_category(String topic_category) {
        this.topic_category = topic_category;
    }

    public String getTopic_sub_category() {
        return topic_sub_category;
    }

    public void setTopic_sub_category(String topic_sub_category) {
        this.topic_sub_category = topic_sub_category;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCorrect_answer() {
        return correct_answer;
    }

    public String getQuestion_type_label() {
        return question_type_label;
    }

    public void setQuestion_type_label(String question_type_label) {
        this.question_type_label = question_type_label;
    }

    public void setCorrect_answer(String correct_answer) {
        this.correct_answer = correct_answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isIs_marked() {
        return is_marked;
    }

    public void setIs_marked(boolean is_marked) {
        this.is_marked = is_marked;
    }

    /**
     * Goes through the setters to give answer and question_type_label empty-string starts; every
     * other String field stays null.
     */
    public TestQuestion() {
        setAnswer("");
        setQuestion_type_label("");
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPassage() {
        return passage;
    }

    public void setPassage(String passage) {
        this.passage = passage;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this question.
     */
    public ArrayList<TestOptions> getTestOptions() {
        return testOptions;
    }

    public void setTestOptions(ArrayList<TestOptions> testOptions) {
        this.testOptions = testOptions;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
