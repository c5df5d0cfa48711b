/*
 * Keeps the alarm settings both in fields and in a private SharedPreferences file. The constructor
 * loads them, callers change the fields, and savePreferences writes them back. That same call then
 * sets or cancels a daily wake-up alarm that opens Divine.
 */
package com.minolix.tamil.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.minolix.tamil.Divine;

import java.util.Calendar;

class DivinePreferences {
	boolean active;
	/**
	 * Hour and minute read as -1 until a value has been saved.
	 */
	int hour;
	int minute;

	SharedPreferences preferences;
	Context context;
	
	public DivinePreferences(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("com.divine",Context.MODE_PRIVATE);
		loadPreferences();
	}
	
	void loadPreferences() {
		this.active = preferences.getBoolean("active", false);
		hour = preferences.getInt("hour", -1);
		minute =preferences.getInt("minute", -1);
		
	}

	void savePreferences(){
		preferences.edit()
		.putBoolean("active", active)
		.putInt("hour",hour)
		.putInt("minute",minute)
		.commit();
		
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The same context, request code 0 and intent give a matching PendingIntent on each save,
		// so cancel removes one set by an earlier save.
		PendingIntent startingIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, Divine.class), 0);
		if(active){
			alarmManager.cancel(startingIntent);
			Calendar calendar= Calendar.getInstance();
			long now = System.currentTimeMillis();
			calendar.setTimeInMillis(now);
			// The next time at the saved hour and minute, today or else tomorrow; seconds and
			// milliseconds keep the current time's values.
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),hour,minute);
			// For example, at 21:30 with 07:00 saved, today's 07:00 has passed, so the first alarm
			// is tomorrow at 07:00 and then every day after.
			if(calendar.getTimeInMillis() <= now) calendar.add(Calendar.DATE, 1);
			alarmManager.setRepeating(
				AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY, startingIntent);
		}else{
			try{
				alarmManager.cancel(startingIntent);
			}catch(Exception exception){
				
			}
		}
	}
}
