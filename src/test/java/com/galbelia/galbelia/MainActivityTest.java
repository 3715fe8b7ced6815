/*
 * Renders the dashboard at 360 by 640 dp xxhdpi with native graphics, lists the texts visible on
 * it, and saves a PNG of it. collectShown walks the view tree and keeps only the TextViews that
 * are visible and on screen, so texts on the pager's other pages are left out.
 */
package com.galbelia.galbelia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The dashboard: courses, free-test categories and free tests from the stand-in's data. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest extends AppTest {

    /** Also the README's start command: prints the first screen's texts and writes target/dashboard.png. */
    @Test
    public void startsOnDashboard() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for a free test's name means the lists have loaded before the screen is read.
        waitFor(() -> texts(activity).contains("CAT Mock 1"));
        View root = activity.getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        collectShown(root, shown);
        System.out.println("First screen shows: " + shown);
        assertTrue(shown.containsAll(Arrays.asList("CAT", "CAT Quant", "Free Tests", "Cat Mock Tests",
                "Practice Tests", "CAT Mock 1", "NMAT Mock 1")));
        // This category name must not be among the texts on screen.
        assertFalse(shown.contains("Bank Po Tests"));

        // The decor view is drawn into an ARGB_8888 bitmap of its own size; native graphics mode
        // makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path is resolved against the working directory the tests run in.
        File png = new File("target/dashboard.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the first screen: " + png.getAbsolutePath());
    }

    /** The texts inside the screen's bounds; the pager's other pages lie outside them. */
    private static void collectShown(View view, List<String> shown) {
        // getGlobalVisibleRect returns false when no part of the view is on screen. Such a view,
        // or a hidden one, is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            shown.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShown(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
