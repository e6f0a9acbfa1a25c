// Stand-in for the RenderScript support library (android.support.v8.renderscript), which is not a
// Maven artifact: only the members BlurBuilder calls. The work runs in plain Java on the CPU.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    /**
     * context is ignored here; RenderScript's create starts a native context from it.
     */
    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Nothing native is held here, so there is nothing to release. */
    public void destroy() {
    }
}
