/*
 * Drives sequential playback of the activity's verse list each time the MediaPlayer finishes a
 * clip. When the finished clip was the bell, it either ends the run or marks the current poem item
 * completed with a timestamp, saves the library and shows the completion screen. In play mode 0,
 * that branch may instead advance the spinner to the next poem. Otherwise it advances verseIndex
 * and acts on the next entry in verseFiles: the bell asset "300", an audio file, or a "p" entry
 * that starts a pause countdown. On reaching index 32 it also starts a license check when any
 * network is connected.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.LanvaNia.TaoTeChing.MainActivity;
import com.LanvaNia.TaoTeChing.R;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseValidator;
import com.google.android.vending.licensing.NullDeviceLimiter;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.google.android.vending.licensing.util.Base64;
import com.google.android.vending.licensing.util.Base64DecoderException;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final MainActivity activity;

    public PlaybackCompletionListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onCompletion(MediaPlayer mp) {
        // Index of the clip that just finished, captured before verseIndex is advanced below.
        int rawIndex = activity.verseIndex;

        if (activity.isPlayingBell) {
            Calendar rightNow = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String formattedTimestamp = dateFormat.format(rightNow.getTime());
            // In play mode 0 with library.paused set, the next poem is selected unless this is the
            // last spinner entry, which falls through to the completion handling below. Without
            // paused, the whole run is logged as finished and playback stops without marking the
            // item.
            if (activity.playMode == 0) {
                if (MainActivity.library.paused) {
                    if (activity.poemSpinner.getSelectedItemPosition() < activity.poemSpinner.getCount() - 1) {
                        activity.isSkipPending = true;
                        activity.poemSpinner.setSelection(1 + activity.poemSpinner.getSelectedItemPosition(), true);
                        return;
                    }
                } else {
                    String eventName = "Full Audition Finished " + MainActivity.library.cachePath;
                    activity.trackEvent(eventName);
                    activity.logClickEvent(eventName);
                    activity.stopPlayback();
                    activity.isPlayingBell = false;
                    return;
                }
            }
            String eventName = "Poem Finished " + MainActivity.library.cachePath;
            activity.trackEvent(eventName);
            activity.logClickEvent(eventName);
            activity.isPlayingBell = false;
            // The item at tempPath gets the finish time ("yyyy.MM.dd HH:mm") and status 3 before
            // refreshCompletion, so the recount includes this item.
            MainActivity.library.findItem(MainActivity.library.tempPath).stamp = formattedTimestamp;
            MainActivity.library.findItem(MainActivity.library.tempPath).status = 3;
            MainActivity.library.refreshCompletion();
            activity.stopPlayback();
            MainActivity.saveLibrary();
            synchronized (activity) {
                activity.new ItemListAdapter(activity, R.layout.row3, MainActivity.library.getItemTitles(MainActivity.library.sourceName, MainActivity.library.fileName)).notifyDataSetChanged();
            }
            MainActivity.playButton.setBackgroundResource(R.drawable.roundbuttonplay);
            MainActivity.playButton.setVisibility(View.INVISIBLE);
            MainActivity.playAllText.setVisibility(View.INVISIBLE);
            MainActivity.playAllButton.setVisibility(View.INVISIBLE);

            // Switches the advice text to the larger size before showing the completed status.
            MainActivity.adviceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.PlayTextBig));
            MainActivity.adviceText.setText(R.string.PoemStatusCompleted);
            MainActivity.poemEndLayout.setVisibility(View.VISIBLE);
            MainActivity.saveLibrary();

            // Reached in other play modes too; at the last spinner entry this test fails and the
            // completion screen stays up.
            if (MainActivity.library.paused && activity.poemSpinner.getSelectedItemPosition() < activity.poemSpinner.getCount() - 1) {
                activity.isSkipPending = true;
                activity.poemSpinner.setSelection(1 + activity.poemSpinner.getSelectedItemPosition(), true);
                return;
            }
            return;
        }

        // A stop request takes priority: play state is reset and both progress bars are cleared at
        // the end of the method.
        if (activity.isStopped) {
            activity.resetPlayState();
            mp.stop();
            MainActivity.repeatCompleteTimeText.setVisibility(View.INVISIBLE);
        } else if (!activity.isPaused) {
            // Draws progress up to the finished clip, for example 1 segment after clip 0 ends.
            MainActivity.drawTotalProgress(MainActivity.totalProgressImage, 1 + rawIndex, MainActivity.progressOrangeColor);
            activity.verseIndex++;

            // at step 32 run the license check (only when a network is connected)
            if (activity.verseIndex == 32) {
                boolean connected;
                android.net.ConnectivityManager cm;
                cm = (android.net.ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                connected = false;
                if (cm != null) {
                    // Scans getAllNetworkInfo for any CONNECTED entry; a null manager or null
                    // array leaves connected false and skips the check.
                    NetworkInfo[] allInfo = cm.getAllNetworkInfo();
                    if (allInfo != null) {
                        for (int i = 0; i < allInfo.length; i++) {
                            if (allInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                                connected = true;
                                break;
                            }
                        }
                    }
                }
                if (connected) {
                    activity.pendingSku = Settings.Secure.getString(activity.getContentResolver(), "android_id");
                    activity.interstitialAd = new ServerManagedPolicy(activity, new AESObfuscator(activity.keyBytes, activity.getPackageName(), activity.pendingSku));
                    activity.backgroundThread = new LicenseChecker(activity, activity.interstitialAd, MainActivity.licenseKey);
                    MainActivity.LicenseCallback licenseCallback = activity.new LicenseCallback();
                    // Follows the license checker's own flow while holding its monitor. A cached
                    // allow skips the service. Otherwise a validator request is queued after
                    // binding to the licensing service, or directly onto an existing connection.
                    synchronized (activity.backgroundThread) {
                        if (activity.backgroundThread.mPolicy.allowAccess()) {
                            Log.i("LicenseChecker", "Using cached license response");
                            // 256 matches the licensing library's LICENSED policy code.
                            licenseCallback.allow(256);
                        } else {
                            // Each request carries a fresh random nonce from
                            // LicenseChecker.RANDOM, so the reply can be tied to this request.
                            LicenseValidator request = new LicenseValidator(activity.backgroundThread.mPolicy, new NullDeviceLimiter(), licenseCallback, LicenseChecker.RANDOM.nextInt(), activity.backgroundThread.mPackageName, activity.backgroundThread.mVersionCode);
                            if (activity.backgroundThread.mService == null) {
                                Log.i("LicenseChecker", "Binding to licensing service.");
                                try {
                                    // The request is queued only if binding succeeds; otherwise it
                                    // goes to the connection-error handler.
                                    if (activity.backgroundThread.mContext.bindService(new Intent(new String(Base64.decode("Y29tLmFuZHJvaWQudmVuZGluZy5saWNlbnNpbmcuSUxpY2Vuc2luZ1NlcnZpY2U="))), activity.backgroundThread, Context.BIND_AUTO_CREATE)) {
                                        activity.backgroundThread.mPendingChecks.offer(request);
                                    } else {
                                        Log.e("LicenseChecker", "Could not bind to service.");
                                        activity.backgroundThread.handleServiceConnectionError(request);
                                    }
                                } catch (SecurityException e) {
                                    // A SecurityException while binding is shown to the user as a
                                    // license error dialog instead of escaping the completion
                                    // callback.
                                    MainActivity outerActivity = activity;
                                    MainActivity.showDialog(outerActivity, "License error", outerActivity.getResources().getString(R.string.dialogLicenseError));
                                } catch (Base64DecoderException e2) {
                                    e2.printStackTrace();
                                }
                            } else {
                                activity.backgroundThread.mPendingChecks.offer(request);
                                activity.backgroundThread.runChecks();
                            }
                        }
                    }
                }
            }

            // An empty list ends the callback here, after verseIndex has already been advanced.
            if (activity.verseFiles.size() == 0) {
                return;
            }
            activity.currentVerseFile = activity.verseFiles.get(activity.verseIndex);
            // Entries starting with 'p' are pauses; anything else is played as audio.
            if (activity.currentVerseFile.charAt(0) != 'p') {
                try {
                    mp.reset();
                    // The entry "300" plays the bundled bell asset and sets isPlayingBell, so the
                    // next completion takes the bell branch at the top.
                    if (activity.currentVerseFile.equals("300")) {
                        activity.isPlayingBell = true;
                        AssetFileDescriptor afd = activity.getAssets().openFd("300.mp3");
                        mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        mp.prepare();
                        mp.start();
                        afd.close();
                        // Progress is drawn one past the bell's index, filling its segment as it
                        // starts.
                        MainActivity.drawTotalProgress(MainActivity.totalProgressImage, 1 + activity.verseIndex, MainActivity.progressOrangeColor);
                        return;
                    }
                    activity.playVerseFile(activity.currentVerseFile);
                    if (activity.playMode != 0) {
                        MainActivity.adviceText.setText(R.string.rulesTextListen);
                    } else {
                        MainActivity.adviceText.setText(R.string.rulesTextEnjoyAll);
                    }
                    MainActivity.currentPauseInfo.setText("");
                    // Shows a one-based step, so verseIndex 4 reads "Step 5 out of" the total.
                    MainActivity.currentVerseInfo.setText("Step " + String.valueOf(activity.verseIndex + 1) + " out of " + MainActivity.verseCount);
                    return;
                } catch (Exception e) {
                    // Any failure while preparing or playing resets play state and shows a short
                    // toast, leaving no clip half-started.
                    activity.resetPlayState();
                    Toast.makeText(activity, "Content is not ready 4", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (activity.isStopped) {
                activity.resetPlayState();
                mp.stop();
                MainActivity.adviceText.setText("");
            } else {
                // Moves past the pause entry itself before its countdown begins.
                activity.verseIndex++;
                MainActivity.adviceText.setText(R.string.rulesRepeatLoudly);
                // The digits after 'p' give the countdown length, so "p12" sets both
                // countdownRemaining and pauseTimeoutMax to 12. A non-numeric tail throws
                // NumberFormatException here.
                activity.countdownRemaining = Integer.parseInt(activity.currentVerseFile.substring(1));
                MainActivity.pauseTimeoutMax = activity.countdownRemaining;
                activity.handler.post(activity.countdownRunnable);
                return;
            }
        } else {
            return;
        }
        // Reached only from the two stop branches: both progress bars are reset to empty.
        MainActivity.drawTotalProgress(MainActivity.totalProgressImage, 0, MainActivity.progressOrangeColor);
        MainActivity.drawPauseProgress(MainActivity.pauseTimeoutImage, 0, MainActivity.spinnerDarkBlueColor);
    }
}
