/*
 * Builds a color-tinted copy of a bitmap. After setSource and setColor, build draws the source
 * through an OVERLAY color filter onto a new bitmap with the same size and config.
 */
package hd.uhd.wallpapers.best.quality.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

public class TintBuilder {

    private Context context;
    /**
     * Stays 0 when setColor is never called.
     */
    private int color;
    private Bitmap source;

    private TintBuilder(Context context) {
        this.context = context;
    }

    public static TintBuilder create(Context context) {
        return new TintBuilder(context);
    }


    private Bitmap tint() {
        try {
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, source.getConfig());
            BitmapDrawable bitmapdrawable = new BitmapDrawable(source);
            bitmapdrawable.setBounds(0, 0, width, height);
            bitmapdrawable.setColorFilter(color, PorterDuff.Mode.OVERLAY);
            bitmapdrawable.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception exception) {
            return source;
        }
    }

    public Bitmap build() {
        return tint();
    }

    public TintBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public TintBuilder setSource(Bitmap bitmap) {
        this.source = bitmap;
        return this;
    }
}
