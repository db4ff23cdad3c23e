/*
 * Periodic countdown that shows the remaining session time on the activity's static views. Each
 * tick advances the activity's pauseCounter, which cycles the time-left image through five
 * drawables. Each tick also formats the remaining time as "<2min", "MM:SS" or "H:MM:SS". When the
 * countdown ends, it removes activity.poemDurationRunnable from the activity handler so that
 * callback no longer runs.
 */
package app.core;

import android.os.CountDownTimer;
import android.view.View;

import com.LanvaNia.TaoTeChing.MainActivity;
import com.LanvaNia.TaoTeChing.R;

public class CountdownDisplayTimer extends CountDownTimer {

    public final MainActivity activity;

    public CountdownDisplayTimer(MainActivity mainActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = mainActivity;
    }

    public void onFinish() {
        activity.handler.removeCallbacks(activity.poemDurationRunnable);
    }

    public void onTick(long millisUntilFinished) {
        // For example, 3,725,000 ms left gives 62 min 5 s, shown as "1:02:05". 600,000 shows
        // "10:00", and anything under 120,000 shows "<2min".
        long totalMinutes = millisUntilFinished / 60000L;
        int minutes = (int) totalMinutes;
        int seconds = (int) (millisUntilFinished % 60000L / 1000L);
        // mod5 is taken before the increment, so a tick with pauseCounter at 0 shows t0, the next
        // ones t1 through t4, then t0 again.
        int mod5 = activity.pauseCounter % 5;
        activity.pauseCounter++;

        switch (mod5) {
            case 0:
                MainActivity.timeLeftImage.setBackgroundResource(R.drawable.t0);
                break;
            case 1:
                MainActivity.timeLeftImage.setBackgroundResource(R.drawable.t1);
                break;
            case 2:
                MainActivity.timeLeftImage.setBackgroundResource(R.drawable.t2);
                break;
            case 3:
                MainActivity.timeLeftImage.setBackgroundResource(R.drawable.t3);
                break;
            case 4:
                MainActivity.timeLeftImage.setBackgroundResource(R.drawable.t4);
                break;
        }
        // Both views are made visible again on every tick.
        MainActivity.timeLeftImage.setVisibility(View.VISIBLE);
        MainActivity.countDownValueText.setVisibility(View.VISIBLE);
        // The test uses whole minutes, so exactly 120,000 ms is the first value shown as "02:00".
        if (totalMinutes < 2L) {
            MainActivity.countDownValueText.setText("<2min");
        } else {
            String minutesPart;
            if (minutes < 60) {
                minutesPart = String.format("%02d", minutes);
                MainActivity.countDownValueText.setText(minutesPart + ":" + String.format("%02d", seconds));
                return;
            }
            // From 60 minutes up the hour part is unpadded, so 600 minutes reads "10:00:00".
            int hoursPart = minutes / 60;
            String hoursText = String.format("%01d", hoursPart);
            String minutesRest = String.format("%02d", minutes % 60);
            MainActivity.countDownValueText.setText(hoursText + ":" + minutesRest + ":" + String.format("%02d", seconds));
        }
    }
}
