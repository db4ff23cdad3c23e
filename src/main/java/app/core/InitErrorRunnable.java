/*
 * When run, passes the abort-dialog title and init-error message strings, read from the activity's
 * resources, to that activity's showErrorAndExit.
 */
package app.core;

import com.LanvaNia.TaoTeChing.MainActivity;
import com.LanvaNia.TaoTeChing.R;

public class InitErrorRunnable implements Runnable {
    
    public final MainActivity activity;
    
    public InitErrorRunnable (MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run () {
        activity.showErrorAndExit (
                activity.getResources ().getString (R.string.dialogAbortTitle),
                activity.getResources ().getString (R.string.dialogInitError));
    }
    
}
