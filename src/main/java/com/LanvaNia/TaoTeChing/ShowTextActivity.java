/*
 * Displays a text read from a password-protected zip entry as a list of rows and closes when
 * tapped. onCreate first adds a title row holding MainActivity.showTextTitle. It then adds one row
 * per non-empty line of "<sku>/text.txt" in "<localDir>/<sku>.zip", using
 * MainActivity.showTextSku, localDir and zipPassword. Thirty blank rows come last. Any exception
 * during this setup is printed and the activity finishes.
 */
package com.LanvaNia.TaoTeChing;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TextView;

import app.core.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShowTextActivity extends Activity {

	public Typeface typeface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			setContentView(R.layout.dynamic_layout);

			typeface = Typeface.createFromAsset(this.getAssets(),
					"fonts/Roboto-Light.ttf");

			LinearLayout topView1 = (LinearLayout) findViewById(R.id.topView1);

			// A tap on the container ends the activity; each text label below gets the same
			// handler, so a tap on the text closes it too.
			topView1.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					finish();
				}
			});		

			LayoutParams lparams;
			ArrayList<String> sentences = new ArrayList<String>();

			ViewGroup.LayoutParams tableRowParams;

			String showTextTitle = MainActivity.showTextTitle;

			LinearLayout titleLayout = new LinearLayout(this);
			titleLayout.setId((int) System.currentTimeMillis());

			lparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lparams.addRule (RelativeLayout.LEFT_OF);
			lparams.setMargins(25, 0, 25, 0);
			titleLayout.setLayoutParams(lparams);
			titleLayout.setGravity(Gravity.CENTER);
			titleLayout.setBackgroundColor(getResources().getColor(R.color.ProgressOrange));


			tableRowParams = new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			((MarginLayoutParams) tableRowParams).setMargins(15, 0, 15, 0);

			TextView titleText = new TextView(this);
			// The title uses the body's font, black colour and PlayTextSmall pixel size,
			// left-aligned on the orange title bar.
			titleText.setId((int) System.currentTimeMillis());
			titleText.setTypeface(typeface);
			titleText.setTextColor(getResources()
					.getColor(R.color.black));
			titleText.setText(showTextTitle);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlayTextSmall));
			titleText.setGravity(Gravity.LEFT);
			titleText.setLayoutParams(tableRowParams);

			titleLayout.addView(titleText);
			topView1.addView(titleLayout);		

			String sku = MainActivity.showTextSku;

			String fileName = MainActivity.localDir + "/"+ sku + ".zip";
			String zipEntryName = sku + "/" + "text.txt";
			String showText = AppUtils.readZipEntry(fileName, MainActivity.zipPassword, zipEntryName);
			// The pattern treats any run of CR and LF characters as one break, so blank lines
			// vanish: "a\r\n\r\nb" gives ["a", "b"]; split also drops trailing empty pieces.
			List<String> items = new ArrayList<String>(Arrays.asList(showText.split("[\\r\\n]+")));

			// The row arrays hold at least 60 slots, and one for each line of a longer text.
			LinearLayout[] mLinearLayout = new LinearLayout[Math.max(60, items.size())];
			TextView[] mLabel = new TextView[Math.max(120, items.size())];
			TextView[] mLabel1 = new TextView[120];

			int i = 0;
			for (String item: items) {
				sentences.add(item);

				mLinearLayout[i] = new LinearLayout(this);
				mLinearLayout[i].setId((int) System.currentTimeMillis());

				lparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lparams.addRule (RelativeLayout.LEFT_OF);
				lparams.setMargins(25, 0, 25, 0);
				mLinearLayout[i].setLayoutParams(lparams);
				mLinearLayout[i].setGravity(Gravity.CENTER);
				// Even rows get a white background and odd rows keep the default, giving stripes:
				// rows 0 and 2 are white, row 1 is not.
				if (i % 2 == 0)
					mLinearLayout[i].setBackgroundColor(getResources().getColor(R.color.white));					

				// Each text row gets fresh parameters with weight 1.0 and 15 px side margins; the
				// blank rows below reuse whichever of these objects was built last.
				tableRowParams = new TableLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
				((MarginLayoutParams) tableRowParams).setMargins(15, 0, 15, 0);


				mLabel[i] = new TextView(this);
				mLabel[i].setId((int) System.currentTimeMillis());
				mLabel[i].setTypeface(typeface);
				mLabel[i].setTextColor(getResources()
						.getColor(R.color.black));
				mLabel[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimension(R.dimen.PlayTextSmall));
				// SKUs starting with "ar" get right-aligned text; all others are left-aligned.
				if (MainActivity.showTextSku.startsWith("ar"))
					mLabel[i].setGravity(Gravity.RIGHT);
				else
					mLabel[i].setGravity(Gravity.LEFT);
				mLabel[i].setLayoutParams(tableRowParams);
				mLabel[i].setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});



				mLinearLayout[i].addView(mLabel[i]);

				mLabel[i].setText(item);


				// add layout to topview
				topView1.addView(mLinearLayout[i]);

				i++;
			}

			//last 30 empty lines
			for (i = 30; i < 60; i++) {
				mLinearLayout[i] = new LinearLayout(this);
				mLinearLayout[i].setId((int) System.currentTimeMillis());

				lparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lparams.addRule (RelativeLayout.LEFT_OF);
				lparams.setMargins(25, 0, 25, 0);
				mLinearLayout[i].setLayoutParams(lparams);
				mLinearLayout[i].setGravity(Gravity.CENTER);


				mLabel1[i] = new TextView(this);
				mLabel1[i].setId((int) System.currentTimeMillis());
				mLabel1[i].setTypeface(typeface);
				mLabel1[i].setTextColor(getResources()
						.getColor(R.color.black));
				mLabel1[i].setText("");
				mLabel1[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimension(R.dimen.PlayTextSmall));
				mLabel1[i].setGravity(Gravity.LEFT);
				mLabel1[i].setLayoutParams(tableRowParams);
				mLabel1[i].setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});



				mLinearLayout[i].addView(mLabel1[i]);


				// add layout to topview
				topView1.addView(mLinearLayout[i]);
			}


		} catch (Exception e) {
			// Any exception thrown while building the rows, including one from reading the zip
			// entry, prints its trace and closes the screen.
			e.printStackTrace();
			finish();	        	
		}

	}
}
