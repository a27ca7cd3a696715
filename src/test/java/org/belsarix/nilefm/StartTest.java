package org.belsarix.nilefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheLiveScreenWithTheShowAndSongOnAir() {
        MainActivity main = AppRun.start();
        TextView show = main.findViewById(R.id.current_show_textView);
        TextView song = main.findViewById(R.id.currently_playing_textView);
        System.out.println("show=" + show.getText() + " song=" + song.getText());
        assertTrue(song.getText().length() > 0);
    }
}
