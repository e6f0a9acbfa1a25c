/*
 * Produces a blurred copy of a bitmap through a fluent builder: call create, chain setSource,
 * setRadius and setScale, then build. The setters only clamp and store values. All the work
 * happens in blur, which shrinks the source by the scale and runs the RenderScript blur intrinsic
 * on it.
 */
package hd.uhd.wallpapers.best.quality.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public class BlurBuilder {

    private Context context;
    private float radius;
    private float scale;
    private Bitmap source;

    /**
     * Defaults give a radius of 10 and half-size output when the setters are not called.
     */
    private BlurBuilder(Context context) {
        this.radius = 10.0F;
        this.scale = 0.5F;
        this.context = context;
    }

    public static BlurBuilder create(Context context) {
        return new BlurBuilder(context);
    }

    private Bitmap blur() {
        // Without a source, build returns null instead of throwing.
        if (source == null)
            return null;
        try {
            // At the default scale of 0.5, a 1080 by 1920 source becomes 540 by 960, and the
            // returned bitmap stays at that reduced size.
            int width = Math.round((float) source.getWidth() * scale);
            int height = Math.round((float) source.getHeight() * scale);
            Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, false);
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap);
            RenderScript renderScript = RenderScript.create(context);
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur
                    .create(renderScript, Element.g(renderScript));
            Allocation allocation = Allocation.b(renderScript, bitmap);
            Allocation allocation1 = Allocation.b(renderScript, bitmap1);
            scriptIntrinsicBlur.setRadius(radius);
            scriptIntrinsicBlur.b(allocation);
            scriptIntrinsicBlur.c(allocation1);
            allocation1.a(bitmap1);
            // Releases the context with the script and allocations made in it.
            renderScript.destroy();
            return bitmap1;
        } catch (Exception exception) {
            // On any failure the caller gets the original bitmap back, not null.
            return source;
        }
    }

    public Bitmap build() {
        return blur();
    }

    public BlurBuilder setRadius(float radius) {
        // Values strictly between 0 and 25 are kept, so 12 stays 12. Anything else, such as 0, -1
        // or 30, becomes 25.
        this.radius = (radius < 25F && radius > 0F) ? radius : 25F;
        return this;
    }

    public BlurBuilder setSource(Bitmap bitmap) {
        this.source = bitmap;
        return this;
    }

    public BlurBuilder setScale(float f) {
        try {
            // A value of 2 clamps to 1, so the image is never enlarged. A value of 0 or below
            // falls back to 0.3, and 0.7 is kept.
            if (f > 1.0F)
                scale = 1.0F;
            else if (f <= 0.0F)
                scale = 0.3F;
            else
                scale = f;
        } catch (OutOfMemoryError outofmemoryerror) {
            outofmemoryerror.printStackTrace();
        }
        return this;
    }
}
