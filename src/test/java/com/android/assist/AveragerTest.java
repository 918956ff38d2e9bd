/*
 * Checks that Averager takes the mean of mixed numeric types and returns zero when empty or
 * cleared, and that TimeAverager records spans, timed with real sleeps, and averages them.
 */
package com.android.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 21: Averager and TimeAverager. */
@RunWith(RobolectricTestRunner.class)
public class AveragerTest {

    @Test
    public void averagesMixedNumbersAndIsZeroWhenEmpty() {
        Averager averager = new Averager();
        // Equality with the Integer 0 means an empty averager returns an Integer, not a Float.
        assertEquals(0, averager.getAverage());

        averager.add(1);
        averager.add(2.5);
        averager.add(4L);
        averager.add(0.5f);
        assertEquals(4, averager.size());
        // (1 + 2.5 + 4 + 0.5) / 4 = 8 / 4 = 2, and this boxed comparison holds only if the result
        // is a Float.
        assertEquals(2f, averager.getAverage());

        averager.clear();
        averager.add(1);
        averager.add(2);
        averager.add(4);
        // With zero tolerance, the mean of 1, 2 and 4 must equal the float division 7f / 3
        // exactly.
        assertEquals(7f / 3, averager.getAverage().floatValue(), 0f);

        averager.clear();
        assertEquals(0, averager.getAverage());
    }

    @Test
    public void timeAveragerRecordsSpansFromStartOrFromTheLastRestart() throws InterruptedException {
        TimeAverager averager = new TimeAverager();
        averager.start();
        Thread.sleep(100);
        long first = averager.end();
        Thread.sleep(100);
        long second = averager.end();
        long third = averager.endAndRestart();
        long fourth = averager.end();

        assertTrue(first >= 100);
        // end() measures from the start each time, endAndRestart() too, then counts from itself
        assertTrue(second >= first + 100);
        assertTrue(third >= second);
        assertTrue(fourth < third);
        // The average must be the float mean of all four spans that end and endAndRestart
        // returned.
        assertEquals((first + second + third + fourth) / 4f, averager.average().floatValue(), 0f);

        averager.clear();
        assertEquals(0, averager.average());
    }
}
