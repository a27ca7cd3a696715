/*
 * Builds a VIEW intent for a Facebook page, preferring the installed Facebook app when it is
 * enabled.
 */
package org.belsarix.nilefm.Utils;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class FacebookUtils {

    private final static String TAG = "FacebookUtils";

    private static String FACEBOOK_URL = "http://www.facebook.com/";

    /**
     * @param pm PackageManager fromPackageManager.
     * @return A new intent to open FaceBook application.
     */
    public static Intent newFacebookIntent(PackageManager pm,String pageUrl, String facebookAccount) {
        // Kept as the target when the app is installed but disabled.
        Uri uri = Uri.parse(pageUrl);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + FACEBOOK_URL+ facebookAccount);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // Without the app, the plain web page for the account is opened instead of pageUrl.
            uri = Uri.parse(FACEBOOK_URL + facebookAccount);
            Log.d(TAG, ignored.toString());
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

}
