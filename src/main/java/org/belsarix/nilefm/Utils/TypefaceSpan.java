package org.belsarix.nilefm.Utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the spanned text in a font from the assets folder fonts/, e.g. "Lato-Bold.ttf" opens
 * fonts/Lato-Bold.ttf. Each font is loaded once per process and then taken from the cache.
 */
public class TypefaceSpan extends MetricAffectingSpan {
    private static final Map<String, Typeface> typefaceCache = new HashMap<>();

    private final Typeface typeface;

    public TypefaceSpan(Context context, String typefaceName) {
        synchronized (typefaceCache) {
            Typeface cached = typefaceCache.get(typefaceName);
            if (cached == null) {
                cached = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                        "fonts/" + typefaceName);
                typefaceCache.put(typefaceName, cached);
            }
            typeface = cached;
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        paint.setTypeface(typeface);
        // Subpixel rendering keeps the custom font crisp at small sizes.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
