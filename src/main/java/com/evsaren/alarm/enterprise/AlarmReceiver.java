/*
 * Plays entry 0 of voice_sounds as the ring, then reloads the settings and reschedules all three
 * alarms; the alarm that just rang counts as passed, so it lands on the following day.
 */
package com.evsaren.alarm.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evsaren.alarm.azurlane.hammann.R;
import com.evsaren.alarm.enterprise.fragment.NormalVoiceFragment;
import com.evsaren.alarm.enterprise.util.AlarmPreferences;

/** Rings an alarm, then sets it for the next day. */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NormalVoiceFragment.play(context, R.array.voice_sounds, 0);
        // This must run before updateAlarms, which reads the context it sets.
        AlarmPreferences.setupActivity(context);
        AlarmPreferences.updateAlarms();
    }
}
