// Stand-in for the RenderScript support library's ScriptIntrinsicBlur: a Gaussian blur of the four
// 8-bit channels with the given radius (sigma = 0.4 * radius + 0.6, as RenderScript computes it),
// done as two passes, along rows and then along columns, with the edge pixels repeated.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    /**
     * element is ignored here, whereas RenderScript's create throws for an element type it does
     * not support.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    /**
     * No range check here; RenderScript's setRadius throws for a radius not above 0 or above 25.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void b(Allocation input) {
        this.input = input;
    }

    public void c(Allocation output) {
        int reach = (int) Math.ceil(radius);
        double sigma = 0.4 * radius + 0.6;
        double[] weights = new double[2 * reach + 1];
        double sum = 0;
        for (int i = -reach; i <= reach; i++) {
            weights[i + reach] = Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += weights[i + reach];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= sum;
        }
        int w = input.width;
        int h = input.height;
        int stride = input.data.length / h;
        double[] rows = new double[w * h * 4];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                for (int ch = 0; ch < 4; ch++) {
                    double v = 0;
                    for (int k = -reach; k <= reach; k++) {
                        int sx = Math.min(w - 1, Math.max(0, x + k));
                        v += weights[k + reach] * (input.data[y * stride + sx * 4 + ch] & 0xff);
                    }
                    rows[(y * w + x) * 4 + ch] = v;
                }
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                for (int ch = 0; ch < 4; ch++) {
                    double v = 0;
                    for (int k = -reach; k <= reach; k++) {
                        int sy = Math.min(h - 1, Math.max(0, y + k));
                        v += weights[k + reach] * rows[(sy * w + x) * 4 + ch];
                    }
                    output.data[y * stride + x * 4 + ch] = (byte) Math.min(255, Math.round(v));
                }
            }
        }
    }
}
