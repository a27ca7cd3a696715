package org.belsarix.nilefm.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Draws a border of the given width in pixels and colour around the image, inside its edges, so
 * the size does not change. For example (2, Color.WHITE) paints the outer 2 px white.
 */
public class BitmapBorderTransformation implements Transformation {
    private final int borderWidth;
    private final int borderColor;

    public BitmapBorderTransformation(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = source.copy(config, true);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);

        // A stroke is centred on its line, so the rectangle is inset by half the width to keep
        // the whole border inside the bitmap.
        float half = borderWidth / 2f;
        canvas.drawRect(half, half, bitmap.getWidth() - half, bitmap.getHeight() - half, paint);
        return bitmap;
    }

    @Override
    public String key() {
        // The key must differ for every width and colour, or Picasso's cache mixes them up.
        return "border(" + borderWidth + "," + borderColor + ")";
    }
}
