/*
 * Collects each prepared track's duration, adds it to the running total and marks the track
 * cached. It stores the duration in trackDurations at the index parsed from the track's name, then
 * resumes playVersesFrom at scanIndex.
 */
package app.core;

import android.media.MediaPlayer;

import com.LanvaNia.TaoTeChing.MainActivity;

public class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {

    public final MainActivity activity;

    public PlaybackPreparedListener(MainActivity activity) {
        this.activity = activity;
    }

    // Called when MediaPlayer is ready
    public void onPrepared(MediaPlayer mediaPlayer) {
        int duration = mediaPlayer.getDuration();
        activity.trackDurationMs = duration;
        activity.totalDurationMs += activity.trackDurationMs;
        activity.cachedTracks.add(activity.currentTrack);
        activity.trackDurations[Integer.parseInt(activity.currentTrack)] = activity.trackDurationMs;
        MainActivity.playVersesFrom(activity, activity.scanIndex);
    }

}
