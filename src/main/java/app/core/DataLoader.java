/*
 * Background loading sequence: it prepares storage, loads library and poem data, sets the library
 * language from the device locale and saves, advancing loadingProgress through fixed steps. An
 * optional import then marks each listed item done and removes the temp file. isLoaded is set
 * last; any exception instead removes loadingRunnable and posts InitErrorRunnable to the UI
 * thread.
 */
package app.core;

import com.LanvaNia.TaoTeChing.MainActivity;

import java.io.File;
import java.util.Locale;

public class DataLoader implements Runnable {

    public final MainActivity activity;

    public DataLoader(final MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            activity.loadingProgress.setProgress(1);
            activity.prepareStorage();
            activity.loadingProgress.setProgress(2);
            activity.loadLibraryData();
            activity.loadingProgress.setProgress(3);
            activity.loadPoemData();
            activity.loadingProgress.setProgress(6);
            MainActivity.library.setLanguage(Locale.getDefault().getLanguage());
            MainActivity.saveLibrary();
            activity.loadingProgress.setProgress(7);
            if (activity.needsImport) {
                // each line is "key,value"
                for (String line : activity.importLines) {
                    // A line without a comma throws here and sends the whole load to the error
                    // path; fields after the second are ignored.
                    String[] parts = line.split(",");
                    String key = parts[0];
                    String value = parts[1];
                    MainActivity.library.markItemDone(key, value);
                }
                MainActivity.library.refreshCompletion();
                MainActivity.saveLibrary();
                File file = new File(MainActivity.dataFolder + "/temp" + MainActivity.tempSuffix);
                if (file.exists()) {
                    file.delete();
                }
            }
            activity.loadingProgress.setProgress(9);
            activity.isLoaded = true;
        } catch (Exception e) {
            activity.handler.removeCallbacks(activity.loadingRunnable);
            activity.runOnUiThread(new InitErrorRunnable(activity));
        }
    }
}
