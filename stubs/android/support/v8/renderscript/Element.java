// Stand-in for the RenderScript support library's Element: g(rs) is the RGBA 8888 element.
package android.support.v8.renderscript;

public class Element {

    private Element() {
    }

    public static Element g(RenderScript rs) {
        return new Element();
    }
}
