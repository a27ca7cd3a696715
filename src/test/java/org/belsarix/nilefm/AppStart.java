package org.belsarix.nilefm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): SplashScreen through MainActivity's live screen, against the API
 * stand-in. Prints what the live screen shows and saves a screenshot to target/live-screen.png.
 * Not part of the test run (its name matches no test pattern); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = AppRun.start();
        Fragment section = main.getSupportFragmentManager().findFragmentById(R.id.container_frame);
        System.out.println("Section in view: " + (section == null ? "none" : section.getClass().getSimpleName())
                + " (toolbar: " + main.getSupportActionBar().getTitle() + ")");
        System.out.println("Show on air: " + ((TextView) main.findViewById(R.id.current_show_textView)).getText());
        System.out.println("Now playing: " + ((TextView) main.findViewById(R.id.currently_playing_textView)).getText());

        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/live-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/live-screen.png");
    }
}
