/*
 * Checks that a tap dispatched to the transparency bar before any layout pass has run reports no
 * index to the change listener.
 */
package jp.co.weltalin.android.news.app.view;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The widget settings' transparency bar. */
@RunWith(RobolectricTestRunner.class)
public class NewsPinchBarTest {

    @Test
    public void aTapBeforeTheTicksAreDrawnSelectsNothing() {
        NewsPinchBar bar = new NewsPinchBar(RuntimeEnvironment.getApplication(), null);
        // As the widget settings set it up: 11 ticks, the sixth selected, not drawn yet.
        bar.setInitialPosition(11, 5);
        List<Integer> selected = new ArrayList<>();
        // Each index the bar reports is collected here, so an empty list at the end means the
        // listener was never called.
        bar.setOnChangeListener((index, view) -> selected.add(index));

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a plain tap rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0));

        assertTrue(selected.isEmpty());
    }
}
