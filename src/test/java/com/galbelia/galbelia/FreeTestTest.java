/*
 * Unlocks a dashboard free test through its OTP dialog and follows it into AboutTestActivity and
 * TakeTestActivity. requestOtp captures System.out while Next is tapped and takes the code from a
 * printed line. enterWrongOtp submits the code with one digit changed and expects the invalid
 * message. storedPhone reads the user saved in Paper as JSON. The second test seeds a signed-in
 * user with an empty phone to show that the number is stored only after the right code.
 */
package com.galbelia.galbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.data.CourseTest;
import com.galbelia.galbelia.data.User;
import com.galbelia.galbelia.test.AboutTestActivity;
import com.galbelia.galbelia.test.TakeTestActivity;
import com.google.gson.Gson;

import io.paperdb.Paper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A free test on the dashboard, unlocked with phone, email and the OTP the server sends. */
public class FreeTestTest extends AppTest {

    @Test
    public void otpUnlocksFreeTest() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = main.findViewById(R.id.test_category_rv);
        // Four cards load; row 2's Take Test opens the OTP dialog.
        waitFor(() -> cards.getAdapter().getItemCount() == 4);
        row(cards, 2).findViewById(R.id.take_test).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Next with the fields empty is refused with a toast.
        dialog.findViewById(R.id.next).performClick();
        assertEquals("Please Enter Number", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.number)).setText("9876500002");
        ((EditText) dialog.findViewById(R.id.email_address)).setText("ravi.otp@example.com");
        // Sends the request and returns the code printed for it.
        String code = requestOtp(dialog);

        EditText otp = dialog.findViewById(R.id.otp);
        // The wrong code is tried first, so the test also shows that the dialog stays open and
        // accepts a second try.
        enterWrongOtp(dialog, code);

        otp.setText(code);
        dialog.findViewById(R.id.verify_otp).performClick();
        // The dialog closes only on the right code, then starts AboutTestActivity with the
        // unlocked test.
        waitFor(() -> !dialog.isShowing());
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutTestActivity.class.getName(), about.getComponent().getClassName());
        CourseTest test = (CourseTest) about.getSerializableExtra("test");
        assertEquals("cat-mock-1", test.getTest_name());
        assertEquals("12", test.getTest_id());

        // The unlocked test's page finds the test by the name and id from its URL and shows its instructions.
        AboutTestActivity aboutActivity = Robolectric.buildActivity(AboutTestActivity.class, about).setup().get();
        waitFor(() -> aboutActivity.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(TestScreens.html(aboutActivity.findViewById(R.id.test_details)).contains("A wrong answer may cost marks"));

        // Unlocked with an email alone, the test starts.
        aboutActivity.findViewById(R.id.start_test).performClick();
        // Built from the intent the About screen started; progress_rl turning GONE marks the
        // arrival of the first question.
        TakeTestActivity take = Robolectric.buildActivity(TakeTestActivity.class,
                shadowOf(aboutActivity).getNextStartedActivity()).setup().get();
        waitFor(() -> take.findViewById(R.id.progress_rl).getVisibility() == View.GONE);
        // Numbering starts at 1 and is shown as "Question .1".
        assertEquals("Question .1", ((TextView) take.findViewById(R.id.question_no)).getText().toString());
    }

    @Test
    public void signedInUserWithoutPhoneKeepsItOnlyOnceVerified() {
        // A user with an empty phone is written under "user" before the dashboard starts, so the
        // app sees a signed-in user without a number. Paper is initialised first because the write
        // needs it.
        User user = new User();
        user.setUser_id("8");
        user.setUser_username("Ravi");
        user.setUser_email("ravi.phone@example.com");
        user.setUser_phone("");
        Paper.init(RuntimeEnvironment.getApplication());
        Paper.book().write("user", new Gson().toJson(user));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = main.findViewById(R.id.test_category_rv);
        waitFor(() -> cards.getAdapter().getItemCount() == 4);
        row(cards, 2).findViewById(R.id.take_test).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.number)).setText("9876500004");
        // No email is typed for the signed-in user, and the request still goes through.
        String code = requestOtp(dialog);

        // A wrong code stores no phone, so the next tap still asks for the OTP.
        enterWrongOtp(dialog, code);
        // The stored phone is still the empty string it was seeded with.
        assertEquals("", storedPhone());
        ((EditText) dialog.findViewById(R.id.otp)).setText(code);
        dialog.findViewById(R.id.verify_otp).performClick();
        waitFor(() -> !dialog.isShowing());
        // The right code stores the number typed in the dialog in place of the empty phone.
        assertEquals("9876500004", storedPhone());
    }

    /** Taps "Next" and reads the code from the server's console, which stands in for the SMS. */
    static String requestOtp(Dialog dialog) {
        // System.out is replaced by an auto-flushing buffer only while Next is clicked and the OTP
        // field appears. finally restores it, so a failed wait does not leave the console captured
        // for later tests.
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            dialog.findViewById(R.id.next).performClick();
            waitFor(() -> dialog.findViewById(R.id.layout_enter_otp).getVisibility() == View.VISIBLE);
        } finally {
            System.setOut(out);
        }
        // Matches a line such as "OTP for row 5: 4821" and keeps the digits after the colon. If no
        // line matches, the whole captured output is the failure message.
        Matcher sms = Pattern.compile("OTP for row \\d+: (\\d+)").matcher(console.toString());
        assertTrue(console.toString(), sms.find());
        return sms.group(1);
    }

    /** Verifies the code with its first digit changed, and checks the dialog calls it invalid. */
    static void enterWrongOtp(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.otp)).setText(code.charAt(0) == '9' ? "0" + code.substring(1) : "9" + code.substring(1));
        // The text just set has its first digit changed to 9, or to 0 if it already was 9: 4821
        // becomes 9821 and 9821 becomes 0821. The code keeps its length but never equals the real
        // one.
        dialog.findViewById(R.id.verify_otp).performClick();
        TextView message = dialog.findViewById(R.id.message);
        // The message appears only once the verify reply is handled, so its visibility is awaited
        // before the text is read.
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Opps! Invalid OTP, Please Try again", message.getText().toString());
    }

    static String storedPhone() {
        // Gson returns null for a missing entry, so this throws when no user has been stored yet.
        return new Gson().fromJson((String) Paper.book().read("user"), User.class).getUser_phone();
    }
}
