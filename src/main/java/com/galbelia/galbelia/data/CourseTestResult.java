/*
 * Carries the outcome of a finished test attempt: correct, unattempted and total question counts,
 * score and maximum score, elapsed time, the candidate's percentile, and cut-off values and flags.
 * It also has the setting fields and lists that CourseTestDetails has, minus the current and
 * previous position ids and the calculator flag. All values are stored exactly as set, and none is
 * derived from another, so the cut-off verdict and the counts must be made consistent by whoever
 * fills the object. It implements Serializable, so the list element types must also be
 * serializable for the whole object to serialize.
 */
package com.galbelia.galbelia.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseTestResult implements Serializable {
    /**
     * Named time_elapsed here, while CourseTestDetails uses elapsed_time, so code copying between
     * the two must map the names by hand.
     */
    private int time_elapsed;
    /**
     * score and max_score are ints and cannot hold fractional marks, unlike the double marks kept
     * in Percentile.
     */
    private int max_score;
    private int score;
    /**
     * No check ties these counts together: 6 correct and 2 unattempted out of 10 is stored just as
     * readily as 9 correct and 9 unattempted out of 10.
     */
    private int total_correct;
    private int total_unattempted;
    private int total_questions;
    /**
     * percentile, cutoff and cut_off_exam have no access modifier, so other classes in this
     * package can read and write them directly, skipping the setters.
     */
    double percentile;
    /**
     * cutoff and cut_off_exam are two distinct doubles with separate accessors; nothing here
     * relates either one to the other or to score.
     */
    double cutoff;
    /**
     * The percentiles list and the single percentile field are independent, and nothing here looks
     * the candidate's value up in the list.
     */
    private  ArrayList<Percentile> percentiles;
    private ArrayList<TopicTest> topicTests;
    private ArrayList<TestSection> bookmarksections;
    /**
     * Stored, not computed: changing score or either cut-off does not update it, and it stays
     * false until setCut_off_cleared is called.
     */
    private boolean cut_off_cleared=false;
    private String id;
    private  String instructions;
    private boolean status;
    private  boolean error;
    private boolean is_complete;
    private boolean is_live;
    private boolean is_section_sequence_choose;
    private  boolean is_blank_negative;
    private  boolean is_pausable;
    private  boolean is_question_jump;
    private boolean is_sectional_jump;
    private String message;
    private  String interface_type;
    private String blank_negative_type;
    private  String scheduled_for;
    private String category_category;
    private String category_sub_category;
    private String category_id;
    private  String time_calculation;
    private String timer_type;
    private String test_name;
    private String test_id;
    private  int num_options_mcq;
    private  ArrayList<TestSection> sections;
    double cut_off_exam;
    /**
     * Independent of cut_off_cleared, so a result can report the cut-off as cleared while
     * has_cut_off is false unless callers keep them aligned.
     */
    private boolean has_cut_off;

    public boolean isHas_cut_off() {
        return has_cut_off;
    }

    public void setHas_cut_off(boolean has_cut_off) {
        this.has_cut_off = has_cut_off;
    }

    public double getCut_off_exam() {
        return cut_off_exam;
    }

    public void setCut_off_exam(double cut_off_exam) {
        this.cut_off_exam = cut_off_exam;
    }

    public double getCutoff() {
        return cutoff;
    }

    public void setCutoff(double cutoff) {
        this.cutoff = cutoff;
    }

    public boolean isCut_off_cleared() {
        return cut_off_cleared;
    }

    public void setCut_off_cleared(boolean cut_off_cleared) {
        this.cut_off_cleared = cut_off_cleared;
    }

    /**
     * Returns the stored list, not a copy, and null until setPercentiles is called.
     */
    public ArrayList<Percentile> getPercentiles() {
        return percentiles;
    }

    public void setPercentiles(ArrayList<Percentile> percentiles) {
        this.percentiles = percentiles;
    }

    public ArrayList<TestSection> getBookmarksections() {
        return bookmarksections;
    }

    public void setBookmarksections(ArrayList<TestSection> bookmarksections) {
        this.bookmarksections = bookmarksections;
    }

    public ArrayList<TopicTest> getTopicTests() {
        return topicTests;
    }

    public void setTopicTests(ArrayList<TopicTest> topicTests) {
        this.topicTests = topicTests;
    }

    public int getMax_score() {
        return max_score;
    }

    public void setMax_score(int max_score) {
        this.max_score = max_score;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTotal_correct() {
        return total_correct;
    }

    public void setTotal_correct(int total_correct) {
        this.total_correct = total_correct;
    }

    public int getTotal_questions() {
        return total_questions;
    }

    public void setTotal_questions(int total_questions) {
        this.total_questions = total_questions;
    }

    public int getTime_elapsed() {
        return time_elapsed;
    }

    public void setTime_elapsed(int time_elapsed) {
        this.time_elapsed = time_elapsed;
    }

    public int getTotal_unattempted() {
        return total_unattempted;
    }

    public void setTotal_unattempted(int total_unattempted) {
        this.total_unattempted = total_unattempted;
    }

    public double getPercentile() {
        return percentile;
    }

    public void setPercentile(double percentile) {
        this.percentile = percentile;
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
     * Returns the stored reference, which is null until setSections is called.
     */
    public ArrayList<TestSection> getSections() {
        return sections;
    }

    public void setSections(ArrayList<TestSection> sections) {
        this.sections = sections;
    }
}
