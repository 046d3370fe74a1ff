/*
 * Filters messages by comparing their level with a threshold fixed when the class loads, and
 * prints the ones that pass to standard output, tagged with their level.
 */
package com.meltatra.jato;

/**
 * Minimal framework log.  Messages carry a level (8 for trace, 32 for
 * warnings); those below the threshold are dropped.  The threshold is read
 * once from the system property "jato.logLevel" (default 16, so trace
 * messages are dropped).
 */
public class Log
{
    /**
     * Integer.getInteger gives the default 16 when the property is missing or not a valid integer,
     * so by default only levels of 16 and above print.
     */
    private static final int THRESHOLD = Integer.getInteger("jato.logLevel", 16).intValue();

    private Log() {}

    /**
     * Writes the message to standard output if its level reaches the threshold.
     */
    public static void log(int level, String message)
    {
        if (level >= THRESHOLD)
            System.out.println("[jato:" + level + "] " + message);
    }
}
