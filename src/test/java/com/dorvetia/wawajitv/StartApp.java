/*
 * Runs the launcher path once for inspection rather than assertion. start() idles through the
 * splash and relaunches whatever screen it started. visibleTexts then walks the view tree, and the
 * decor view is drawn into a PNG.
 */
package com.dorvetia.wawajitv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetia.wawajitv.activity.StartActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README: mvn -Pstart test), not part of the test run: launches StartActivity as the
 * launcher intent does, under the manifest's Application, with the stand-ins of AppTest, lets the
 * splash finish, prints the screen that shows and its visible texts and saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = launch(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        idleFor(6500);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // If the splash started nothing within the 6500 ms, the splash itself is what gets
        // reported.
        if (next != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = launch(type, next);
            idleFor(500);
        }
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Visible texts: " + texts);

        // NATIVE graphics mode makes draw() produce real pixels. The bitmap takes the decor view's
        // laid-out size, which the qualifiers set to 960 by 540 at mdpi.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void visibleTexts(View view, List<String> texts) {
        // isShown() is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped whole. Texts come in pre-order, parents before children.
        if (!view.isShown()) {
            return;
        }
        // A TextView with empty text, or any other view, contributes its content description
        // instead.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.getContentDescription() != null) {
            texts.add(view.getContentDescription().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
