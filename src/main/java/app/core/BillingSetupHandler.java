/*
 * Reacts to the end of billing setup by immediately launching a one-time in-app purchase for the
 * "ads_free" item. It drives the IabHelper state directly. It marks an async operation as running
 * and asks the billing service for a buy-intent bundle. On success it stores request code 10001,
 * the purchase listener and the item type on the helper before starting the intent sender. On a
 * non-OK response or an exception it ends the async operation and reports a BillingResult with a
 * null purchase to the activity's listener.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import com.LanvaNia.TaoTeChing.MainActivity;

public class BillingSetupHandler implements IabHelper.BillingSetupListener {

    public final MainActivity activity;

    public BillingSetupHandler(final MainActivity activity) {
        this.activity = activity;
    }

    public void onBillingSetupFinished(final BillingResult result) {
        if (result.responseCode == 0) { // RESULT_OK = 0
            String poem = MainActivity.library.label;
            // Records the requested item on the activity before the flow starts.
            activity.pendingPurchaseSku = "ads_free";
            IabHelper iabHelper = activity.iabHelper;
            IabHelper.PurchaseFinishedListener purchaseFinishedListener = activity.purchaseListener;
            iabHelper.checkSetupDone();
            iabHelper.flagStartAsync("launchPurchaseFlow");
            // A launch while another async operation is marked in progress goes to the else branch
            // and throws IllegalStateException rather than waiting.
            if (!iabHelper.asyncInProgress) {
                iabHelper.asyncOperation = "launchPurchaseFlow";
                // Claimed before the service call so a concurrent launch is refused; each failure
                // path below calls flagEndAsync to release it.
                iabHelper.asyncInProgress = true;
                try {
                    iabHelper.logDebug("Constructing buy intent for " + "ads_free" + ", item type: inapp");
                    // Requests a buy-intent bundle for the in-app item at billing API version 3.
                    Bundle buyIntentBundle = iabHelper.service.requestBundle(3, iabHelper.context.getPackageName(), "ads_free", "inapp", "aGoa+V7gf123XdKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                    int response = iabHelper.getResponseCode(buyIntentBundle);
                    // Only response code 0 yields a BUY_INTENT; any other code takes the error
                    // path below.
                    if (response == 0) { // BILLING_RESPONSE_RESULT_OK = 0
                        PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                        iabHelper.logDebug("Launching buy intent for " + "ads_free" + ". Request code: " + 10001);
                        // The same 10001 is passed to startIntentSenderForResult, so the activity
                        // result for this request can be matched to the stored purchase state.
                        iabHelper.requestCode = 10001;
                        iabHelper.purchaseListener = purchaseFinishedListener;
                        iabHelper.purchaseType = "inapp";
                        // The three zeros are the fill-in intent's flag mask, flag values and
                        // extra flags. On success the method returns with the async operation
                        // still marked in progress.
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 10001, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
                        return;
                    }
                    iabHelper.logError("Unable to buy item, Error response: " + IabHelper.getResponseDesc(response));
                    // Clears the in-progress mark so a later purchase attempt is not refused.
                    iabHelper.flagEndAsync();
                    BillingResult result2 = new BillingResult(response, "Unable to buy item");
                    // Reports the failure with a null purchase; with no listener the failure is
                    // only logged.
                    if (purchaseFinishedListener != null) {
                        ((MainActivity.MainActivityPurchaseListener) purchaseFinishedListener).onPurchaseFinished(result2, null);
                        return;
                    }
                    return;
                } catch (IntentSender.SendIntentException e) {
                    iabHelper.logError("SendIntentException while launching purchase flow for sku " + "ads_free");
                    e.printStackTrace();
                    iabHelper.flagEndAsync();
                    // -1004 tags a failed intent send, while -1001 below tags a remote exception;
                    // both reach the listener the same way as a bad response code.
                    BillingResult result3 = new BillingResult(-1004, "Failed to send intent.");
                    if (purchaseFinishedListener != null) {
                        ((MainActivity.MainActivityPurchaseListener) purchaseFinishedListener).onPurchaseFinished(result3, null);
                        return;
                    }
                    return;
                } catch (RemoteException e2) {
                    iabHelper.logError("RemoteException while launching purchase flow for sku " + "ads_free");
                    e2.printStackTrace();
                    iabHelper.flagEndAsync();
                    BillingResult result4 = new BillingResult(-1001, "Remote exception while starting purchase flow");
                    if (purchaseFinishedListener != null) {
                        ((MainActivity.MainActivityPurchaseListener) purchaseFinishedListener).onPurchaseFinished(result4, null);
                        return;
                    }
                    return;
                }
            } else {
                throw new IllegalStateException("Can't start async operation (" + "launchPurchaseFlow" + ") because another async operation(" + iabHelper.asyncOperation + ") is in progress.");
            }
        }
        // Any nonzero setup response skips the purchase launch entirely.
        String errorMessage = "Problem setting up In-app Billing: " + result;
    }
}
