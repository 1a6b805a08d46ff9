/*
 * Shows either a timer picker or a running countdown in the timer_container view, switching
 * between them by replacing the fragment. At first launch, an int extra "timer" set to anything
 * but -1 starts on the countdown, and a missing extra starts on the picker. When a later intent
 * carries that extra, onNewIntent refreshes the countdown. onPostResume also refreshes it, then
 * removes the extra so later resumes do not refresh again.
 */
package com.evsaren.alarm.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.evsaren.alarm.azurlane.hammann.R;
import com.evsaren.alarm.enterprise.fragment.CountdownFragment;
import com.evsaren.alarm.enterprise.fragment.TimerPickerFragment;
import com.evsaren.alarm.enterprise.util.AlarmPreferences;

public class TimerActivity extends AppCompatActivity{

    /**
     * Both fragments are created in onCreate and reused by showPicker and showCountdown.
     */
    TimerPickerFragment pickerFragment;
    CountdownFragment countdownFragment;

    public void showCountdown(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.timer_container, countdownFragment);
        fragmentTransaction.commit();
        // The countdown is loaded from AlarmPreferences.getTimer and then started with the
        // application context.
        countdownFragment.setTimer(AlarmPreferences.getTimer());
        countdownFragment.start(getApplicationContext());
    }

    public void updateCountdown(){
        // Refreshes only while the countdown fragment is attached to this activity.
        if (countdownFragment.isAdded())
            countdownFragment.refresh();
    }

    public void showPicker(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.timer_container,pickerFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        pickerFragment = new TimerPickerFragment();
        countdownFragment = new CountdownFragment();
        // A recreated activity has its fragment back already
        if (savedInstanceState != null) {
            android.support.v4.app.Fragment shown = getSupportFragmentManager().findFragmentById(R.id.timer_container);
            if (shown instanceof CountdownFragment)
                countdownFragment = (CountdownFragment) shown;
            // Returning here also skips the add below, which would otherwise stack a second
            // fragment in the container.
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        int showTimer = getIntent().getIntExtra("timer", -1);
        // Any value other than the -1 default selects the countdown.
        fragmentTransaction.add(R.id.timer_container, (showTimer != -1)? countdownFragment: pickerFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getIntExtra("timer",-1) !=-1)
            updateCountdown();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        int showTimer = getIntent().getIntExtra("timer", -1);
        if (showTimer !=-1) {
            if (countdownFragment.isAdded()) {
                updateCountdown();
                // The extra is removed only after a refresh has happened. If the countdown is not
                // yet added, the extra stays for the next resume.
                getIntent().removeExtra("timer");
            }
        }
    }
}
