/*
 * Robolectric tests of the in-app billing flow in MainActivity, run against a stub store service
 * and not a real store app. The setup binds a StoreBillingService stub for the store's billing
 * intent, builds the activity and pumps the main looper until the activity reports it has loaded.
 * The purchase tests click the buy button, then check the dialog text, the "ads_free" library flag
 * and the button's visibility. The licence tests drive PlaybackCompletionListener directly, and a
 * last test checks the parcel layout that the billing proxy sends to a hand-written Binder.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import app.billing.ipc.BillingService;
import app.stub.StoreBillingService;

import com.LanvaNia.TaoTeChing.MainActivity;
import com.LanvaNia.TaoTeChing.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    StoreBillingService store;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        store = new StoreBillingService(app);
        // Any bindService call with this action and package now receives the stub as its binder,
        // so every purchase request in these tests is answered by the stub.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "StoreBillingService"), store);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Loading runs off the main thread, so this polls for at most 200 rounds of 20 ms, about 4
        // s, and idles the main looper each round to run any posted callbacks. The last idle
        // drains work posted after isLoaded became true.
        for (int i = 0; i < 200 && !activity.isLoaded; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when no dialog has been shown, so a test can assert that no dialog appeared.
     */
    String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void unpaidBuyReachesListenerAsFailure() {
        // With store.selling left false, the stub refuses the sale, and the listener reports it as
        // a user cancellation without setting the flag.
        MainActivity.buyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unable to buy item (response: User cancelled)", dialogMessage());
        assertNull(MainActivity.library.flags.get("ads_free"));
        assertEquals(View.VISIBLE, MainActivity.buyButton.getVisibility());
    }

    @Test
    public void saleReachesLibraryFlags() throws InterruptedException {
        store.selling = true;
        MainActivity.buyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stub answers the buy request with an intent sender. The saved intent behind it is
        // passed back as a result for request code 10001, in place of the result the store screen
        // would return.
        RoboIntentSender sender = (RoboIntentSender) shadowOf(activity).getLastIntentSenderRequest().intentSender;
        activity.onActivityResult(10001, Activity.RESULT_OK, shadowOf(sender.getPendingIntent()).getSavedIntent());
        assertEquals(true, MainActivity.library.flags.get("ads_free"));
        assertEquals(View.GONE, MainActivity.buyButton.getVisibility());
        // after a restart, with a poem not on the device selected, the button stays gone
        controller.pause().stop().destroy();
        // start() builds a fresh activity bound to the same stub, so the assertions show that
        // "ads_free" is set again on a new launch.
        start();
        assertEquals(true, MainActivity.library.flags.get("ads_free"));
        assertEquals(View.GONE, MainActivity.buyButton.getVisibility());
    }

    @Test
    public void licenceRefusedAtStep32() {
        // Index 31 is step 32 counted from one. The empty verse list means the listener has no
        // audio file to play.
        activity.verseIndex = 31;
        activity.verseFiles = new ArrayList<>();
        new PlaybackCompletionListener(activity).onCompletion(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.dialogLicenseError), dialogMessage());
    }

    @Test
    public void licenceCheckSkippedWithoutNetwork() {
        // A null active network makes the device look offline. The null backgroundThread and the
        // missing dialog show that no licence check was started.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.verseIndex = 31;
        activity.verseFiles = new ArrayList<>();
        new PlaybackCompletionListener(activity).onCompletion(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.backgroundThread);
        assertNull(dialogMessage());
    }

    @Test
    public void proxyTransactions() throws Exception {
        List<Object> got = new ArrayList<>();
        // Records the code, the int and the strings of each transaction: two strings for code 1
        // and four for any other code. It replies with no exception and then an int, which is 5
        // for code 1 and 0 otherwise.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Reads the interface token that the proxy writes first, and throws if the
                // descriptor differs.
                data.enforceInterface("com.android.vending.billing.IInAppBillingService");
                got.add(code);
                got.add(data.readInt());
                for (int i = code == 1 ? 2 : 4; i > 0; i--) {
                    got.add(data.readString());
                }
                reply.writeNoException();
                reply.writeInt(code == 1 ? 5 : 0);
                return true;
            }
        };
        BillingService proxy = new BillingService.BillingStub.BillingProxy(remote);
        assertEquals(5, proxy.sendRequest(3, "pkg", "inapp"));
        // The reply holds 0 where a bundle would be, and the proxy returns null for it.
        assertNull(proxy.requestBundle(3, "pkg", "ads_free", "inapp", "payload"));
        // sendRequest goes out as transaction code 1 and requestBundle as code 3, each followed by
        // its arguments in call order.
        assertEquals(Arrays.asList(1, 3, "pkg", "inapp", 3, 3, "pkg", "ads_free", "inapp", "payload"), got);
    }
}
