/*
 * Lets the user pick 1 to 99 minutes, starting from the last stored length; Start stores the
 * choice and asks TimerActivity to show the countdown.
 */
package com.evsaren.alarm.enterprise.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.evsaren.alarm.azurlane.hammann.R;
import com.evsaren.alarm.enterprise.TimerActivity;
import com.evsaren.alarm.enterprise.util.AlarmPreferences;

/** Picks the timer's length in minutes and starts it. */
public class TimerPickerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timer_picker, container, false);
        final NumberPicker picker = (NumberPicker) view.findViewById(R.id.numberPicker);
        picker.setMinValue(1);
        // At 99 minutes the countdown still starts at 99:00 in its mm:ss format.
        picker.setMaxValue(99);
        // AlarmPreferences defaults this to 3 minutes.
        picker.setValue(AlarmPreferences.getTimer());
        view.findViewById(R.id.button_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only updates the in-memory value; nothing here calls save.
                AlarmPreferences.setTimer(picker.getValue());
                ((TimerActivity) getActivity()).showCountdown();
            }
        });
        return view;
    }
}
