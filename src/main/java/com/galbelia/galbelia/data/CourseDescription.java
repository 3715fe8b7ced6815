/*
 * Maps a course id string to a fixed HTML bullet-list snippet describing that course, through one
 * static lookup that keeps no state.
 */
package com.galbelia.galbelia.data;

public class CourseDescription {
    public static String getCourseDescription(String courseId){
        String description="";
        // Matching uses String equals, so a null courseId throws NullPointerException here. Any id
        // other than "216" or "149" matches no case and returns the initial empty string, so
        // callers cannot tell an unknown id from a course with no text.
        switch (courseId){
            case "216"://CAT
                description = "<ul><li><b>300+ Videos</b> covering entire CAT syllabus.</li>"
                        +"<li><b>Personalised CAT 2019 Study Plan</b> as per your profile.</li>"
                        +"<li><b>Bi Weekly Mentorship Calls</b> to help you stay on track.</li>"
                        +"<li>Special focus on Logical DI and shortcuts for Quant</li>"
                        +"<li>Mathematical approach for RC to get 100% accuracy</li>"
                        +"<li><b>4000+</b> Topic wise Questions to Practice.</li>"
                        +"<li>AI based Analysis for All <b>15 Full Length Mock Tests</b></li></ul>";
                break;
            case "149":

                description = "<ul >"
                        +"<li>126 Students with 98+ Percentile in CAT 2018</li>"
                        +"<li>321 students with 98+ percentile in QA section.</li>"
                        +"<li>150+ Videos covering entire syllabus in detail.</li>"
                        +"<li>10 Sectional Tests </li>"
                        +"<li>24 x 7 Real Time Doubt Solving on Dedicated Course Whatsapp Groups</li></ul>";
                break;
        }
        return description;
    }
}
