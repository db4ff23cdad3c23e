/*
 * Shows a settings screen whose controls take their start state from MainActivity.library and
 * write every change straight back to it. The two check boxes map to library.paused and
 * library.visible, and the seek bar maps to library.pageSize. Each handler updates its field and
 * then calls MainActivity.saveLibrary(). Start values are set before the listeners are attached,
 * so filling in the screen triggers no save.
 */
package com.LanvaNia.TaoTeChing;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public class SettingsActivity extends Activity {

	public Typeface typeface;

	public CheckBox autoPlayCheckBox;
	public TextView adjustVolumeText;
	public SeekBar volumeSeekBar;
	public static final int DEFAULT_VALUE = 0;

	public CheckBox playBackgroundMusicCheckBox;

	public void onCreate(Bundle savedInstanceState) { 

		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);

		typeface = Typeface.createFromAsset(this.getAssets(),
				"fonts/Roboto-Light.ttf");

		autoPlayCheckBox = (CheckBox)findViewById(R.id.checkBoxAutoPlay);
		autoPlayCheckBox.setTypeface(typeface);
		// getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		autoPlayCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.lessonText));
		autoPlayCheckBox.setChecked(MainActivity.library.paused);

		adjustVolumeText =(TextView)findViewById(R.id.textViewAdjustVolume);
		adjustVolumeText.setTypeface(typeface);

		volumeSeekBar = (SeekBar)findViewById(R.id.seekBarVolume);
		// This runs before the listener below is attached, so restoring the stored value does not
		// call saveLibrary().
		volumeSeekBar.setProgress(MainActivity.library.pageSize);
		volumeSeekBar.setOnSeekBarChangeListener(
				new OnSeekBarChangeListener() {         
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}  
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}       
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, 
							boolean fromUser) {
						MainActivity.library.pageSize = progress;
						MainActivity.saveLibrary();
					}
				});


		playBackgroundMusicCheckBox = (CheckBox)findViewById(R.id.checkBoxPlayBackgroundMusic);
		playBackgroundMusicCheckBox.setTypeface(typeface);
		playBackgroundMusicCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.lessonText));		
		playBackgroundMusicCheckBox.setChecked(MainActivity.library.visible);

		// Both listeners are attached only after both boxes are checked from stored state, so
		// those setChecked calls neither write back nor save.
		autoPlayCheckBox
		.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.i("LanvaNiaTao", "checked auto play " + isChecked);


				MainActivity.library.paused = isChecked;

				//save value to library
				MainActivity.saveLibrary();

			}
		});

		playBackgroundMusicCheckBox
		.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.i("LanvaNiaTao", "checked PlayBackgroundMusic " + isChecked);

				MainActivity.library.visible = isChecked;

				//save value to library
				MainActivity.saveLibrary();

			}
		});


	}



}
