/*
 * Holds every setting in static fields that the whole process shares. setupActivity loads them
 * from the "alarm" SharedPreferences file and keeps the application context, the setters change
 * memory only, and save writes everything back. updateAlarms turns the three alarms' times and
 * switches into AlarmManager alarm clocks, so it works only after setupActivity has run in the
 * same process, and callers invoke it after any alarm change.
 */
package com.evsaren.alarm.enterprise.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.evsaren.alarm.azurlane.hammann.R;
import com.evsaren.alarm.enterprise.AlarmReceiver;

import java.util.Calendar;
import java.util.Locale;

/** The app's stored settings, kept in static fields and saved in SharedPreferences. */
public class AlarmPreferences {

    /**
     * An application context, so holding it statically doesn't keep an activity alive; null until
     * setupActivity runs.
     */
    private static Context context;
    // Each alarm's time in minutes after midnight
    private static final int[] alarmTimes = new int[3];
    /**
     * Index i belongs to alarm i, which matches the request code that updateAlarms uses.
     */
    private static final boolean[] alarmEnabled = new boolean[3];
    private static final long[] calendars = new long[2];
    private static boolean animationEnabled;
    /**
     * Never loaded or saved, so it starts at 0 in a new process.
     */
    private static int editingAlarm;
    private static int timer;
    private static int voiceScreenVisits;

    // Loads the stored values
    public static void setupActivity(Context activity) {
        context = activity.getApplicationContext();
        SharedPreferences p = context.getSharedPreferences("alarm", Context.MODE_PRIVATE);
        for (int i = 0; i < 3; i++) {
            // The defaults (6 + i) * 60 give 360, 420 and 480, that is 06:00, 07:00 and 08:00.
            alarmTimes[i] = p.getInt("time" + i, (6 + i) * 60);
            alarmEnabled[i] = p.getBoolean("enabled" + i, false);
        }
        calendars[0] = p.getLong("calendar1", -1);
        calendars[1] = p.getLong("calendar2", -1);
        animationEnabled = p.getBoolean("animation", true);
        timer = p.getInt("timer", 3);
        voiceScreenVisits = p.getInt("visits", 0);
    }

    public static void save(Context context) {
        SharedPreferences.Editor e = context.getSharedPreferences("alarm", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < 3; i++) {
            e.putInt("time" + i, alarmTimes[i]).putBoolean("enabled" + i, alarmEnabled[i]);
        }
        e.putLong("calendar1", calendars[0]).putLong("calendar2", calendars[1]);
        // apply writes in the background; the in-memory values are already current.
        e.putBoolean("animation", animationEnabled).putInt("timer", timer).putInt("visits", voiceScreenVisits).apply();
    }

    public static String getAlarmTitle(int i) {
        // 405 becomes "06:45".
        return String.format(Locale.US, "%02d:%02d", alarmTimes[i] / 60, alarmTimes[i] % 60);
    }

    public static String getAlarmSummary(int i, Context context) {
        if (!alarmEnabled[i]) {
            return context.getString(R.string.alarm_off);
        }
        return DateUtils.formatDateTime(context, getNextAlarmTime(i), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME);
    }

    // Today, or tomorrow if the time has passed
    private static long getNextAlarmTime(int i) {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, alarmTimes[i] / 60);
        c.set(Calendar.MINUTE, alarmTimes[i] % 60);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The <= treats now as passed, so an alarm that rings exactly at its time reschedules for
        // the same time tomorrow, which is how AlarmReceiver rolls it over. At 07:30 an alarm of
        // 420 gives 07:00 tomorrow.
        if (c.getTimeInMillis() <= now) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return c.getTimeInMillis();
    }

    public static void updateAlarms() {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < 3; i++) {
            Intent intent = new Intent(context, AlarmReceiver.class);
            // Request code i keeps the three PendingIntents apart, so each alarm is set or
            // cancelled on its own, and setting one again replaces its earlier time.
            PendingIntent pi = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_IMMUTABLE);
            if (alarmEnabled[i]) {
                am.setAlarmClock(new AlarmManager.AlarmClockInfo(getNextAlarmTime(i), null), pi);
            } else {
                am.cancel(pi);
            }
        }
    }

    public static boolean isAlarmEnabled(int i) {
        return alarmEnabled[i];
    }

    public static void setAlarmEnabled(boolean enabled, int i) {
        alarmEnabled[i] = enabled;
    }

    public static int getAlarmTime(int i) {
        return alarmTimes[i];
    }

    public static void setAlarmTime(int i, int hour, int minute) {
        // 6 and 45 give 405.
        alarmTimes[i] = hour * 60 + minute;
    }

    public static int getEditingAlarm() {
        return editingAlarm;
    }

    public static void setEditingAlarm(int i) {
        editingAlarm = i;
    }

    public static boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public static void setAnimationEnabled(boolean enabled, Context context) {
        animationEnabled = enabled;
        // Unlike the other setters, this one saves at once.
        save(context);
    }

    // Mode 1 holidays, 2 events; -1 for none
    public static long getCalendar(int mode) {
        // Any mode other than 1 or 2 throws ArrayIndexOutOfBoundsException.
        return calendars[mode - 1];
    }

    public static void setCalendar(int mode, long id) {
        calendars[mode - 1] = id;
    }

    // The timer's length in minutes
    public static int getTimer() {
        return timer;
    }

    public static void setTimer(int minutes) {
        timer = minutes;
    }

    public static void onVoiceScreenOpened() {
        // Counted in memory; only save persists it.
        voiceScreenVisits++;
    }
}
