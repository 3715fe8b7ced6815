package com.galbelia.galbelia.helper;

import com.galbelia.galbelia.data.CourseTest;
import com.galbelia.galbelia.utilities.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns server JSON into list data for the course screens.
 */
public class Utils {

    /**
     * Builds one CourseTest per paper of the array, in the array's order, from the same keys as
     * the free test papers. The id is read from "test_id", or from "id" when that is empty.
     */
    public static ArrayList<CourseTest> fetchQuestionsFromJsonArray(JSONArray jsonArray) throws JSONException {
        // An empty array gives an empty list.
        ArrayList<CourseTest> courseTests = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // A non-object entry throws, and the whole list fails rather than skipping that paper.
            JSONObject paper = jsonArray.getJSONObject(i);
            CourseTest courseTest = new CourseTest();
            courseTest.setTest_name(JsonUtils.getJsonValueFromKey(paper, "test_name"));
            String test_id = JsonUtils.getJsonValueFromKey(paper, "test_id");
            // getJsonValueFromKey gives "" for an absent key, JSON null or "", so all three fall
            // back to "id".
            if (test_id.isEmpty()) {
                test_id = JsonUtils.getJsonValueFromKey(paper, "id");
            }
            // With neither key set this is "", never null.
            courseTest.setTest_id(test_id);
            courseTest.setStatus(JsonUtils.getJsonValueFromKey(paper, "status"));
            courseTest.setScheduled_for(JsonUtils.getJsonValueFromKey(paper, "scheduled_for"));
            courseTest.setIs_live(JsonUtils.getJsonValueFromKey(paper, "is_live"));
            courseTest.setSub_category(JsonUtils.getJsonValueFromKey(paper, "sub_category"));
            courseTest.setCategory(JsonUtils.getJsonValueFromKey(paper, "category"));
            courseTests.add(courseTest);
        }
        return courseTests;
    }
}
