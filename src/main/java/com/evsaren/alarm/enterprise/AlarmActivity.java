/*
 * onCreate seeds a 24-hour TimePicker from the stored minutes of the editing alarm. Every change
 * is written straight back: the new time, a reschedule of all alarms and a save, with no confirm
 * step.
 */
package com.evsaren.alarm.enterprise;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TimePicker;

import com.evsaren.alarm.azurlane.hammann.R;
import com.evsaren.alarm.enterprise.util.AlarmPreferences;

/** Edits the time of the alarm that AlarmPreferences marks as editing. */
public class AlarmActivity extends AppCompatActivity implements TimePicker.OnTimeChangedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        AlarmPreferences.setupActivity(this);
        getSupportActionBar().setTitle(getIntent().getIntExtra("title", 0));
        // Minutes after midnight, so 405 splits into hour 6 and minute 45.
        int time = AlarmPreferences.getAlarmTime(AlarmPreferences.getEditingAlarm());
        TimePicker picker = (TimePicker) findViewById(R.id.timePicker);
        picker.setIs24HourView(true);
        picker.setCurrentHour(time / 60);
        picker.setCurrentMinute(time % 60);
        // The listener is set last so that seeding the picker above doesn't fire a save.
        picker.setOnTimeChangedListener(this);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        AlarmPreferences.setAlarmTime(AlarmPreferences.getEditingAlarm(), hourOfDay, minute);
        AlarmPreferences.updateAlarms();
        AlarmPreferences.save(this);
    }
}
