package app.core;

import android.content.DialogInterface;

import com.LanvaNia.TaoTeChing.MainActivity;

// Dialog listener that cancels the dialog and finishes the activity
public class ExitDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public ExitDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Cancels the dialog first, then ends the activity; the button index is ignored.
     */
    public void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.cancel();
        activity.finish();
    }
}
