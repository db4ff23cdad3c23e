/*
 * Runs the app once, end to end, inside Robolectric, and prints the state of its main screen. The
 * archives, the server, the billing binding and the media info are all set up before the activity
 * is built. The server is stopped in finally, so its port is freed even when the activity fails.
 */
package com.LanvaNia.TaoTeChing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SpinnerAdapter;

import app.stub.PoemServer;
import app.stub.StoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Starts the app under Robolectric, the host doing its part only: sample poems on the poem server
 * stand-in (127.0.0.1:8765, the downloadUrl setting), the store's billing service stand-in, media
 * info for the players, then MainActivity, and prints what the main screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start () throws Exception {
        File poems = Files.createTempDirectory ("poems").toFile ();
        SamplePoems.write (poems, "tao01");
        SamplePoems.write (poems, "tao02");
        SamplePoems.write (poems, "tao03");
        PoemServer.start (poems, 8765);
        Application app = RuntimeEnvironment.getApplication ();
        shadowOf (app).setComponentNameAndServiceForBindServiceForIntent (
                new Intent ("com.android.vending.billing.InAppBillingService.BIND").setPackage ("com.android.vending"),
                new ComponentName ("com.android.vending", "StoreBillingService"), new StoreBillingService (app));
        SamplePoems.setMediaInfo (2000);
        try {
            MainActivity activity = Robolectric.buildActivity (MainActivity.class).setup ().get ();
            // Polls at most 200 times, about 10 seconds of real time and 20 seconds of looper
            // time. The sleep gives real threads, such as the HTTP server's, time to answer, and
            // idleFor runs the main-thread work they post.
            for (int i = 0; i < 200 && !activity.isLoaded; i++) {
                Thread.sleep (50);
                shadowOf (Looper.getMainLooper ()).idleFor (Duration.ofMillis (100));
            }
            // One more second runs any main-thread work still queued after loading, before the
            // screen is read.
            shadowOf (Looper.getMainLooper ()).idleFor (Duration.ofSeconds (1));

            System.out.println ("Loaded: " + activity.isLoaded);
            SpinnerAdapter adapter = activity.poemSpinner.getAdapter ();
            System.out.println ("Poems:");
            // A null adapter means the spinner was never filled, and then no poems are printed.
            for (int i = 0; adapter != null && i < adapter.getCount (); i++) {
                System.out.println ("  " + adapter.getItem (i));
            }
            System.out.println ("Selected: " + activity.poemSpinner.getSelectedItem ());
            System.out.println ("Advice: " + MainActivity.adviceText.getText ());
            System.out.println ("Play button shown: " + (MainActivity.playButton.getVisibility () == View.VISIBLE));
        } finally {
            PoemServer.stop ();
        }
    }
}
