/*
 * Dialog button handler that only cancels the dialog it belongs to; the activity passed to its
 * constructor is not kept.
 */
package app.core;

import android.content.DialogInterface;

import com.LanvaNia.TaoTeChing.MainActivity;

// Dialog listener that cancels the dialog
public class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(final MainActivity activity) {
    }

    public void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.cancel();
    }
}
