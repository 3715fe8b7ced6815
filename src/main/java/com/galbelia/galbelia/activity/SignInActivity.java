// Stand-in for the app's sign-in service, which is not in this code: it asks name, email and
// phone and keeps them as the signed-in user, with no server call.
package com.galbelia.galbelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.CourseTest;
import com.galbelia.galbelia.data.User;
import com.galbelia.galbelia.test.AboutTestActivity;
import com.google.gson.Gson;

import io.paperdb.Paper;

import java.util.UUID;

/**
 * Signs the user in: stores the user under Paper "user", then opens the test it was given, if
 * any.
 */
public class SignInActivity extends AppCompatActivity {

    EditText name, email, phone;
    Button sign_in;
    CourseTest courseTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        Paper.init(this);

        name = findViewById(R.id.sign_in_name);
        email = findViewById(R.id.sign_in_email);
        phone = findViewById(R.id.sign_in_phone);
        sign_in = findViewById(R.id.sign_in);

        // The "test" extra is optional. Without it the screen only stores the user and closes.
        if (getIntent() != null && getIntent().hasExtra("test")) {
            courseTest = (CourseTest) getIntent().getSerializableExtra("test");
        }

        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order, and only the first empty one is reported. A value
                // of only spaces counts as filled.
                if (name.getText().toString().isEmpty()) {
                    Toast.makeText(SignInActivity.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                } else if (email.getText().toString().isEmpty()) {
                    Toast.makeText(SignInActivity.this, "Please Enter Email Address", Toast.LENGTH_SHORT).show();
                } else if (phone.getText().toString().isEmpty()) {
                    Toast.makeText(SignInActivity.this, "Please Enter Number", Toast.LENGTH_SHORT).show();
                } else {
                    User user = new User();
                    // Each sign-in makes a new random id, and the stored user is replaced as a
                    // whole.
                    user.setUser_id(UUID.randomUUID().toString());
                    user.setUser_username(name.getText().toString());
                    user.setUser_email(email.getText().toString());
                    user.setUser_phone(phone.getText().toString());
                    // Written before AboutTestActivity starts, so it already finds the user.
                    // Readers parse this JSON back into User with Gson.
                    Paper.book().write("user", new Gson().toJson(user));
                    // The caller cleared the task, so the test is opened from here.
                    if (courseTest != null) {
                        startActivity(new Intent(SignInActivity.this, AboutTestActivity.class).putExtra("test", courseTest));
                    }
                    // Closes in both cases, so Back does not return to the form.
                    finish();
                }
            }
        });
    }
}
