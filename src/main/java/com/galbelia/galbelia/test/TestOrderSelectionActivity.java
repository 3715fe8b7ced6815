/*
 * Lets the user choose the order of a test's sections before starting an "nmat" test. onCreate
 * reads the CourseTestDetails passed under "test_details" and writes each section index as a digit
 * character. It then expands that string into every ordering with getPermutation and maps each
 * ordering to a NmatPermutation of section ids and names listed by NmatArrayAdapter. The start
 * button passes the details, plus the permutation at the adapter's last position, on to
 * TakeTestActivity.
 */
package com.galbelia.galbelia.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.adapter.NmatArrayAdapter;
import com.galbelia.galbelia.data.CourseTestDetails;
import com.galbelia.galbelia.data.NmatPermutation;
import com.galbelia.galbelia.data.TestSection;

import java.util.ArrayList;

public class TestOrderSelectionActivity extends AppCompatActivity {

    RecyclerView section_order_rv;
    CourseTestDetails courseTestDetails;

    Button start_test;
    public static String TAG = "NmatTakeTest";
    NmatArrayAdapter nmatArrayAdapter;
    ArrayList<String> sectionOrders;
    ArrayList<NmatPermutation> nmatPermutations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_order_selection);

        start_test = findViewById(R.id.start_test);
        section_order_rv = findViewById(R.id.section_order_rv);

        if (getIntent() != null) {
            courseTestDetails = (CourseTestDetails) getIntent().getSerializableExtra("test_details");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(courseTestDetails.getTest_name());
        }

        nmatPermutations = new ArrayList<>();
        // The adapter gets the list while it is still empty; the loop below fills it later in this
        // same onCreate.
        nmatArrayAdapter = new NmatArrayAdapter(nmatPermutations, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        section_order_rv.setLayoutManager(layoutManager);
        section_order_rv.setAdapter(nmatArrayAdapter);

        String digits = "";
        // Each section index becomes one digit character; for 3 sections, digits is "012". This
        // only holds for up to 10 sections, since index 10 would add two characters.
        for (int j = 0; j < courseTestDetails.getSections().size(); j++) {
            digits = digits + j;
        }
        sectionOrders = getPermutation(digits);

        for (int j = 0; j < sectionOrders.size(); j++) {
            NmatPermutation nmatPermutation = new NmatPermutation();
            String[] id = new String[sectionOrders.get(j).length()];
            String[] section_name = new String[sectionOrders.get(j).length()];

            for (int k = 0; k < sectionOrders.get(j).length(); k++) {
                // Subtracting 48, the character code of '0', turns a digit back into a section
                // index. For example, "201" picks sections 2, 0 and 1, in that order.
                int index = sectionOrders.get(j).charAt(k) - 48;
                id[k] = courseTestDetails.getSections().get(index).getId();
                section_name[k] = courseTestDetails.getSections().get(index).getName();
            }

            nmatPermutation.setId(id);
            nmatPermutation.setName(section_name);
            nmatPermutations.add(nmatPermutation);
        }

        start_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The chosen ordering is the one at the adapter's last position, sent under
                    // "permu" together with the full details.
                    Intent intent = new Intent(TestOrderSelectionActivity.this, TakeTestActivity.class)
                            .putExtra("test_details", courseTestDetails)
                            .putExtra("permu", nmatPermutations.get(nmatArrayAdapter.getLastPosition()));
                    startActivity(intent);
                    finish();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Builds orderings recursively: it permutes the rest of the string, then inserts the first
     * character at every position of each result. For "01", the rest gives ["1"], and inserting
     * '0' yields "01" and "10". For n distinct characters this returns n! strings, and empty input
     * returns a single "", so a test with no sections offers one empty ordering.
     */
    public static ArrayList<String> getPermutation(String str) {
        // if string is empty
        if (str.length() == 0) {
            ArrayList<String> baseRes = new ArrayList<>();
            baseRes.add("");
            return baseRes;
        }

        // remove the first character
        char first = str.charAt(0);
        String rem = str.substring(1);

        // make recursive call to rem
        ArrayList<String> recRes = getPermutation(rem);

        // declare res to store the generated
        // permutations
        ArrayList<String> res = new ArrayList<>();

        for (String recResStr : recRes) {
            for (int i = 0; i <= recResStr.length(); i++) {
                res.add(recResStr.substring(0, i) + first + recResStr.substring(i));
            }
        }
        return res;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
