/*
 * Shows a fixed FAQ of nine question and answer pairs from the layout, all in Roboto Light, with
 * buttons to close the screen and to grow or shrink the text. The plus and minus handlers share
 * textSizeOffset. Each release moves the offset by textSizeStep and then re-applies the size of
 * every question, every answer and the close button as its base dimension plus the offset. Every
 * touch listener consumes all events, so press feedback comes only from the background swaps done
 * here.
 */
package com.LanvaNia.TaoTeChing;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.TextView;

public class faqActivity extends Activity {

	public Typeface typeface;

	/**
	 * Pixels added to the base dimension of every resized label; it starts at 0, so the first tap
	 * moves it to 2 or -2.
	 */
	public int textSizeOffset = 0;
	/**
	 * Pixels added or removed per tap on plus or minus.
	 */
	public int textSizeStep = 2;

	public Button closeButton;
	public Button minusButton;
	public Button plusButton;

	public TextView question1Text;
	public TextView answer1Text;

	public TextView question2Text;
	public TextView answer2Text;

	public TextView question3Text;
	public TextView answer3Text;

	/**
	 * Numbering jumps from 3 to 7; from here on the fields and ids q7/a7 to q12/a12 match by
	 * number.
	 */
	public TextView question7Text;
	public TextView answer7Text;

	public TextView question8Text;
	public TextView answer8Text;

	public TextView question9Text;
	public TextView answer9Text;

	public TextView question10Text;
	public TextView answer10Text;

	public TextView question11Text;
	public TextView answer11Text;

