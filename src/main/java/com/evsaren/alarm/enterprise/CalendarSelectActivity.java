/*
 * Lists the device's calendars in a single-choice list and stores the tapped calendar's id for the
 * mode passed in the intent. The list is filled only once READ_CALENDAR is granted, either at once
 * in onCreate or after the permission dialog. The stored id decides which row starts checked, and
 * a tap saves and closes the screen.
 */
package com.evsaren.alarm.enterprise;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract.Calendars;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.evsaren.alarm.azurlane.hammann.R;
import com.evsaren.alarm.enterprise.util.AlarmPreferences;

/** Chooses the device calendar for "mode" 1 (holidays) or 2 (events). */
public class CalendarSelectActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds 1 or 2, the base that AlarmPreferences' calendar accessors expect; it is 1 when the
     * extra is missing.
     */
    private int mode;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AlarmPreferences.setupActivity(this);
        mode = getIntent().getIntExtra("mode", 1);
        getSupportActionBar().setTitle(mode == 1 ? R.string.setting_calendar_holiday : R.string.setting_calendar_event);
        listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            fill();
        } else {
            // Until the user answers, the list stays empty.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial leaves the list empty; the request code is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fill();
        }
    }

    // A null cursor lists nothing
    private void fill() {
        // SimpleCursorAdapter uses the _ID column as each row's item id, and that id is what the
        // check below and onItemClick compare.
        Cursor cursor = getContentResolver().query(Calendars.CONTENT_URI, new String[]{Calendars._ID, Calendars.CALENDAR_DISPLAY_NAME}, null, null, null);
        listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_single_choice, cursor,
                new String[]{Calendars.CALENDAR_DISPLAY_NAME}, new int[]{android.R.id.text1}, 0));
        for (int i = 0; i < listView.getCount(); i++) {
            // With a stored id of 9 and rows with ids 5 and 9, only row 1 is checked; the default
            // -1 checks none.
            listView.setItemChecked(i, listView.getItemIdAtPosition(i) == AlarmPreferences.getCalendar(mode));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // id is the calendar's _ID from the cursor, not the row position.
        AlarmPreferences.setCalendar(mode, id);
        AlarmPreferences.save(this);
        finish();
    }
}
