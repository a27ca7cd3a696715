/*
 * Walks from the main screen's navigation drawer to the About Us screen. It checks the title, the
 * description and the contact link, whose click starts a chooser wrapping a mailto SENDTO intent.
 */
package org.belsarix.nilefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    @Test
    public void aboutUsShowsItsDescriptionAndItsContactLinkOpensAMailChooser() {
        // AppRun.start returns the launched MainActivity used below.
        MainActivity main = AppRun.start();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.about_us, 0);
        // Robolectric records the started activity instead of launching it, so the intent is read
        // back here and launched by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutUs.class.getName(), next.getComponent().getClassName());

        // Building with the recorded intent lets AboutUs receive exactly what the menu action
        // sent.
        AboutUs about = Robolectric.buildActivity(AboutUs.class, next).setup().get();
        assertEquals(main.getString(R.string.about_us), about.getSupportActionBar().getTitle().toString());
        TextView description = about.findViewById(R.id.about_us_description);
        // isShown is true only when the view and all its ancestors are visible.
        assertTrue(description.isShown() && description.getText().length() > 0);
        TextView contact = about.findViewById(R.id.about_us_contact_us_link);
        assertEquals(main.getString(R.string.contact_us), contact.getText().toString());

        contact.performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the real intent in EXTRA_INTENT, so the mail intent is unwrapped from
        // there.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }
}
