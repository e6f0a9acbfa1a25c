/*
 * Extends the AppBarLayout scroll behavior so that a fling ends once the bar reaches an edge.
 * After the parent behavior handles each nested scroll or pre-scroll, stopFlingAtEdge checks the
 * bar's offset and stops the non-touch nested scroll on the scrolling view.
 */
package hd.uhd.wallpapers.best.quality.utils;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void stopFlingAtEdge(int dy, AppBarLayout appBarLayout, View target, int type) {
        // Type 1 is ViewCompat.TYPE_NON_TOUCH, the fling phase, so touch scrolls pass through
        // untouched.
        if (type == 1) {
            int currentOffset = getTopAndBottomOffset();
            // An offset of 0 means fully expanded and -getTotalScrollRange() means fully
            // collapsed. Example: with a range of 200 and an offset of -200, a positive dy of 15
            // stops the fling.
            if ((dy < 0 && currentOffset == 0) || ((dy > 0 && currentOffset == -appBarLayout.getTotalScrollRange()))) {
                ViewCompat.stopNestedScroll(target, 1);
            }
        }
    }

    @Override
    public void onNestedScroll(
            CoordinatorLayout coordinatorLayout,
            AppBarLayout child,
            View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Passes the unconsumed dy, the part of the scroll that the content could not take.
        stopFlingAtEdge(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopFlingAtEdge(dy, child, target, type);
    }
}
