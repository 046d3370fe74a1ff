package com.meltatra.jato.util;

/**
 * Timer utility class that encapsulates a timer instance.  It offers
 * Java method execution profiling, with standardized measurements and
 * helper utilities for performance reporting.
 *
 */
public class ProfileTimer
{
    //--------------------------------------------------------------------------
    // Instance Methods
    //--------------------------------------------------------------------------

    //
    // These are the instance-based methods that mimick the established
    // static methods for thread-based timers.  The advantage to these
    // instance-based profilers is that you manage your own instances:
    // no more global hashmaps or thread-local storage for profiled threads.
    //

    /**
     * Starts the timer for this instance by recording the
     * current time as the start time.
     *
     * @see #stop
     * @see #restart
     */
    synchronized public void start()
    {
        // Public methods lock the instance and delegate to unlocked private versions. The static
        // thread-timer methods call those private versions directly.
        _start();
    }

    // Complete this instance implementation of the method
    private void _start()
    {
        // Wall-clock milliseconds, so an interval also reflects any change of the system clock.
        startTime = System.currentTimeMillis();
    }

    /**
     * Stops the timer for this instance and records the time
     * elapsed since the last start.
     *
     * @return the last timed value in milliseconds
     * @see #start
     * @see #restart
     */
    synchronized public long stop()
    {
        // Every stop after a start counts one invocation. After a reset, or before any start,
        // startTime is 0 and nothing is recorded.
        return _stop();
    }

    // Complete this instance implementation of the method
    private long _stop()
    {
        // Stop the timer
        stopTime = System.currentTimeMillis();

        // Update last execution time and count as atomic operation
        if (startTime != 0) update(stopTime-startTime);

        // The last timed value reported
        return lastTime;
    }

    /**
     * Stops the timer for this instance and then immediately starts it
     * again as an atomic operation.  If the timer was either previously
     * started or stopped, this method will behave like the start method.
     *
     * @return the last timed value in milliseconds
     * @see #start
     * @see #stop
     */
    synchronized public long restart()
    {
        // _restart calls the public stop and start, which take the same lock again. Java monitors
        // are reentrant, so this thread does not block on itself.
        return _restart();
    }

    // Complete this instance implementation of the method
    private long _restart()
    {
        // Stop the timer
        long lastTime = stop();

        // Start the timer
        start();

        // Return last time value
        return lastTime;
    }

    /**
     * Reports another timed value for this instance that
     * will average in with all the past timed measurements
     * tracked by the ProfileTimer.
     *
     * @param time measurement in milliseconds
     * @see #start
     * @see #stop
     * @see #getAverageTime
     */
    synchronized public void update(long time)
    {
        // This also counts one invocation, so externally measured times weigh in the average like
        // stopped intervals.
        _update(time);
    }

    // Complete this instance implementation of the method
    private void _update(long time)
    {
        // The count is an int: past Integer.MAX_VALUE updates it wraps negative.
        numInvocations++;
        // Set before the total so that stop can return it right after update.
        lastTime = time;
        totalTime += lastTime;
    }

    /**
     * Returns the most recent measured time value for this instance.
     *
     * @return timer value in milliseconds
     */
    public long getLastTime()
    {
        return _getLastTime();

    }

    // Complete this instance implementation of the method
    private long _getLastTime()
    {
        return lastTime;
    }

    /**
     * Returns the total amount of time sampled for this instance.
     *
     * @return total execution time value in milliseconds
     */
    public long getTotalTime()
    {
        return _getTotalTime();
    }

    // Complete this instance implementation of the method
    private long _getTotalTime()
    {
        return totalTime;
    }

    /**
     * Returns the average of all time values sampled for this instance.
     * The average is computed from the total time and total number of
     * invocations sampled.  A return of 1.5 means 1.5 milliseconds.
     *
     * @param reset whether to reset the timer after computing the average
     * @return average execution time value in milliseconds
     */
    synchronized public double getAverageTime(boolean reset)
    {
        // Example: updates of 1 and 2 ms give 3 / 2 = 1.5. With no invocations it returns 0
        // instead of dividing by zero. When reset is true, the average is taken before the
        // counters clear.
        return _getAverageTime(reset);
    }

    // Complete this instance implementation of the method
    private double _getAverageTime(boolean reset)
    {
        // Division by zero check
        if (numInvocations == 0) return 0;

        // Grab the average
        double avg = (double)totalTime / numInvocations;

        // Reset if needed
        if (reset) reset();

        // Return the average
        return avg;
    }

