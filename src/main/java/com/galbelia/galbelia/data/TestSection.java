/*
 * Holds one section of a test: its questions, question numbers, timing, calculator flag, cut-off
 * data and the results reported for it, split into easy, medium and hard counts and time spent.
 * The class only stores values through getters and setters; none of the totals, scores or cut-off
 * flags are worked out from testQuestions here, so they agree with the list only if callers keep
 * them so. Both lists start empty rather than null, while percentiles and the boxed Double fields
 * start null. Like TestQuestion it is Serializable, so the elements of its lists must be
 * serializable too.
 */
package com.galbelia.galbelia.data;

import java.io.Serializable;
import java.util.ArrayList;

public class TestSection implements Serializable {
    private String id;
    private String name;
    private boolean is_active;
    /**
     * Defaults to true, unlike the other booleans here, which start false.
     */
    private boolean is_calculator = true;
    /**
     * Starts as an empty list so getTestQuestions returns a list, not null, until a setter
     * replaces it.
     */
    private ArrayList<TestQuestion> testQuestions = new ArrayList<>();
    /**
     * elapsed_time and section_time are separate ints; nothing here compares them or stops
     * elapsed_time from passing section_time.
     */
    private int elapsed_time;
    /**
     * A boxed Double that starts null; unboxing it to a double while null throws a
     * NullPointerException.
     */
    private Double cut_off;

    public Double getCut_off() {
        return cut_off;
    }

    public void setCut_off(Double cut_off) {
        this.cut_off = cut_off;
    }

    /**
     * cut_off_cleared and has_cut_off are separate flags; nothing here sets either one from
     * cut_off, cut_off_exam or score.
     */
    private boolean cut_off_cleared;
    private boolean has_cut_off;

    public boolean isCut_off_cleared() {
        return cut_off_cleared;
    }

    public void setCut_off_cleared(boolean cut_off_cleared) {
        this.cut_off_cleared = cut_off_cleared;
    }

    public boolean isHas_cut_off() {
        return has_cut_off;
    }

    public void setHas_cut_off(boolean has_cut_off) {
        this.has_cut_off = has_cut_off;
    }

    public Double getCut_off_exam() {
        return cut_off_exam;
    }

    public void setCut_off_exam(Double cut_off_exam) {
        this.cut_off_exam = cut_off_exam;
    }

    /**
     * Also a boxed Double that stays null until set, so the same unboxing rule as cut_off applies.
     */
    private Double cut_off_exam;

    public boolean isIs_calculator() {
        return is_calculator;
    }

    public void setIs_calculator(boolean is_calculator) {
        this.is_calculator = is_calculator;
    }

    private int section_time;
    private String sub_section_name;
    /**
     * order is a plain int; nothing here sorts sections by it.
     */
    private int order;
    /**
     * Starts empty, like testQuestions; nothing here keeps its size in step with that list.
     */
    private ArrayList<QuestionNumber> questionNumbers = new ArrayList<>();
    private String instructions;
    /**
     * The totals are stored, not summed: with easy_correct 3, medium_correct 2 and hard_correct 1,
     * total_correct still holds whatever was last set, not 6.
     */
    private int total_questions;
    private int total_correct;
    private int total_incorrect;
    private int total_unattempted;
    private int max_score;
    /**
     * score is a double and can hold fractional values, while max_score is an int.
     */
    private double score;
    private int medium_unattempted;
    private int medium_incorrect;
    private int medium_correct;
    private int hard_unattempted;
    private int hard_incorrect;
    private int hard_correct;
    private int easy_unattempted;
    private int easy_incorrect;
    private int easy_correct;
    /**
     * A single percentile value, kept apart from the percentiles list below.
     */
    private double percentile;

    public ArrayList<Percentile> getPercentiles() {
        return percentiles;
    }

    public void setPercentiles(ArrayList<Percentile> percentiles) {
        this.percentiles = percentiles;
    }

    /**
     * No initializer, so null until setPercentiles is called, unlike the two lists above.
     */
    private ArrayList<Percentile> percentiles;

    public double getAverage_marks() {
        return average_marks;
    }

    public void setAverage_marks(double average_marks) {
        this.average_marks = average_marks;
    }

    /**
     * average_marks is stored as given; nothing here computes it from score or from other
     * sections.
     */
    private double average_marks;

    /**
     * Time spent per difficulty, overall and on correct answers; no relation between the two, such
     * as correct time not exceeding overall time, is checked.
     */
    private int easy_correct_time_spent;
    private int easy_time_spent;
    private int hard_correct_time_spent;
    private int hard_time_spent;
    private int medium_correct_time_spent;
    private int medium_time_spent;

    public int getEasy_correct_time_spent() {
        return easy_correct_time_spent;
    }

    public void setEasy_correct_time_spent(int easy_correct_time_spent) {
        this.easy_correct_time_spent = easy_correct_time_spent;
    }

