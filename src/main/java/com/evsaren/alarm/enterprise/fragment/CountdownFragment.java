/*
 * Runs the timer countdown: start records the end time and sets an exact wake-up alarm that opens
 * TimerActivity, and refresh redraws the remaining mm:ss once a second through the handler until
 * it reaches zero. The fragment is retained, so endTime and the pending ticks outlive a rotation.
 * The cancel button clears both the alarm and endTime before asking TimerActivity to show the
 * picker again.
 */
package com.evsaren.alarm.enterprise.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsaren.alarm.azurlane.hammann.R;
import com.evsaren.alarm.enterprise.TimerActivity;

import java.util.Locale;

/** Counts down to the timer's end, when an alarm opens TimerActivity. */
public class CountdownFragment extends Fragment implements Runnable {

    private int timer;
    private long endTime;
    private TextView textView;
    private final Handler handler = new Handler();

    // In minutes
    public void setTimer(int minutes) {
        timer = minutes;
    }

    public void start(Context context) {
        // The L keeps the product long; 3 minutes gives now + 180000 ms.
        endTime = System.currentTimeMillis() + timer * 60000L;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setExact(AlarmManager.RTC_WAKEUP, endTime, getAlarmIntent(context));
    }

    /**
     * The PendingIntent is built the same way each time, so cancel matches the one that start
     * scheduled.
     */
    private static PendingIntent getAlarmIntent(Context context) {
        Intent intent = new Intent(context, TimerActivity.class).putExtra("timer", 1);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_countdown, container, false);
        textView = (TextView) view.findViewById(R.id.countdown);
        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE)).cancel(getAlarmIntent(getContext()));
                // Zero makes the next refresh show 00:00 and stop ticking.
                endTime = 0;
                ((TimerActivity) getActivity()).showPicker();
            }
        });
        refresh();
        return view;
    }

    // Shows the time left as mm:ss, each second until it is over
    public void refresh() {
        // Drops any queued tick, so repeated calls never leave two loops running.
        handler.removeCallbacks(this);
        // Rounds up to whole seconds: 2999 ms left gives 3, shown as 00:03, and any time after the
        // end gives 0.
        long left = (Math.max(0, endTime - System.currentTimeMillis()) + 999) / 1000;
        if (textView != null) {
            textView.setText(String.format(Locale.US, "%02d:%02d", left / 60, left % 60));
        }
        if (left > 0) {
            handler.postDelayed(this, 1000);
        }
    }

    @Override
    public void run() {
        refresh();
    }
}
