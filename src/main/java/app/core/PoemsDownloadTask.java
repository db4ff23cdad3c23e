/*
 * Downloads a batch of poem zip files one after another on a background thread, showing a modal
 * dialog that counts completed files, then updates the main activity on the UI thread. params
 * holds a base url, a destination folder and then the poem names; each poem is fetched from the
 * base url plus its name plus ".zip". A failed poem is skipped so the rest still download, and
 * each success is marked viewed and saved to the library at once. onPostExecute uses the result
 * and the currentDownloaded flag, set in the background, to choose between a ready state and a
 * failure state.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.library.model.Library;

import com.LanvaNia.TaoTeChing.MainActivity;
import com.LanvaNia.TaoTeChing.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Task that fetches poems from given url
 *
 */
public class PoemsDownloadTask extends AsyncTask {

    public ProgressDialog progressDialog = null;
    public Context context = null;
    /**
     * True only when the library's current label was among the successful downloads; onPostExecute
     * reads it after a failed batch.
     */
    public boolean currentDownloaded = false;
    public Library owner = null;
    public MainActivity activity = null;

    public PoemsDownloadTask (Context appContext, Library library, MainActivity mainActivity) {
        this.context = appContext;
        this.owner = library;
        activity = mainActivity;
    }

    @Override
    public Object doInBackground (Object[] params) {
        final String url = ((String[])params)[0];
        final String destinationFolderPath = ((String[])params)[1];
        // Everything after the first two params is a poem name; with exactly two params the list
        // is empty, 0 equals 0, and the task reports success.
        final List<String> poemsToDownload = Arrays.asList (((String[])params)).subList (2, params.length);
        final int expectedCountToDownload = poemsToDownload.size ();
        int successfulDownloadedFiles = 0;
        currentDownloaded = false;
        for (final String poem : poemsToDownload) {
            try {
                URL u = new URL (url + poem + ".zip");
                String destinationFileName = poem + ".zip";
                HttpURLConnection c = (HttpURLConnection) u.openConnection ();
                // A non-200 status skips just this poem; the loop goes on to the next one.
                if (c.getResponseCode () != HttpURLConnection.HTTP_OK) {
                    c.disconnect ();
                    continue;
                }
                File destinationFolder = new File (destinationFolderPath);
                if (!destinationFolder.exists ()) {
                    destinationFolder.mkdirs ();
                }
                File destinationFile = new File (destinationFolder, destinationFileName);

                // -1 when the server sends no length (chunked): then the whole stream counts.
                final int expectedFileSize = c.getContentLength ();
                int totalRead = 0;
                try (FileOutputStream fos = new FileOutputStream (destinationFile);
                     InputStream is = c.getInputStream ()) {
                    byte[] buffer = new byte[4096];
                    int len1 = 0;
                    while ((len1 = is.read (buffer)) > 0) {
                        fos.write (buffer,0, len1);
                        totalRead += len1;
                    }
                } finally {
                    c.disconnect ();
                }

                // Progress counts only verified files: with three poems where the second fails, it
                // shows 1 of 3, then 2 of 3.
                if (expectedFileSize == -1 || expectedFileSize == totalRead) {
                    successfulDownloadedFiles += 1;
                    publishProgress (new Integer[] {successfulDownloadedFiles, expectedCountToDownload});
                    owner.markItemViewed (poem);
                    // remember whether the currently selected poem was among the downloaded ones
                    if (owner.label.equals (poem)) {
                        currentDownloaded = true;
                    }
                    // Saving after each file keeps earlier successes recorded even when later
                    // poems fail.
                    MainActivity.saveLibrary ();
                }
            } catch (Exception e) {
                e.printStackTrace ();
                continue;
            }
        }

        // Returns -1L if any poem failed, else 0L; in the example above, 2 != 3 gives -1L.
        return successfulDownloadedFiles != expectedCountToDownload ? -1L : 0L;
    }

    @Override
    public void onProgressUpdate (Object[] values) {
        Integer[] progress = (Integer[])values;
        progressDialog.setMax (progress[1]);
        progressDialog.setIndeterminate (false);
        progressDialog.setProgress (progress[0]);
    }

    @Override
    public void onPostExecute (Object results) {
        Long result = (Long)results;
        // 0L is the success value; a partial batch still shows the failure toast, but keeps the
        // ready state when the current poem arrived.
        if (result == -1) {
            Toast.makeText (context, context.getResources ().getString (R.string.downloadExpPackFAIL), Toast.LENGTH_LONG).show ();
            if (currentDownloaded) {
                MainActivity.showBuyButtons ();
                activity.showReadyState ();
            } else {
                activity.updateBuyInfo ();
                MainActivity.hidePlayControls ();
            }
        } else {
            owner.selectedId = 2;
            MainActivity.showBuyButtons ();
            activity.showReadyState ();
            owner.markItemViewed (owner.label);
            MainActivity.saveLibrary ();
        }
        // Dismissed on every path, since the user cannot cancel the dialog.
        if (progressDialog.isShowing ()) progressDialog.dismiss ();
    }

    @Override
    public void onPreExecute () {
        // Create a new progress dialog
        progressDialog = new ProgressDialog (this.context);
        progressDialog.setTitle (R.string.downloadDialogTitle);
        progressDialog.setMessage (this.context.getResources ().getString (R.string.downloadDialogMessage));
        progressDialog.setProgressStyle (ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax (0);
        progressDialog.setIndeterminate (true);
        progressDialog.setCancelable (false); // user can't cancel this dialog while downloading is in progress
        progressDialog.setCanceledOnTouchOutside (false); // user can't cancel  this dialog touching outside the dialog area
        // Execute the progress dialog
        progressDialog.show ();
    }

}
