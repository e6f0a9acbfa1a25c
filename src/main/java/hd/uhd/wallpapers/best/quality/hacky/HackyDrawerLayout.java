/*
 * A DrawerLayout whose touch interception stops intercepting when the base implementation throws
 * either of two exceptions. Returning false lets the event continue to child views instead of
 * crashing the app.
 */
package hd.uhd.wallpapers.best.quality.hacky;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

// Swallows and logs exceptions the drawer may throw while intercepting touches
public class HackyDrawerLayout extends DrawerLayout {

    /**
     * Layout inflation calls this two-argument constructor, so the class can be declared in XML.
     */
    public HackyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException ignored) {
            // The empty-string prefix turns a null exception message into the text "null" before
            // it is logged.
            Log.e("UHDLOG", "" + ignored.getMessage());
        } catch (ArrayIndexOutOfBoundsException ignored) {
            Log.e("UHDLOG", "" + ignored.getMessage());
        }
        return false;
    }

}
