/*
 * Checks that getEndOfDay and getStartOfDay meet with no gap: today's end plus one millisecond
 * equals the next day's start, found from noon.
 */
package jp.co.weltalin.android.news.libs.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilTest {
    @Test
    public void theEndOfADayIsTheLastMillisecondBeforeTheNextDayStarts() {
        long noon = TimeUtil.getStartOfDay(System.currentTimeMillis()) + 12 * 60 * 60 * 1000L;
        assertEquals(TimeUtil.getStartOfDay(noon + 24 * 60 * 60 * 1000L), TimeUtil.getEndOfDay(noon) + 1);
    }
}
