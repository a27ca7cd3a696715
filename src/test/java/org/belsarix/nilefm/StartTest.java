/*
 * Sets the server's clock to a fixed time, starts the app, and checks that the live screen names
 * the show on air and the song playing.
 */
package org.belsarix.nilefm;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheLiveScreenWithTheShowAndSongOnAir() {
        // A Monday evening in Cairo: the stand-in's schedule has Evening Chart on air.
        stubserver.StubServer.setNow("2025-06-16T19:30");
        // setNow comes before start so the first schedule and now-playing answers already use that
        // time.
        MainActivity main = AppRun.start();
        TextView show = main.findViewById(R.id.current_show_textView);
        TextView song = main.findViewById(R.id.currently_playing_textView);
        assertEquals("Evening Chart", show.getText().toString());
        assertEquals("The Papyrus Band - Golden Hour", song.getText().toString());
    }
}