    /**
     * Resets the underlying timer for this instance to its
     * ready-to-run initial state.
     *
     * @see #start
     * @see #restart
     * @see #stop
     * @see #update
     */

      synchronized public void reset()
    {
        _reset();
    }

    // Complete this instance implementation of the method
    private void _reset()
    {
        startTime     = 0;
        stopTime      = 0;
        numInvocations= 0;
        lastTime      = 0;
        totalTime     = 0;
    }

    //--------------------------------------------------------------------------
    // Static Methods
    //--------------------------------------------------------------------------

    //
    // The following manage the thread-based timers, which use thread local
    // storage to access the current timer for the thread.
    //

    /**
     * Returns the ProfileTimer instance for the current thread,
     * creating a new one the first time this method is invoked for this
     * thread.
     *
     * @return timer object for the current thread
     */
    public static ProfileTimer getThreadTimer()
    {
        // This is null the first time in a thread; a new thread does not share its parent's
        // timer, since the static methods update it without the lock.
        ProfileTimer timer = (ProfileTimer)timers.get();
        if (timer == null)
        {
            // No timer has been established for this thread,
            // so let's establish a new one, and install it.
            timer = new ProfileTimer();
            // Installed so that every later call in this thread sees this same instance.
            setThreadTimer(timer);
        }
        return timer;
    }

    /**
     * Sets the thread timer for the current thread, in order to make
     * it available to all threadTimer-based ProfileTimer static methods.
     *
     * @param timer object to associate with the current thread
     */
    public static void setThreadTimer(ProfileTimer timer)
    {
        // Passing null clears the slot, and the next getThreadTimer then creates a fresh timer.
        timers.set(timer);
    }

    /**
     * Starts the timer for the current thread by recording the
     * current time as the start time.
     *
     * @see #threadStop
     * @see #threadReset
     */
    static public void threadStart()
    {
        getThreadTimer()._start();
    }

    /**
     * Stops the timer for the current thread and records the time
     * elapsed since the last start.
     *
     * @return the last timed value in milliseconds
     * @see #threadStart
     * @see #threadReset
     */
    static public long threadStop()
    {
        return getThreadTimer()._stop();
    }

    /**
     * Stops the timer for the current thread and then immediately starts
     * it again.  If the timer was either previously
     * started or stopped, this method will behave like the start method.
     *
     * @return the last timed value in milliseconds
     * @see #threadStart
     * @see #threadStop
     */
    static public long threadRestart()
    {
        // Unlike the other thread methods, this one does take the instance lock, because _restart
        // calls the synchronized stop and start.
        return getThreadTimer()._restart();
    }

    /**
     * Reports another timed value for the current thread that
     * will average in with all the past timed measurements
     * tracked by the ProfileTimer.
     *
     * @param time measurement in milliseconds
     * @see #start
     * @see #stop
     * @see #getAverageTime
     */
    static public void threadUpdate(long time)
    {
        getThreadTimer()._update(time);
    }

    /**
     * Returns the most recent measured time value for the current thread.
     *
     * @return timer value in milliseconds
     */

    static public long getThreadLastTime()
    {
        return getThreadTimer()._getLastTime();

    }

    /**
     * Returns the total amount of time sampled for the current thread.
     *
     * @return total execution time value in milliseconds
     */
    static public long getThreadTotalTime()
    {
        return getThreadTimer()._getTotalTime();
    }

    /**
     * Returns the average of all time values sampled for the current thread.
     * The average is computed from the total time and total number of
     * invocations sampled.  A return of 1.5 means 1.5 milliseconds.
     *
     * @param reset whether to reset the timer after computing the average
     * @return average execution time value in milliseconds
     */
    static public double getThreadAverageTime(boolean reset)
    {
        return getThreadTimer()._getAverageTime(reset);
    }

    /**
     * Resets the underlying timer for the current thread to
     * its ready-to-run initial state.
     *
     * @see #threadStart
     * @see #threadRestart
     * @see #threadStop
     * @see #threadUpdate
     */

      static public void threadReset()
    {
        getThreadTimer()._reset();
    }

    //--------------------------------------------------------------------------
    // Internal Members
    //--------------------------------------------------------------------------

    // Thread-based local storage used to maintain thread timers
    private static ThreadLocal timers = new ThreadLocal();

    // The number of invocations recorded
    private int numInvocations = 0;

    // The last start time
    private long startTime = 0;

    // The last stop time
    private long stopTime = 0;

    // The last time value recorded
    private long lastTime = 0;

    // The total time sampled for all invocations
    private long totalTime = 0;

}
