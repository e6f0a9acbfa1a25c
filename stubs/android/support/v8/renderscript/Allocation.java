// Stand-in for the RenderScript support library's Allocation: the RGBA 8888 pixels of a bitmap,
// held as bytes in the bitmap's own layout. b(rs, bitmap) copies a bitmap's pixels in; a(bitmap)
// copies them out into a bitmap, as RenderScript does, whether or not that bitmap is mutable.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Allocation {

    final int width;
    final int height;
    final byte[] data;

    private Allocation(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * height);
        bitmap.copyPixelsToBuffer(buffer);
        data = buffer.array();
    }

    /**
     * rs is ignored here, whereas a RenderScript Allocation belongs to the context it was made in.
     */
    public static Allocation b(RenderScript rs, Bitmap bitmap) {
        return new Allocation(bitmap);
    }

    public void a(Bitmap bitmap) {
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
    }
}
