/*
 * Reschedules the alarms; AlarmPreferences.setupActivity must have run first to set the context.
 */
package com.evsaren.alarm.enterprise.util;

/** Work done when the app opens. */
public class StartupHelper {

    // Alarms are lost when the device restarts
    public static void prepare() {
        AlarmPreferences.updateAlarms();
    }
}
