/*
 * Seeds the database from a SQL file, binds a banner service and launches the event guide with an
 * optional deep-link URL. It then drains the main looper for about two seconds, prints every
 * visible text and saves a PNG of the window. The seed runs before launch so the screen reads it
 * on its first load.
 */
package com.pelnenix.bearing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.bearing.client.util.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app under Robolectric, its host here (not a test; run it by name):
 * mvn -B test -Dtest=StartApp -Dseed=FILE.sql [-Durl=nx://...] [-Dscreenshot=FILE.png]
 * Seeds the database from the SQL file, one statement per line, launches the event guide with the
 * URL, prints the texts of the visible views and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String seed = System.getProperty("seed");
        if (seed != null) {
            for (String statement : Files.readAllLines(Paths.get(seed))) {
                // Each non-blank line must be one whole statement; a statement split across lines
                // fails in execSQL.
                if (!statement.trim().isEmpty()) {
                    DatabaseHelper.getDatabase().execSQL(statement);
                }
            }
        }
        AppTestSupport.provideBannerService();
        Activity activity = AppTestSupport.launch(System.getProperty("url")).get();
        // Forty rounds of idling plus 50 ms sleeps give background work about two seconds to post
        // its results to the main thread.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A finishing activity has no screen worth capturing, so the run stops here.
        if (activity.isFinishing()) {
            System.out.println("The activity finished: no screen for that URL.");
            return;
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Without -Dscreenshot the file is target/screenshot.png, resolved against the working
        // directory.
        File file = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so returning here prunes the
        // whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "(no id)" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
