/*
 * Lets the user set a daily alarm. A time picker and a toggle button edit the hour, minute and on
 * flag held in a DivinePreferences object. Each edit goes through savePreferences, which stores
 * the values and then reschedules or cancels the alarm. The screen is filled from the saved values
 * before any listener is attached.
 */
package com.minolix.tamil.alarm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.minolix.tamil.R;

public class Alarm extends Activity {
	DivinePreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		preferences = new DivinePreferences(this);
		setupView();
		setOnClickListners();
	}
	
	private void setupView(){
		((ToggleButton)findViewById(R.id.toggleButton)).setChecked(preferences.active);
		// An hour of -1 means no time was ever saved, so the picker keeps its own starting time.
		if(preferences.hour != -1){
			TimePicker timePicker = findViewById(R.id.timePicker);
			timePicker.setCurrentHour(preferences.hour);
			timePicker.setCurrentMinute(preferences.minute);
		}
		((TimePicker)findViewById(R.id.timePicker)).setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				// Each picker step is saved at once, so while the alarm is on its schedule follows
				// every change.
				preferences.hour = hourOfDay;
				preferences.minute = minute;
				preferences.savePreferences();
			}
		});
	}
	
	private void setOnClickListners(){
		findViewById(R.id.toggleButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preferences.active = ((ToggleButton)v).isChecked();
				// Save the shown time too, which the picker holds even before it is changed.
				TimePicker timePicker = findViewById(R.id.timePicker);
				preferences.hour = timePicker.getCurrentHour();
				preferences.minute = timePicker.getCurrentMinute();
				preferences.savePreferences();
			}
		});
	}
}
