/*
 * Tests two ProfileTimer rules: a stop with no matching start leaves the totals at zero, and
 * getThreadTimer gives each thread its own timer.
 */
package com.meltatra.jato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class ProfileTimerTest {

    /** A stop with no start before it records no interval. */
    @Test
    public void stopWithoutStartRecordsNothing() {
        ProfileTimer timer = new ProfileTimer();
        timer.stop();
        assertEquals(0, timer.getTotalTime());
        // The third argument is the tolerance for comparing doubles, and zero demands an average
        // of exactly 0.
        assertEquals(0, timer.getAverageTime(false), 0);
    }

    /** A thread started while its parent holds a timer gets a timer of its own. */
    @Test
    public void threadsDoNotShareTimers() throws Exception {
        final ProfileTimer parent = ProfileTimer.getThreadTimer();
        final ProfileTimer[] child = new ProfileTimer[1];
        // The child writes its timer into a one-element array because an anonymous class can only
        // read final locals.
        Thread thread = new Thread() {
            public void run() {
                child[0] = ProfileTimer.getThreadTimer();
            }
        };
        thread.start();
        // join makes sure the child has run and that its write is visible before the comparison.
        thread.join();
        assertNotSame(parent, child[0]);
    }
}
