/*
 * Holds the state of one test attempt as a mutable bean. It carries timing counters and the flags
 * for navigation, pausing, blank-answer negatives and calculator use, along with descriptive
 * strings and the lists of sections, bookmarked sections, topic tests and percentile points. Each
 * field is read and written only through a plain getter and setter, with no checks or derived
 * values. Keeping fields consistent with each other, such as elapsed time not passing total time,
 * is left to callers. It implements Serializable, and serializing succeeds only if the list
 * elements are serializable too, which Percentile is.
 */
package com.galbelia.galbelia.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseTestDetails implements Serializable {
    /**
     * elapsed_time and total_time share whatever unit callers choose; both start at 0, so a fresh
     * instance reads as zero elapsed of zero total.
     */
    private int elapsed_time;
    private  int total_time;
    /**
     * Every list field starts null, not empty, because no constructor or initialiser fills it, so
     * callers must check before iterating.
     */
    private  ArrayList<Percentile> percentiles;
    private ArrayList<TopicTest> topicTests;
    /**
     * Holds the same element type as sections but is set independently; the two lists are only
     * linked if a caller passes the same reference to both setters.
     */
    private ArrayList<TestSection> bookmarksections;
    private String id;
    private  String instructions;
    /**
     * status and error are separate flags with no rule tying them, so both can be true, or both
     * false, at once.
     */
    private boolean status;
    private  boolean error;
    /**
     * Each boolean flag here starts false until set; only is_calculator has a different starting
     * value.
     */
    private boolean is_complete;
    private boolean is_live;
    private boolean is_section_sequence_choose;
    private  boolean is_blank_negative;
    private  boolean is_pausable;
    private  boolean is_question_jump;
    private boolean is_sectional_jump;
    private String message;
    private  String interface_type;
    /**
     * Stored beside is_blank_negative as a free string; nothing checks that the two agree, so a
     * type can be present while the flag is false.
     */
    private String blank_negative_type;
    private  String scheduled_for;
    private String category_category;
    private String category_sub_category;
    private String category_id;
    private  String time_calculation;
    private String timer_type;
    private String test_name;
    private String test_id;
    /**
     * The current and previous section and question ids act as position pointers. Each setter
     * overwrites one pointer alone, so moving to a new question needs every affected pointer
     * updated by the caller to keep them in step.
     */
    private  String current_section_id;
    private String current_question_id;
    /**
     * Zero until set, and the class puts no bound on the option count.
     */
    private  int num_options_mcq;
    private  ArrayList<TestSection> sections;
    private String prev_section_id;
    private String prev_question_id;
    /**
     * Starts true, unlike every other flag in the class, so an instance never given
     * setIs_calculator reports the calculator as on.
     */
    private  boolean is_calculator=true;

    /**
     * Accessor names keep the field's is_ prefix after the bean is/get prefix, which is why they
     * read isIs_.
     */
    public boolean isIs_calculator() {
        return is_calculator;
    }

    public void setIs_calculator(boolean is_calculator) {
        this.is_calculator = is_calculator;
    }

    public String getPrev_section_id() {
        return prev_section_id;
    }

    public void setPrev_section_id(String prev_section_id) {
        this.prev_section_id = prev_section_id;
    }

    public String getCurrent_question_id() {
        return current_question_id;
    }

    public void setCurrent_question_id(String current_question_id) {
        this.current_question_id = current_question_id;
    }

    public String getPrev_question_id() {
        return prev_question_id;
    }

    public void setPrev_question_id(String prev_question_id) {
        this.prev_question_id = prev_question_id;
    }

    public String getCurrent_section_id() {
        return current_section_id;
    }

    public void setCurrent_section_id(String current_section_id) {
        this.current_section_id = current_section_id;
    }

    public int getElapsed_time() {
        return elapsed_time;
    }

    public void setElapsed_time(int elapsed_time) {
        this.elapsed_time = elapsed_time;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result show up in
     * this object.
     */
    public ArrayList<Percentile> getPercentiles() {
        return percentiles;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list are
     * visible here.
     */
    public void setPercentiles(ArrayList<Percentile> percentiles) {
        this.percentiles = percentiles;
    }

    public ArrayList<TopicTest> getTopicTests() {
        return topicTests;
    }

    public void setTopicTests(ArrayList<TopicTest> topicTests) {
        this.topicTests = topicTests;
    }

    public ArrayList<TestSection> getBookmarksections() {
        return bookmarksections;
    }

    public void setBookmarksections(ArrayList<TestSection> bookmarksections) {
        this.bookmarksections = bookmarksections;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isIs_complete() {
        return is_complete;
    }

    public void setIs_complete(boolean is_complete) {
        this.is_complete = is_complete;
    }

    public boolean isIs_live() {
        return is_live;
    }

    public void setIs_live(boolean is_live) {
        this.is_live = is_live;
    }

    public boolean isIs_section_sequence_choose() {
        return is_section_sequence_choose;
    }

    public void setIs_section_sequence_choose(boolean is_section_sequence_choose) {
        this.is_section_sequence_choose = is_section_sequence_choose;
    }

    public boolean isIs_blank_negative() {
        return is_blank_negative;
    }

    public void setIs_blank_negative(boolean is_blank_negative) {
        this.is_blank_negative = is_blank_negative;
    }

    public boolean isIs_pausable() {
        return is_pausable;
    }

    public void setIs_pausable(boolean is_pausable) {
        this.is_pausable = is_pausable;
    }

    public boolean isIs_question_jump() {
        return is_question_jump;
    }

    public void setIs_question_jump(boolean is_question_jump) {
        this.is_question_jump = is_question_jump;
    }

    public boolean isIs_sectional_jump() {
        return is_sectional_jump;
    }

    public void setIs_sectional_jump(boolean is_sectional_jump) {
        this.is_sectional_jump = is_sectional_jump;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInterface_type() {
        return interface_type;
    }

    public void setInterface_type(String interface_type) {
        this.interface_type = interface_type;
    }

    public String getBlank_negative_type() {
        return blank_negative_type;
    }

    public void setBlank_negative_type(String blank_negative_type) {
        this.blank_negative_type = blank_negative_type;
    }

    public String getScheduled_for() {
        return scheduled_for;
    }

    public void setScheduled_for(String scheduled_for) {
        this.scheduled_for = scheduled_for;
    }

    public String getCategory_category() {
        return category_category;
    }

    public void setCategory_category(String category_category) {
        this.category_category = category_category;
    }

    public String getCategory_sub_category() {
        return category_sub_category;
    }

    public void setCategory_sub_category(String category_sub_category) {
        this.category_sub_category = category_sub_category;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getTime_calculation() {
        return time_calculation;
    }

    public void setTime_calculation(String time_calculation) {
        this.time_calculation = time_calculation;
    }

    public String getTimer_type() {
        return timer_type;
    }

    public void setTimer_type(String timer_type) {
        this.timer_type = timer_type;
    }

    public String getTest_name() {
        return test_name;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public int getNum_options_mcq() {
        return num_options_mcq;
    }

    public void setNum_options_mcq(int num_options_mcq) {
        this.num_options_mcq = num_options_mcq;
    }

    /**
     * Like the other list getters, this returns the stored reference, and null if setSections was
     * never called.
     */
    public ArrayList<TestSection> getSections() {
        return sections;
    }

    public void setSections(ArrayList<TestSection> sections) {
        this.sections = sections;
    }
}
