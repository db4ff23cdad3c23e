/*
 * Short countdown shown on the play button before playback begins: each tick enlarges the button
 * text, shows countdownSeconds and then decrements it. On finish it clears isCountingDown,
 * restores the normal text size and starts playback in the current play mode.
 */
package app.core;

import android.os.CountDownTimer;
import android.util.TypedValue;

import com.LanvaNia.TaoTeChing.MainActivity;
import com.LanvaNia.TaoTeChing.R;

public class StartCountdownTimer extends CountDownTimer {

    public final MainActivity activity;

    public StartCountdownTimer(final MainActivity activity, final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    public void onFinish() {
        activity.isCountingDown = false;
        MainActivity.playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.PlayBtn));
        activity.startPlayback(activity.playMode);
    }

    public void onTick(final long millisUntilFinished) {
        MainActivity.playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.PlayBtn321));
        // The value is shown before decrementing, so countdownSeconds must hold the first number
        // to display when the timer starts.
        MainActivity.playButton.setText(String.valueOf(activity.countdownSeconds));
        activity.countdownSeconds--;
    }
}
