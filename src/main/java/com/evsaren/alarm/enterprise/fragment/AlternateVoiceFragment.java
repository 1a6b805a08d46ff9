/*
 * Reuses NormalVoiceFragment's list and playback, swapping in only the alternate name and sound
 * arrays.
 */
package com.evsaren.alarm.enterprise.fragment;

import com.evsaren.alarm.azurlane.hammann.R;

/** The voice list over the alternate voices' arrays. */
public class AlternateVoiceFragment extends NormalVoiceFragment {

    public static AlternateVoiceFragment newInstance() {
        return withArrays(new AlternateVoiceFragment(), R.array.alt_voice_names, R.array.alt_voice_sounds);
    }
}