	public TextView question12Text;
	public TextView answer12Text;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_layout);

		// Loaded once from assets and shared by every label below.
		typeface = Typeface.createFromAsset(this.getAssets(),
				"fonts/Roboto-Light.ttf");


		// The casts assume each id exists in faq_layout as a TextView; a missing id gives null,
		// and the setTypeface calls below would then throw.
		question1Text = (TextView)findViewById(R.id.q1);
		answer1Text = (TextView)findViewById(R.id.a1);

		question2Text = (TextView)findViewById(R.id.q2);
		answer2Text = (TextView)findViewById(R.id.a2);

		question3Text = (TextView)findViewById(R.id.q3);
		answer3Text = (TextView)findViewById(R.id.a3);

		question7Text = (TextView)findViewById(R.id.q7);
		answer7Text = (TextView)findViewById(R.id.a7);

		question8Text = (TextView)findViewById(R.id.q8);
		answer8Text = (TextView)findViewById(R.id.a8);

		question9Text = (TextView)findViewById(R.id.q9);
		answer9Text = (TextView)findViewById(R.id.a9);

		question10Text = (TextView)findViewById(R.id.q10);
		answer10Text = (TextView)findViewById(R.id.a10);

		question11Text = (TextView)findViewById(R.id.q11);
		answer11Text = (TextView)findViewById(R.id.a11);

		question12Text = (TextView)findViewById(R.id.q12);
		answer12Text = (TextView)findViewById(R.id.a12);

		closeButton = (Button)findViewById(R.id.faqBtnClose);
		minusButton = (Button)findViewById(R.id.faqBtnMinus);
		plusButton = (Button)findViewById(R.id.faqBtnPlus);

		// Only the nine pairs and the close button get the custom font; the plus and minus buttons
		// keep the layout's typeface.
		question1Text.setTypeface(typeface);
		answer1Text.setTypeface(typeface);

		question2Text.setTypeface(typeface);
		answer2Text.setTypeface(typeface);

		question3Text.setTypeface(typeface);
		answer3Text.setTypeface(typeface);

		question7Text.setTypeface(typeface);
		answer7Text.setTypeface(typeface);

		question8Text.setTypeface(typeface);
		answer8Text.setTypeface(typeface);

		question9Text.setTypeface(typeface);
		answer9Text.setTypeface(typeface);

		question10Text.setTypeface(typeface);
		answer10Text.setTypeface(typeface);

		question11Text.setTypeface(typeface);
		answer11Text.setTypeface(typeface);

		question12Text.setTypeface(typeface);
		answer12Text.setTypeface(typeface);

		closeButton.setTypeface(typeface);

		OnTouchListener closeOnTouchListener = new OnTouchListener() { 

			// On press the button turns orange; on release or cancel the screen closes, so a
			// gesture cancelled by the system closes it too. Returning true for every action
			// consumes the whole gesture, so no click listener runs.
			@Override 
			public boolean onTouch(View v, MotionEvent event) { 

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					// The orange is never reset here, because release finishes the activity.
					closeButton.setBackgroundResource(R.drawable.round_shape_orange);
					return true; 
				} else if ((event.getAction() == MotionEvent.ACTION_UP) || 
						(event.getAction() == MotionEvent.ACTION_CANCEL) ) { 

					finish();	

					return true; 
				}

				return true;
			}
		};

		OnTouchListener plusOnTouchListener = new OnTouchListener() { 

			@Override 
			public boolean onTouch(View v, MotionEvent event) { 

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Orange is the pressed feedback; release restores light blue before the limit
					// check, so the colour resets even when the size no longer changes.
					plusButton.setBackgroundResource(R.drawable.round_shape_orange);

					return true; 
				} else if ((event.getAction() == MotionEvent.ACTION_UP) || 
						(event.getAction() == MotionEvent.ACTION_CANCEL) ) { 

					plusButton.setBackgroundResource(R.drawable.round_shape_lightblue);
					// The check runs before the step, so the offset can pass 20 once: from 0 it
					// climbs 2, 4, … 20, 22, after which taps only reset the background.
					if(textSizeOffset > 20) 
						return true;

					// Until the first release, every label keeps the size set in faq_layout; from
					// then on all of them follow their base dimension plus the offset.
					textSizeOffset+=textSizeStep;

					// Sizes are rebuilt from the base dimension each time rather than from the
					// current size, so taps never compound: with a 30 px base and an offset of 4,
					// the question is drawn at 34 px.
					question1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset);  

					question2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset);  

					question3Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer3Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset);  

					question7Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer7Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset);  

					question8Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer8Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset);  

					question9Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer9Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset);  

					question10Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer10Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset);  

					question11Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer11Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset);  

					question12Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer12Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset); 

					// The close button's label tracks the question size; the plus and minus
					// buttons keep their own sizes.
					closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  

					return true; 
				}

				// Move events and other actions reach this line and are consumed without any
				// change.
				return true;
			}
		};

		OnTouchListener minusOnTouchListener = new OnTouchListener() { 

			@Override 
			public boolean onTouch(View v, MotionEvent event) { 

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					minusButton.setBackgroundResource(R.drawable.round_shape_orange);

					return true; 
				} else if ((event.getAction() == MotionEvent.ACTION_UP) || 
						(event.getAction() == MotionEvent.ACTION_CANCEL) ) { 

					minusButton.setBackgroundResource(R.drawable.round_shape_lightblue);

					// The same pattern runs downward: from 0 the offset goes -2, -4, … -10, -12
					// and then stops, so text can end 12 px below its base size.
					if(textSizeOffset < -10) 
						return true;

					textSizeOffset-=textSizeStep;

					// This is the same formula as the plus handler, so after three plus taps and
					// one minus tap the offset is 4 and each question is its base size plus 4 px.
					question1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset);  

					question2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset);  

					question3Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer3Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset);  

					question7Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer7Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset);  

					question8Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer8Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset);  

					question9Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer9Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset);  

					question10Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer10Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset);  

					question11Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer11Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset);  

					question12Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  
					answer12Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeSmall) + textSizeOffset); 

					closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
							getDimension(R.dimen.TutorialTextSizeBig) + textSizeOffset);  

					return true; 
				}

				return true;
			}
		};

		closeButton.setOnTouchListener(closeOnTouchListener);
		plusButton.setOnTouchListener(plusOnTouchListener);
		minusButton.setOnTouchListener(minusOnTouchListener);
	}

}
