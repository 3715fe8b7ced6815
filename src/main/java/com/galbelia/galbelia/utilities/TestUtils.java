/*
 * Converts a JSON test payload into a CourseTestDetails tree of sections, questions and
 * question-number entries, and prepares a MathView to render formula text. getCourseTestDetails
 * reads the "result" object, takes the four navigation ids and the test-level settings from it,
 * then walks each section and its questions, building answer options according to the question
 * type. checkIfKeyExistAndIsNotNull guards the optional navigation objects. Parsing stops at the
 * first JSONException, and the object is returned holding whatever had been filled in up to that
 * point.
 */
package com.galbelia.galbelia.utilities;

import com.galbelia.galbelia.data.CourseTestDetails;
import com.galbelia.galbelia.data.QuestionNumber;
import com.galbelia.galbelia.data.TestQuestion;
import com.galbelia.galbelia.data.TestSection;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestUtils {


    /**
     * Expects data to hold "result" with a "sections" array and a "test" object. If either is
     * missing, the exception is raised before any setter runs, so nothing from the payload reaches
     * the returned object.
     */
    public static CourseTestDetails getCourseTestDetails(String data){
        CourseTestDetails courseTestDetails = new CourseTestDetails();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject object = jsonObject.getJSONObject("result");
            JSONArray jsonArray = object.getJSONArray("sections");
            JSONObject jsonTest = object.getJSONObject("test");
            // An absent or JSON-null navigation object leaves its id as an empty string rather
            // than unset, and the same rule applies to all four navigation ids below.
            if(checkIfKeyExistAndIsNotNull(object,"next_question")) {
                JSONObject jsonObjectNextQuestion = object.getJSONObject("next_question");
                courseTestDetails.setCurrent_question_id(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(jsonObjectNextQuestion,"id"));
            }else{
                courseTestDetails.setCurrent_question_id("");
            }
            if(checkIfKeyExistAndIsNotNull(object,"next_section")) {
                JSONObject jsonObjectNextSection = object.getJSONObject("next_section");
                courseTestDetails.setCurrent_section_id(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(jsonObjectNextSection,"id"));
            }else{
                courseTestDetails.setCurrent_section_id("");
            }
            if(checkIfKeyExistAndIsNotNull(object,"prev_question")) {
                JSONObject jsonObjectPrevQuestion = object.getJSONObject("prev_question");
                courseTestDetails.setPrev_question_id(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(jsonObjectPrevQuestion,"id"));
            }else{
                courseTestDetails.setPrev_question_id("");
            }
            if(checkIfKeyExistAndIsNotNull(object,"prev_section")) {
                JSONObject jsonObjectPrevSection = object.getJSONObject("prev_section");
                courseTestDetails.setPrev_section_id(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(jsonObjectPrevSection,"id"));
            }else{
                courseTestDetails.setPrev_section_id("");
            }

            String stringInstruction = "";
            // Instruction entries are joined with no separator, so ["Read.", "Answer."] becomes
            // "Read.Answer.". A non-string entry is added through its string form.
            if(jsonTest.has("instructions")) {
                JSONArray jsonArrayinstruction = jsonTest.getJSONArray("instructions");
                for (int i = 0; i < jsonArrayinstruction.length(); i++) {
                    stringInstruction += jsonArrayinstruction.get(i);
                }
            }
            courseTestDetails.setInstructions(stringInstruction);
            courseTestDetails.setTest_id(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(jsonTest,"id"));
            courseTestDetails.setTimer_type(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(jsonTest,"timer_type"));
            courseTestDetails.setTime_calculation(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(jsonTest,"time_calculation"));
            courseTestDetails.setInterface_type(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(jsonTest,"interface_type"));
            courseTestDetails.setElapsed_time(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(jsonTest,"time_elapsed"));
            courseTestDetails.setTotal_time(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(jsonTest,"total_time"));
            courseTestDetails.setIs_sectional_jump(GalbeLiaUtils.checkNullValueOfBooleanAndReturnValue(jsonTest,"is_sectional_jump"));
            courseTestDetails.setIs_question_jump(GalbeLiaUtils.checkNullValueOfBooleanAndReturnValue(jsonTest,"is_question_jump"));

            // A fresh list is installed before the loop, so sections end up in the same order as
            // the JSON array.
            courseTestDetails.setSections(new ArrayList<TestSection>());

            for(int i =0;i<jsonArray.length();i++) {

                JSONObject sectionObject = jsonArray.getJSONObject(i);
                TestSection testSection = new TestSection();

                testSection.setIs_calculator(JsonUtils.getBooleanValueFromJsonKey(sectionObject, "is_calculator"));
                testSection.setName(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(sectionObject,"name"));
                testSection.setElapsed_time(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionObject,"time_elapsed"));
                testSection.setSection_time(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionObject,"section_time"));
                testSection.setId(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(sectionObject,"id"));
                testSection.setOrder(GalbeLiaUtils.checkNullValueOfIntAndReturnValue(sectionObject,"order"));
                testSection.setIs_active(GalbeLiaUtils.checkNullValueOfBooleanAndReturnValue(sectionObject,"is_active"));

                // Section instructions are joined the same way as the test instructions, and a
                // section without the key gets an empty string.
                String sectionInstructions = "";
                if(sectionObject.has("instructions")) {
                    JSONArray jsonArrayInstructions = sectionObject.getJSONArray("instructions");
                    for (int j = 0; j < jsonArrayInstructions.length(); j++) {
                        sectionInstructions += jsonArrayInstructions.get(j);
                    }
                }
                testSection.setInstructions(sectionInstructions);

                // Every section must carry a "questions" array. A missing one throws, which skips
                // this section and all later ones.
                JSONArray questionsArray = sectionObject.getJSONArray("questions");
                for(int j =0;j<questionsArray.length();j++){

                    JSONObject questionObject = questionsArray.getJSONObject(j);
                    TestQuestion testQuestion = new TestQuestion();
                    testQuestion.setStatus(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(questionObject,"status"));
                    // The display number is one-based and restarts in each section, so the third
                    // question of any section is numbered "3". The status is copied into
                    // answered_type, and is_marked is stored on both the number entry and the
                    // question.
                    QuestionNumber questionNumber = new QuestionNumber();
                    questionNumber.setId(String.valueOf(j+1));
                    questionNumber.setAnswered_type(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(questionObject,"status"));
                    questionNumber.setIs_marked(GalbeLiaUtils.checkNullValueOfBooleanAndReturnValue(questionObject,"is_marked"));
                    testQuestion.setIs_marked(GalbeLiaUtils.checkNullValueOfBooleanAndReturnValue(questionObject,"is_marked"));
                    // The number list and the question list are filled in step, so index j in one
                    // matches index j in the other.
                    testSection.getQuestionNumbers().add(questionNumber);

                    // Passage and type come from nested objects: "passage.passage" and
                    // "question_type.value".
                    testQuestion.setPassage(GalbeLiaUtils.checkIfJsonObjectExistsAndReturnStringKey(questionObject,"passage","passage"));
                    testQuestion.setTitle(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(questionObject,"question_text"));
                    testQuestion.setType(GalbeLiaUtils.checkIfJsonObjectExistsAndReturnStringKey(questionObject,"question_type","value"));
                    testQuestion.setQuestion_id(GalbeLiaUtils.checkNullValueOfStringAndReturnValue(questionObject,"id"));
                    // The saved answer is read once and handed to whichever option builder the
                    // type selects.
                    String answerResponse = GalbeLiaUtils.getAnswerResponseTest(questionObject);
                    testQuestion.setAnswer(answerResponse);

                    // Only the three listed type values build options. Any other value, including
                    // an empty string, gets an empty option list so later code still finds a list.
                    switch (testQuestion.getType()){
                        case "mcq_single": {
                            testQuestion.setTestOptions(GalbeLiaUtils.getTestQuestionOptions(questionObject,answerResponse));
                            break;
                        }
                        case "mcq_multiple":{
                            testQuestion.setTestOptions(GalbeLiaUtils.getTestQuestionOptionsMultiple(questionObject,answerResponse));
                            break;
                        }
                        case "chooseorder":{
                            testQuestion.setTestOptions(GalbeLiaUtils.getTestQuestionOptionChooseOrder(questionObject,answerResponse));
                            break;
                        }
                        default:{
                            testQuestion.setTestOptions(new ArrayList<>());
                            break;
                        }
                    }

                    testSection.getTestQuestions().add(testQuestion);

                }

                courseTestDetails.getSections().add(testSection);
            }
        } catch (JSONException e) {
            // The exception is printed and swallowed, so the caller cannot tell a full result from
            // a partial one.
            e.printStackTrace();
        }
        return courseTestDetails;
    }

    /**
     * Returns true only when the key is present and its value is not JSON null, so
     * {"next_question": null} yields false.
     */
    public static boolean checkIfKeyExistAndIsNotNull(JSONObject jsonObject,String key){
        return jsonObject.has(key) && !jsonObject.isNull(key);
    }


    /**
     * Enables automatic line breaking in all three MathJax output modes (CommonHTML, HTML-CSS and
     * SVG), so long formulas wrap instead of overflowing. The configuration is set before the text
     * is handed over.
     */
    public static void setMathViewConfig(MathView mathView,String data){
        String config = "MathJax.Hub.Config({\n" +
                "  CommonHTML: { linebreaks: { automatic: true } },\n" +
                "  \"HTML-CSS\": { linebreaks: { automatic: true } },\n" +
                "         SVG: { linebreaks: { automatic: true } }\n" +
                "});";
        mathView.config(config);
        // The prepended style shows paragraphs inline with no margin or padding, and hides every
        // element with one of the listed classes. The caller's data follows the style unchanged.
        mathView.setText("<style>p{display:inline-block;margin:0px;padding:0px}.mord, .mbin, .mclose, .mopen, .mpunct, .mrel{ display:none; }</style>"+data);
    }
}
