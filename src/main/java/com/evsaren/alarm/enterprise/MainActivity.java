/*
 * Starts one screen per button: the timer and setting buttons open their own screens, and any
 * other button opens VoiceActivity, with extras that mark the alternate-voice button.
 */
package com.evsaren.alarm.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evsaren.alarm.azurlane.hammann.R;

/** The launcher: one button for each screen. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    // The buttons' android:onClick; only VoiceActivity reads the extras
    public void open(View view) {
        int id = view.getId();
        boolean alternate = id == R.id.button_alt_voice;
        Class<?> screen = id == R.id.button_timer ? TimerActivity.class : id == R.id.button_setting ? SettingActivity.class : VoiceActivity.class;
        // VMODE 2 and the alternate title go only with button_alt_voice; every other button sends
        // 1 and the normal voice title.
        startActivity(new Intent(this, screen).putExtra("VMODE", alternate ? 2 : 1)
                .putExtra("title", alternate ? R.string.main_alt_voice : R.string.main_voice));
    }
}
