/*
 * Describes a category with id, category and sub_category strings, a test flag, a URL, a free-test
 * count and a list of CourseTest entries. Chained setters that return this fill the three strings,
 * and createTestCategory copies them into a fresh instance.
 */
package com.galbelia.galbelia.data;

import java.io.Serializable;
import java.util.ArrayList;

public class TestCategory implements Serializable {
    private String category;
    private String id;
    private String sub_category;
    private boolean isTest;
    private String url;
    int free_test_count;
    private ArrayList<CourseTest> courseTests;
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFree_test_count() {
        return free_test_count;
    }

    public void setFree_test_count(int free_test_count) {
        this.free_test_count = free_test_count;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public ArrayList<CourseTest> getCourseTests() {
        // Creates and stores an empty list when the field is null, for example after the
        // three-argument constructor or setCourseTests(null), so this getter never returns null.
        if(courseTests==null)
        {
            courseTests=new ArrayList<>();
        }
        return courseTests;
    }

    public void setCourseTests(ArrayList<CourseTest> courseTests) {
        this.courseTests = courseTests;
    }




    public String getCategory() {
        return category;
    }

    public String getId() {
        return id;
    }

    public String getSub_category() {
        return sub_category;
    }

    public TestCategory(String category, String id, String sub_category) {
        this.category = category;
        this.id = id;
        this.sub_category = sub_category;
        isTest=false;
        url="";
    }

    public TestCategory() {
        // Only this constructor creates the list up front, and it leaves url null and isTest
        // false.
        courseTests=new ArrayList<>();

    }

    public TestCategory setCategory(String category) {
        this.category = category;
        return this;
    }

    public TestCategory setId(String id) {
        this.id = id;
        return this;
    }

    public TestCategory setSub_category(String sub_category) {
        this.sub_category = sub_category;
        return this;
    }

    /**
     * Copies only category, id and sub_category. url, isTest, free_test_count and the course tests
     * are not carried over, so the copy has an empty url, isTest false and a count of 0.
     */
    public TestCategory createTestCategory() {
        return new TestCategory(category,id,sub_category);
    }
}
