/*
 * Starts the given intent from the context.
 */
package org.belsarix.nilefm.Utils;

import android.content.Context;
import android.content.Intent;

public class ClickActionHelper {
    public static void startActivity(String className, Intent intent,Context context) {
        try {
            // The lookup result is ignored; the intent below is started whether or not the class
            // is found.
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            }

        context.startActivity(intent);
    }
}