    public int getEasy_time_spent() {
        return easy_time_spent;
    }

    public void setEasy_time_spent(int easy_time_spent) {
        this.easy_time_spent = easy_time_spent;
    }

    public int getHard_correct_time_spent() {
        return hard_correct_time_spent;
    }

    public void setHard_correct_time_spent(int hard_correct_time_spent) {
        this.hard_correct_time_spent = hard_correct_time_spent;
    }

    public int getHard_time_spent() {
        return hard_time_spent;
    }

    public void setHard_time_spent(int hard_time_spent) {
        this.hard_time_spent = hard_time_spent;
    }

    public int getMedium_correct_time_spent() {
        return medium_correct_time_spent;
    }

    public void setMedium_correct_time_spent(int medium_correct_time_spent) {
        this.medium_correct_time_spent = medium_correct_time_spent;
    }

    public int getMedium_time_spent() {
        return medium_time_spent;
    }

    public void setMedium_time_spent(int medium_time_spent) {
        this.medium_time_spent = medium_time_spent;
    }

    public int getEasy_correct() {
        return easy_correct;
    }

    public void setEasy_correct(int easy_correct) {
        this.easy_correct = easy_correct;
    }

    public int getEasy_unattempted() {
        return easy_unattempted;
    }

    public void setEasy_unattempted(int easy_unattempted) {
        this.easy_unattempted = easy_unattempted;
    }

    public int getEasy_incorrect() {
        return easy_incorrect;
    }

    public void setEasy_incorrect(int easy_incorrect) {
        this.easy_incorrect = easy_incorrect;
    }

    public int getHard_unattempted() {
        return hard_unattempted;
    }

    public void setHard_unattempted(int hard_unattempted) {
        this.hard_unattempted = hard_unattempted;
    }

    public int getHard_correct() {
        return hard_correct;
    }

    public void setHard_correct(int hard_correct) {
        this.hard_correct = hard_correct;
    }

    public int getHard_incorrect() {
        return hard_incorrect;
    }

    public void setHard_incorrect(int hard_incorrect) {
        this.hard_incorrect = hard_incorrect;
    }

    public int getMedium_correct() {
        return medium_correct;
    }

    public void setMedium_correct(int medium_correct) {
        this.medium_correct = medium_correct;
    }

    public int getMedium_incorrect() {
        return medium_incorrect;
    }

    public void setMedium_incorrect(int medium_incorrect) {
        this.medium_incorrect = medium_incorrect;
    }

    public int getMedium_unattempted() {
        return medium_unattempted;
    }

    public void setMedium_unattempted(int medium_unattempted) {
        this.medium_unattempted = medium_unattempted;
    }

    public double getPercentile() {
        return percentile;
    }

    public void setPercentile(double percentile) {
        this.percentile = percentile;
    }

    public int getMax_score() {
        return max_score;
    }

    public void setMax_score(int max_score) {
        this.max_score = max_score;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getTotal_correct() {
        return total_correct;
    }

    public void setTotal_correct(int total_correct) {
        this.total_correct = total_correct;
    }

    public int getTotal_incorrect() {
        return total_incorrect;
    }

    public void setTotal_incorrect(int total_incorrect) {
        this.total_incorrect = total_incorrect;
    }

    public int getTotal_questions() {
        return total_questions;
    }

    public void setTotal_questions(int total_questions) {
        this.total_questions = total_questions;
    }

    public int getTotal_unattempted() {
        return total_unattempted;
    }

    public void setTotal_unattempted(int total_unattempted) {
        this.total_unattempted = total_unattempted;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    /**
     * Returns the list itself; adding to it changes this section.
     */
    public ArrayList<QuestionNumber> getQuestionNumbers() {
        return questionNumbers;
    }

    /**
     * Replaces the reference; a null argument drops the empty default.
     */
    public void setQuestionNumbers(ArrayList<QuestionNumber> questionNumbers) {
        this.questionNumbers = questionNumbers;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getSub_section_name() {
        return sub_section_name;
    }

    public void setSub_section_name(String sub_section_name) {
        this.sub_section_name = sub_section_name;
    }

    public int getElapsed_time() {
        return elapsed_time;
    }

    public void setElapsed_time(int elapsed_time) {
        this.elapsed_time = elapsed_time;
    }

    public int getSection_time() {
        return section_time;
    }

    public void setSection_time(int section_time) {
        this.section_time = section_time;
    }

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

    public boolean isIs_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    /**
     * Returns the stored list itself, so adding or removing questions through it changes this
     * section directly.
     */
    public ArrayList<TestQuestion> getTestQuestions() {
        return testQuestions;
    }

    /**
     * Replaces the list reference; passing null discards the empty default, so later
     * getTestQuestions calls return null.
     */
    public void setTestQuestions(ArrayList<TestQuestion> testQuestions) {
        this.testQuestions = testQuestions;
    }

}
