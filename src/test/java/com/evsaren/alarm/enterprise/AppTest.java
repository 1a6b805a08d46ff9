/*
 * Drives whole user journeys under Robolectric, starting from MainActivity's buttons and following
 * each intent the app starts into a real activity. Shared state is checked through the same
 * "alarm" preferences file, the shadow AlarmManager's schedule, and a list of every media source
 * the shadow MediaPlayer is asked to play. Time is moved with SystemClock and the main looper, so
 * countdowns and alarm firings run without waiting.
 */
package com.evsaren.alarm.enterprise;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.*;

import com.evsaren.alarm.azurlane.hammann.R;
import com.evsaren.alarm.store.AppStore;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

// Jobs as a user runs them from MainActivity
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the media info provider in setUp, in play order.
     */
    private final List<DataSource> played = new ArrayList<>();
    private final SharedPreferences prefs = app.getSharedPreferences("alarm", 0);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void setUp() {
        // Every source gets a 300 ms duration and no preparation delay, and is recorded so that
        // tests can compare played with sound(...).
        ShadowMediaPlayer.setMediaInfoProvider(source -> { played.add(source); return new ShadowMediaPlayer.MediaInfo(300, 0); });
    }

    // Opens the screen that an intent the app started names
    private <T extends Activity> T open(Intent intent) {
        try {
            // setup() runs create, start and resume, so the screen is ready to click.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent fromMain(int button) {
        // Each call builds a new MainActivity, and the next started intent is consumed, so each
        // call sees only its own button's intent.
        open(new Intent(app, MainActivity.class)).findViewById(button).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private ListView settings() {
        return open(fromMain(R.id.button_setting)).findViewById(R.id.listView);
    }

    private Intent tap(ListView list, int position) {
        // Passes the position as the item id too, and returns null if the tap starts nothing.
        list.performItemClick(null, position, position);
        return shadowOf(app).getNextStartedActivity();
    }

    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String nextAlarm() {
        // %tR gives HH:mm in the default time zone.
        return String.format("%tR", alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    private List<DataSource> sound(int raw) {
        // Built the way NormalVoiceFragment.play builds its URI, so equality means that raw
        // resource was requested.
        return Arrays.asList(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw));
    }

    private ListFragment list(AppCompatActivity activity, int position) {
        return (ListFragment) activity.getSupportFragmentManager().getFragments().get(position);
    }

    @Test
    public void settingsRowsShowSaveAndOpenAddresses() {
        ListView list = settings();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            rows.append(text(row(list, i), R.id.textView)).append('|');
        }
        // Each row's text is joined by |. The last row's text is empty, so the string ends in ||,
        // and alarm rows 1 to 3 show the default times.
        assertEquals("Alarms|06:00|07:00|08:00|Calendars|Holiday calendar|Event calendar|In-app purchase|Product voices|"
                + "Display|Animation|About|Help|Terms of use|Privacy policy|Legal notice|Contact||", rows.toString());
        TextView product = row(list, 8).findViewById(R.id.textView);
        assertSame(android.graphics.Typeface.DEFAULT_BOLD, product.getTypeface());
        assertEquals(0xFFF57C00, product.getCurrentTextColor());
        CheckBox animation = row(list, 10).findViewById(R.id.checkBox);
        assertTrue(animation.isChecked());
        // The click must reach the stored file right away, not just memory.
        animation.performClick();
        assertFalse(prefs.getBoolean("animation", true));
        int[] urls = {R.string.url_help, R.string.url_terms, R.string.url_privacy, R.string.url_law, R.string.url_contact};
        // Rows 12 to 16 each start a view intent for their URL string.
        for (int i = 0; i < 5; i++) {
            Intent intent = tap(list, 12 + i);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(app.getString(urls[i]), intent.getDataString());
        }
    }

    @Test
    public void calendarChooserStoresOnePerMode() {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList("_id", "calendar_displayName"));
        cursor.setResults(new Object[][]{{5L, "Home"}, {9L, "Work"}});
        // Any query on the calendars URI returns these two rows, with ids 5 and 9.
        shadowOf(app.getContentResolver()).setCursor(android.provider.CalendarContract.Calendars.CONTENT_URI, cursor);
        ListView list = settings();
        // Rows 5 and 6 give the holiday (mode 1) and event (mode 2) intents, which are kept for
        // reopening later.
        Intent holiday = tap(list, 5), event = tap(list, 6);
        CalendarSelectActivity chooser = open(holiday);
        ListView calendars = chooser.findViewById(R.id.listView);
        String[] permission = shadowOf(chooser).getLastRequestedPermission().requestedPermissions;
        // Permission isn't granted yet, so fill never ran.
        assertEquals(0, calendars.getCount());
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR);
        // 0 is PERMISSION_GRANTED; the callback is called directly, as if the dialog had been
        // answered.
        chooser.onRequestPermissionsResult(1, permission, new int[]{0});
        assertEquals("Work", text(row(calendars, 1), android.R.id.text1));
        // 9 is Work's _id, and that id is what gets stored.
        calendars.performItemClick(null, 1, 9);
        assertEquals(9, prefs.getLong("calendar1", -1));
        ListView again = open(holiday).findViewById(R.id.listView);
        // Reopening matches the stored 9 to row 1.
        assertEquals(1, again.getCheckedItemPosition());
        ListView other = open(event).findViewById(R.id.listView);
        // Mode 2 still holds -1, so no row is checked and the position is -1.
        assertEquals(-1, other.getCheckedItemPosition());
    }

    @Test
    public void timerCountsDownFiresAndCancels() {
        ActivityController<TimerActivity> controller = Robolectric.buildActivity(TimerActivity.class, fromMain(R.id.button_timer)).setup();
        TimerActivity timer = controller.get();
        ((NumberPicker) timer.findViewById(R.id.numberPicker)).setValue(3);
        long start = ShadowSystem.currentTimeMillis();
        timer.findViewById(R.id.button_start).performClick();
        idle();
        TextView countdown = timer.findViewById(R.id.countdown);
        assertEquals("03:00", countdown.getText().toString());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(start + 180000, alarm.triggerAtTime);
        // Advancing one second runs one tick: (179000 + 999) / 1000 = 179 s, shown as 02:59.
        shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("02:59", countdown.getText().toString());
        // A rotation keeps the one running countdown
        timer = controller.recreate().get();
        // No picker after recreation means the retained countdown is what's shown.
        assertNull(timer.findViewById(R.id.numberPicker));
        countdown = timer.findViewById(R.id.countdown);
        assertEquals("02:59", countdown.getText().toString());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // Jumps to the trigger time so that the remaining time is zero.
        SystemClock.setCurrentTimeMillis(alarm.triggerAtTime);
        timer.onNewIntent(fired);
        assertEquals("00:00", countdown.getText().toString());
        // A fresh TimerActivity started by the fired intent must also show the finished countdown.
        assertEquals("00:00", text(open(fired).findViewById(R.id.timer_container), R.id.countdown));
        timer.findViewById(R.id.button_cancel).performClick();
        idle();
        // Cancel must remove the exact alarm and bring the picker back.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNotNull(timer.findViewById(R.id.numberPicker));
    }

    @Test
    public void voiceScreensListPlaySetAlarmsAndCountVisits() {
        // Only alarm 3 (08:00) is on, so it is the only alarm that can be scheduled.
        prefs.edit().putBoolean("enabled2", true).commit();
        ActivityController<VoiceActivity> controller = Robolectric.buildActivity(VoiceActivity.class, fromMain(R.id.button_voice)).setup();
        VoiceActivity voices = controller.get();
        assertEquals("08:00", nextAlarm());
        assertEquals("Good morning", list(voices, 0).getListAdapter().getItem(0));
        controller.pause();
        assertEquals(1, prefs.getInt("visits", 0));
        VoiceActivity alternate = open(fromMain(R.id.button_alt_voice));
        assertEquals("Alternate voices", alternate.getSupportActionBar().getTitle());
        assertEquals("Rise and shine", list(alternate, 0).getListAdapter().getItem(0));
        // Position 1 of the alternate sounds is expected to be tone_high.
        list(alternate, 0).getListView().performItemClick(null, 1, 1);
        assertEquals(sound(R.raw.tone_high), played);
    }

    @Test
    public void alarmRowSwitchesEditsRingsAndCancels() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, fromMain(R.id.button_setting)).setup();
        ListView list = settings.get().findViewById(R.id.listView);
        // Turning on this row's switch below enables alarm 2 at its default 07:00.
        View alarmRow = row(list, 2);
        ((Switch) alarmRow.findViewById(R.id.switch1)).setChecked(true);
        // Rebinds the checked row as row 3's view, as a scrolling ListView would; alarm 2 must
        // still be the next alarm, at 07:00.
        list.getAdapter().getView(3, alarmRow, list);
        assertEquals("07:00", nextAlarm());
        // The summary's format depends on the locale, so only the time is matched.
        assertTrue(text(row(list, 2), R.id.textView2).contains("7:00"));
        AlarmActivity alarm = open(tap(list, 2));
        assertEquals("Alarm 2", alarm.getSupportActionBar().getTitle());
        TimePicker picker = alarm.findViewById(R.id.timePicker);
        picker.setCurrentHour(6);
        picker.setCurrentMinute(45);
        // Each picker change reschedules at once, without leaving the editor.
        assertEquals("06:45", nextAlarm());
        // The settings screen's visible row shows the new time only after the screen resumes.
        settings.pause().resume();
        idle();
        assertEquals("06:45", text(list.getChildAt(2), R.id.textView));
        ShadowAlarmManager.ScheduledAlarm ring = alarms.peekNextScheduledAlarm();
        SystemClock.setCurrentTimeMillis(ring.triggerAtTime);
        // A ring plays the first voice sound, which is expected to be tone_low.
        alarms.fireAlarm(ring);
        idle();
        assertEquals(sound(R.raw.tone_low), played);
        // Firing at exactly the trigger time makes the next ring the same time tomorrow, 86400000
        // ms later.
        assertEquals(ring.triggerAtTime + 86400000, alarms.peekNextScheduledAlarm().triggerAtTime);
        ((Switch) row(list, 2).findViewById(R.id.switch1)).setChecked(false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("Off", text(row(list, 2), R.id.textView2));
        assertFalse(prefs.getBoolean("enabled1", true));
    }

    @Test
    public void productVoicesPlayOnlyOncePaid() throws Exception {
        ProductVoiceActivity product = open(tap(settings(), 8));
        ListFragment locked = list(product, 0);
        // AppStore reports nothing owned while its paid field is false.
        assertEquals("Special morning (locked)", locked.getListAdapter().getItem(0));
        locked.getListView().performItemClick(null, 0, 0);
        assertEquals("Not purchased", ShadowToast.getTextOfLatestToast());
        assertTrue(played.isEmpty());
        VoiceActivity voices = open(fromMain(R.id.button_voice));
        Field paid = AppStore.class.getDeclaredField("paid");
        paid.setAccessible(true);
        // paid is a static field, so it is reset in finally and later tests start unpaid.
        paid.set(null, true);
        try {
            // VoiceActivity's second fragment, at index 1, holds the product voices and must drop
            // the lock after this refresh.
            voices.refreshProductVoice();
            list(voices, 1).getListView().performItemClick(null, 0, 0);
            assertEquals("Special morning", list(voices, 1).getListAdapter().getItem(0));
            assertEquals(sound(R.raw.tone_high), played);
        } finally {
            paid.set(null, false);
        }
    }
}
