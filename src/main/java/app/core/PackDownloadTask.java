/*
 * Downloads one file over HTTP on a background thread while a modal progress dialog shows how many
 * bytes have arrived, then updates the main activity on the UI thread. onPreExecute builds the
 * dialog before doInBackground starts, onProgressUpdate feeds it byte counts, and onPostExecute
 * dismisses it, so all three share the progressDialog field. On success the library's current item
 * is marked viewed and the library is saved. On failure a toast is shown and play controls are
 * hidden.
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

/**
 * Downloads one file. params must be a String[] of url, destination folder and file name. It
 * returns 1L only when the byte count matches Content-Length, or the server sends none, else -1L.
 */
public class PackDownloadTask extends AsyncTask {
    
    public Context context = null;
    public Library owner = null;
    public ProgressDialog progressDialog = null;
    /**
     * Used only after a successful download, to switch the screen to its ready state.
     */
    public MainActivity activity = null;
    
    public PackDownloadTask (Context appContext, Library library, MainActivity mainActivity) {
        context = appContext;
        owner = library;
        activity = mainActivity;
    }

    @Override
    public Object doInBackground (Object[] params) {
        String url = ((String[])params)[0];
        String destination = ((String[])params)[1];
        String fileName = ((String[])params)[2];
        
        try {
            URL u = new URL (url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection ();
            // Any status other than 200 fails before the destination folder or file is touched.
            if (c.getResponseCode () != HttpURLConnection.HTTP_OK) {
                c.disconnect ();
                return -1L;
            }
            File destinationFolder = new File (destination);
            if (!destinationFolder.exists ()) {
                // mkdirs also creates missing parent folders, and its result is not checked, so a
                // failure surfaces when the file is opened; the outer catch then returns -1L.
                destinationFolder.mkdirs ();
            }
            File f = new File (destinationFolder, fileName);

            // This is -1 when the server sends no length (chunked); then the whole stream counts.
            final int expectedFileSize = c.getContentLength ();  
            int totalRead = 0;
            // Try-with-resources closes both streams, and finally disconnects even when a read or
            // write throws; that exception then reaches the outer catch.
            try (FileOutputStream fos = new FileOutputStream (f);
                 InputStream is = c.getInputStream ()) {
                byte[] buffer = new byte[4096];
                int len1 = 0;
                while ((len1 = is.read (buffer)) > 0) {
                    fos.write (buffer,0, len1);
                    totalRead += len1;
                    // Progress is pushed after every chunk as {bytes so far, expected total}; for
                    // example, a 10000-byte file read in full 4096-byte chunks reports 4096, 8192,
                    // then 10000 out of 10000.
                    publishProgress (new Integer[] {totalRead, expectedFileSize});
                }
            } finally {
                c.disconnect ();
            }
            
            // A short read, such as 9000 of 10000 bytes, falls through to the final -1L.
            if (expectedFileSize == -1 || expectedFileSize == totalRead) {
                return 1L;
            }
            
        } catch (Exception e) {
            e.printStackTrace ();
            return -1L;
        }
        return -1L;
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
        // Unboxes the Long; only -1 means failure, so the success value 1 takes the else branch.
        if (result == -1) {
            Toast.makeText (context, context.getResources ().getString (R.string.downloadExpPackFAIL), Toast.LENGTH_LONG).show ();
            MainActivity.hidePlayControls ();
        } else {
            owner.selectedId = 2;
            MainActivity.showBuyButtons ();
            activity.showReadyState ();
            owner.markItemViewed (owner.label);
            MainActivity.saveLibrary ();
        }
        // Runs on both paths so the non-cancelable dialog never stays on screen.
        if (progressDialog.isShowing ()) progressDialog.dismiss ();
    }

    @Override
    public void onPreExecute () {
        // Create a new progress dialog
        progressDialog = new ProgressDialog (this.context);
        progressDialog.setTitle (R.string.downloadDialogTitle);
        progressDialog.setMessage (this.context.getResources ().getString (R.string.downloadDialogMessage));
        progressDialog.setProgressStyle (ProgressDialog.STYLE_HORIZONTAL);
        // Max 0 and indeterminate until the first onProgressUpdate supplies real byte counts.
        progressDialog.setMax (0);
        progressDialog.setIndeterminate (true);
        progressDialog.setCancelable (false); // user can't cancel this dialog while downloading is in progress
        progressDialog.setCanceledOnTouchOutside (false); // user can't cancel  this dialog touching outside the dialog area
        // Execute the progress dialog
        progressDialog.show ();
    }

}
