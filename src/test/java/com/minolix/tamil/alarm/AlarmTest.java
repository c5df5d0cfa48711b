/*
 * Checks the alarm screen through its time picker and toggle button and through the shared
 * preferences and AlarmManager it affects. Turning the toggle on must save the state and the time
 * and must schedule one daily RTC_WAKEUP alarm, next due at the picked time. Turning it off must
 * cancel that alarm. A new time must move the alarm while it is on. When fired, the alarm must
 * open the player, which starts with its first song.
 */
package com.minolix.tamil.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.minolix.tamil.Divine;
import com.minolix.tamil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private Application application;
	private SharedPreferences saved;
	private AlarmManager alarmManager;

	@Before
	public void setUp() {
		application = RuntimeEnvironment.getApplication();
		// The preferences file the alarm screen saves to, read here directly to check what was
		// stored.
		saved = application.getSharedPreferences("com.divine", Context.MODE_PRIVATE);
		alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
	}

	private Alarm open() {
		// Each call builds a new screen taken through resume, so it reads the saved state again.
		return Robolectric.buildActivity(Alarm.class, new Intent(application, Alarm.class)).setup().get();
	}

	private static void pick(Alarm alarm, int hour, int minute) {
		TimePicker timePicker = alarm.findViewById(R.id.timePicker);
		timePicker.setHour(hour);
		timePicker.setMinute(minute);
	}

	/** The only alarm set, checked to be a daily RTC_WAKEUP alarm next due at hour:minute. */
	private ScheduledAlarm dailyAlarmAt(int hour, int minute) {
		// Exactly one alarm must be scheduled, so a reschedule must replace the old one instead of
		// adding another.
		assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
		ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		long now = System.currentTimeMillis();
		// The next occurrence must lie between a minute ago and one day ahead.
		assertTrue(alarm.triggerAtTime > now - 60000 && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
		Calendar time = Calendar.getInstance();
		// Converting back to local time checks the hour and minute the user picked.
		time.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(hour, time.get(Calendar.HOUR_OF_DAY));
		assertEquals(minute, time.get(Calendar.MINUTE));
		return alarm;
	}

	@Test
	public void openingShowsTheSavedStateOrThePickersDefault() {
		Alarm alarm = open();
		TimePicker timePicker = alarm.findViewById(R.id.timePicker);
		// With nothing saved, the picker shows the current hour.
		assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), timePicker.getHour());
		// Opening the screen alone saves nothing.
		assertFalse(saved.contains("hour"));
		alarm.findViewById(R.id.toggleButton).performClick();
		dailyAlarmAt(timePicker.getHour(), timePicker.getMinute());

		// commit writes at once, so the next open reads these values.
		saved.edit().putBoolean("active", true).putInt("hour", 7).putInt("minute", 30).commit();
		alarm = open();
		assertTrue(((ToggleButton) alarm.findViewById(R.id.toggleButton)).isChecked());
		timePicker = alarm.findViewById(R.id.timePicker);
		assertEquals(7, timePicker.getHour());
		assertEquals(30, timePicker.getMinute());
	}

	@Test
	public void toggleSetsAndCancelsTheDailyAlarm() {
		Alarm alarm = open();
		pick(alarm, 6, 45);
		// Picking a time while the toggle is off schedules nothing.
		assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
		alarm.findViewById(R.id.toggleButton).performClick();
		assertTrue(saved.getBoolean("active", false));
		assertEquals(6, saved.getInt("hour", -1));
		assertEquals(45, saved.getInt("minute", -1));
		// The alarm's PendingIntent must start the player screen.
		Intent opens = shadowOf(dailyAlarmAt(6, 45).operation).getSavedIntent();
		assertEquals(Divine.class.getName(), opens.getComponent().getClassName());

		alarm.findViewById(R.id.toggleButton).performClick();
		assertFalse(saved.getBoolean("active", true));
		// Turning the toggle off clears the saved flag and cancels the alarm.
		assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
	}

	@Test
	public void changedTimeMovesTheAlarmWhileItIsOn() {
		Alarm alarm = open();
		alarm.findViewById(R.id.toggleButton).performClick();
		// While on, a new time is saved and the alarm is rescheduled, with still only one alarm.
		pick(alarm, 21, 5);
		assertEquals(21, saved.getInt("hour", -1));
		assertEquals(5, saved.getInt("minute", -1));
		dailyAlarmAt(21, 5);
	}

	@Test
	public void firedAlarmOpensThePlayerPlayingTheFirstSong() throws Exception {
		// The player prepares a song on creation, so it needs a known duration here too.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
		Alarm alarm = open();
		pick(alarm, 0, 0);
		alarm.findViewById(R.id.toggleButton).performClick();
		// Firing the PendingIntent starts the player, and the application's shadow records that
		// start.
		dailyAlarmAt(0, 0).operation.send();
		Intent started = shadowOf(application).getNextStartedActivity();
		Divine divine = Robolectric.buildActivity(Divine.class, started).setup().get();
		assertEquals("Tone 1 Low", ((TextView) divine.findViewById(R.id.songTitle)).getText().toString());
	}
}
