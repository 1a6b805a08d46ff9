/*
 * The two array resource ids travel in the arguments bundle, so subclasses only pick other arrays
 * or override getNames, and a recreated fragment finds the ids again. play is static so that
 * AlarmReceiver can call it without a fragment, and all callers share one MediaPlayer.
 */
package com.evsaren.alarm.enterprise.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evsaren.alarm.azurlane.hammann.R;

/** Voice lines named by one string array; tapping one plays its sound from another array. */
public class NormalVoiceFragment extends ListFragment {

    /**
     * play releases this player before each new sound, so starting one sound stops the last.
     */
    private static MediaPlayer player;

    public static NormalVoiceFragment newInstance() {
        return withArrays(new NormalVoiceFragment(), R.array.voice_names, R.array.voice_sounds);
    }

    static <T extends NormalVoiceFragment> T withArrays(T fragment, int names, int sounds) {
        Bundle args = new Bundle();
        args.putInt("names", names);
        args.putInt("sounds", sounds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    public void refresh() {
        // Callers such as the purchase callback may run while the fragment is not attached, when
        // getActivity would be null.
        if (isAdded()) {
            setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, getNames()));
        }
    }

    protected String[] getNames() {
        return getResources().getStringArray(getArguments().getInt("names"));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The row position indexes the sounds array, so both arrays must list the voices in the
        // same order.
        play(getActivity(), getArguments().getInt("sounds"), position);
    }

    // Plays one sound at a time, each released when done
    public static void play(Context context, int sounds, int position) {
        TypedArray array = context.getResources().obtainTypedArray(sounds);
        // Gives 0 when that position holds no resource.
        int sound = array.getResourceId(position, 0);
        array.recycle();
        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + sound));
        // MediaPlayer.create returns null if the sound can't be prepared, and then nothing plays.
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
            player.start();
        }
    }
}
