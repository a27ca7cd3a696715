/*
 * A TextView that sets the Lato Regular typeface from the app's assets in each of its three
 * constructors. That covers creation both from code and from XML layouts.
 */
package org.belsarix.nilefm.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TitleTextView extends TextView {
    public final static int SMALL_TEXT_SIZE = 12;
    public final static int LARGE_TEXT_SIZE = 16;
    public final static int BASE_TEXT_SIZE = 14;

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The typeface is loaded from assets anew on each construction rather than reused.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
        this.setTypeface(font);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
        this.setTypeface(font);
    }

    public TitleTextView(Context context) {
        super(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
        this.setTypeface(font);
    }
}
