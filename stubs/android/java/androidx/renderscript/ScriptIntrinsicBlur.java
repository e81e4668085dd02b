/*
 * Stand-in for androidx.renderscript (not served by any registry): a box blur of the given radius
 * over the input allocation, written into the output allocation.
 */
package androidx.renderscript;

/**
 * A box blur, unlike the library's Gaussian blur; radius is rounded and floored at 1, where the
 * library rejects radii outside (0, 25].
 */
public class ScriptIntrinsicBlur {

    private Allocation input;
    private int radius = 5;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void setRadius(float radius) {
        this.radius = Math.max(1, Math.round(radius));
    }

    public void forEach(Allocation output) {
        int w = input.width, h = input.height;
        int[] src = input.pixels.clone();
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = Math.max(0, y - radius); dy <= Math.min(h - 1, y + radius); dy++) {
                    for (int dx = Math.max(0, x - radius); dx <= Math.min(w - 1, x + radius); dx++) {
                        int p = src[dy * w + dx];
                        a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff; n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        output.pixels = out;
    }
}
