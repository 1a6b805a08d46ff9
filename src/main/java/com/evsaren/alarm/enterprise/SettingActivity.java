/*
 * Shows the app's settings as a list whose rows come from a fixed sequence of string resource ids,
 * plus a trailing -1 for a blank row. The inner adapter is both the ListView's adapter and its
 * click listener. getRowLayout, getView, isEnabled and onItemClick all look up the id at a
 * position in getItems, so that list alone sets the row order and what each row does. Alarm rows
 * read and write AlarmPreferences by an index from 0 to 2. Taps either open a URL from a string
 * resource or start another activity, and onResumeFragments redraws the rows so changes made on
 * those screens show here.
 */
package com.evsaren.alarm.enterprise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.evsaren.alarm.azurlane.hammann.R;
import com.evsaren.alarm.enterprise.util.AlarmPreferences;

import java.util.Arrays;
import java.util.List;

public class SettingActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read again in onResumeFragments to reach the adapter.
     */
    private ListView listView;

    // Redraw the rows so changed settings show up
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The adapter is read back from the list and checked for null, so there is nothing to
        // redraw if the list has no adapter set.
        SettingsAdapter sa = (SettingsAdapter) listView.getAdapter();
        if (sa != null) {
            sa.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AlarmPreferences.setupActivity(this);
        android.support.v7.app.ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(R.string.setting_title);
        }
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new SettingsAdapter());
        // The same adapter instance handles taps, so clicks are resolved against the same item
        // list that built the rows.
        listView.setOnItemClickListener( (SettingsAdapter) listView.getAdapter());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class SettingsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

        /**
         * A layout's position in this list is the view type number returned by getItemViewType,
         * and the list's size is getViewTypeCount. For example, row_alarm gives type 1.
         */
        private final List<Integer> viewTypeLayouts = Arrays.asList(R.layout.row_header, R.layout.row_alarm, R.layout.row_normal, R.layout.row_blank);

        /**
         * Maps a position to a layout through the resource id stored there. Position 0 holds
         * setting_header_alarm and gets row_header, while position 1 holds setting_alarm_1 and
         * gets row_alarm. Ids not named in the cases fall back to row_normal.
         */
        private int getRowLayout(int position) {
            int item = getItems().get(position);
            int layout;
            switch (item) {
                case R.string.setting_header_alarm:
                    layout = R.layout.row_header;
                    break;
                case R.string.setting_alarm_1:
                case R.string.setting_alarm_2:
                case R.string.setting_alarm_3:
                    layout = R.layout.row_alarm;
                    break;
                case R.string.setting_header_calendar:
                    layout = R.layout.row_header;
                    break;
                case R.string.setting_header_about:
                    layout = R.layout.row_header;
                    break;
                case R.string.setting_about_contact:
                case R.string.setting_about_law:
                case R.string.setting_about_privacy:
                case R.string.setting_calendar_event:
                case R.string.setting_calendar_holiday:
                case R.string.setting_about_terms:
                case R.string.setting_about_help:
                case R.string.setting_product_voice:
                    layout = R.layout.row_normal;
                    break;
                case R.string.setting_animation:
                    layout = R.layout.row_checkbox;
                    break;
                case R.string.setting_header_control:
                    layout = R.layout.row_header;
                    break;
                case R.string.setting_header_iap:
                    layout = R.layout.row_header;
                    break;
                case -1:
                    layout = R.layout.row_blank;
                    break;
                default:
                    layout = R.layout.row_normal;
                    break;
            }
            return layout;
        }

        /**
         * A new list is built on each call. Its 18 entries are the rows in display order, so
         * getCount returns 18. The final -1 is the blank row at the bottom.
         */
        private List<Integer> getItems() {
            return Arrays.asList(
                    R.string.setting_header_alarm, R.string.setting_alarm_1,
                    R.string.setting_alarm_2, R.string.setting_alarm_3,
                    R.string.setting_header_calendar, R.string.setting_calendar_holiday, R.string.setting_calendar_event,
                    R.string.setting_header_iap, R.string.setting_product_voice,
                    R.string.setting_header_control, R.string.setting_animation,
                    R.string.setting_header_about, R.string.setting_about_help,
                    R.string.setting_about_terms, R.string.setting_about_privacy, R.string.setting_about_law,
                    R.string.setting_about_contact, -1
            );
        }

        /**
         * Turns the three alarm ids into 0, 1 and 2, which are the indexes AlarmPreferences uses.
         * Any other id gives -1.
         */
        private int getAlarmIndex(int id){
            return Arrays.asList(R.string.setting_alarm_1,R.string.setting_alarm_2,R.string.setting_alarm_3).indexOf(id);
        }

        @Override
        public int getCount() {
            return getItems().size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are not backed by objects here; callers read ids through getItems instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, so the long passed to onItemClick equals the
            // position.
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            // The list only hands back a recycled view from a row with the same type, so a
            // row_alarm row is reused only for another alarm row.
            return viewTypeLayouts.indexOf(getRowLayout(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The resource id picks the row's content, and the layout is used only when a new view
            // has to be inflated.
            final int item = getItems().get(position);
            int layout = getRowLayout(position);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // attachToRoot is false because the ListView adds the returned row to itself.
                convertView = vi.inflate(layout, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.textView);
            TextView textView2 = (TextView) convertView.findViewById(R.id.textView2);
            Switch switch1 = (Switch) convertView.findViewById(R.id.switch1);
            // The typeface is reset because a recycled view may still be bold from the product
            // voice row.
            if (textView != null) {
                textView.setTypeface(Typeface.DEFAULT);
            }
            switch (item) {
                case -1:
                    // The blank row at the end shows no text.
                    textView.setText(null);
                    break;
                case R.string.setting_alarm_1:
                case R.string.setting_alarm_2:
                case R.string.setting_alarm_3:
                    // Kept final so the switch listener below writes to the alarm of this row.
                    final int alarmIndex = getAlarmIndex(item);
                    if (textView != null) {
                        textView.setText(AlarmPreferences.getAlarmTitle(alarmIndex));
                    }
                    if (textView2 != null) {
                        textView2.setText(AlarmPreferences.getAlarmSummary(alarmIndex, getApplicationContext()));
                    }
                    if (switch1 != null) {
                        // The old listener is removed before setChecked. Otherwise, setting a
                        // recycled switch to this alarm's stored state would fire the listener
                        // from the row it was last used for, and write that change to the wrong
                        // alarm.
                        switch1.setOnCheckedChangeListener(null);
                        switch1.setChecked(AlarmPreferences.isAlarmEnabled(alarmIndex));
                        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // Stores the new enabled flag, then calls updateAlarms, then save
                                // so the flag is persisted.
                                AlarmPreferences.setAlarmEnabled(b, alarmIndex);
                                AlarmPreferences.updateAlarms();
                                AlarmPreferences.save(getApplicationContext());
                            }
                        });
                    }
                    break;
                case R.string.setting_product_voice:
                    // setText with an int looks the string up as a resource id, so the id itself
                    // is the row label.
                    textView.setText(item);
                    textView.setTextColor(getResources().getColor(R.color.md_orange_700));
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    break;
                case R.string.setting_animation:
                    textView.setText(item);
                    CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                    if (checkBox != null) {
                        // Shows the stored animation flag. A change is written back through
                        // AlarmPreferences with the application context.
                        checkBox.setChecked(AlarmPreferences.isAnimationEnabled());
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                AlarmPreferences.setAnimationEnabled(b, getApplicationContext());
                            }
                        });
                    }
                    break;
                default:
                    textView.setText(item);
                    break;
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeLayouts.size();
        }

        @Override
        public boolean isEnabled(int position) {
            int layout = getRowLayout(position);
            // Header and blank rows report themselves as disabled, so the list does not deliver
            // taps on them to onItemClick.
            return layout != R.layout.row_blank && layout != R.layout.row_header && super.isEnabled(position);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Log.d("SettingActivity", "onItemClick: " + l);
            Intent intent;
            // The resource id at the tapped position picks the action. Ids that have no case here
            // do nothing.
            int title = getItems().get(i);
            switch (title) {
                case R.string.setting_about_contact:
                    // Each About row opens the URL kept in its own string resource with
                    // ACTION_VIEW.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_contact)));
                    startActivity(intent);
                    break;
                case R.string.setting_about_law:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_law)));
                    startActivity(intent);
                    break;
                case R.string.setting_about_privacy:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_privacy)));
                    startActivity(intent);
                    break;
                case R.string.setting_about_terms:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_terms)));
                    startActivity(intent);
                    break;
                case R.string.setting_about_help:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_help)));
                    startActivity(intent);
                    break;
                case R.string.setting_animation:
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                    if (checkBox != null) {
                        // Tapping anywhere on the animation row toggles its checkbox. The
                        // checkbox's own listener then stores the new value.
                        checkBox.toggle();
                    }
                    break;
                case R.string.setting_alarm_1:
                case R.string.setting_alarm_2:
                case R.string.setting_alarm_3:
                    final int alarmIndex = getAlarmIndex(title);
                    // Records which alarm is being edited before opening AlarmActivity. The row's
                    // title resource id goes along as the int extra "title".
                    AlarmPreferences.setEditingAlarm(alarmIndex);
                    intent = new Intent(getApplicationContext(), AlarmActivity.class);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    break;
                case R.string.setting_product_voice:
                    intent = new Intent(getApplicationContext(), ProductVoiceActivity.class);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    break;
                case R.string.setting_calendar_holiday:
                    intent = new Intent(getApplicationContext(), CalendarSelectActivity.class);
                    // Both calendar rows open CalendarSelectActivity: holidays pass mode 1 and
                    // events pass mode 2.
                    intent.putExtra("mode", 1);
                    startActivity(intent);
                    break;
                case R.string.setting_calendar_event:
                    intent = new Intent(getApplicationContext(), CalendarSelectActivity.class);
                    intent.putExtra("mode", 2);
                    startActivity(intent);
                    break;
            }
        }
    }
}
