/*
 * Stand-in for androidx.renderscript (not served by any registry): an allocation holding a copy of
 * a bitmap's pixels.
 */
package androidx.renderscript;

import android.graphics.Bitmap;

public class Allocation {

    public enum MipmapControl { MIPMAP_NONE }

    final int width;
    final int height;
    int[] pixels;

    private Allocation(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
        return new Allocation(bitmap);
    }

    public Element getElement() {
        return new Element();
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
