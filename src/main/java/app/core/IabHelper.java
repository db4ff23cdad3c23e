/*
 * Binds the store's billing service, asks it whether API 3 in-app items are supported, and turns
 * the result of a buy intent into a BillingResult plus PurchaseInfo for the stored listener.
 * startSetup must run first: its connection callback sets service and setupDone, and
 * checkSetupDone later tests setupDone. handleActivityResult reads requestCode, purchaseType and
 * purchaseListener, so they must be set before the buy intent returns, and it clears the async
 * flags. Codes from the service run from 0 to 8, the helper's own failures are negative, and
 * getResponseDesc names both.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import app.billing.ipc.BillingService;

import org.json.JSONException;

/**
 * Connects to the store's in-app billing service and turns the store's answer to a purchase into
 * a PurchaseInfo for the stored listener. BillingSetupHandler runs the purchase flow itself.
 */
public class IabHelper {

    /**
     * Called once per startSetup, either from the connection callback or at once when binding
     * fails.
     */
    public interface BillingSetupListener {
        void onBillingSetupFinished(BillingResult result);
    }

    /**
     * info is non-null only when the result code is 0.
     */
    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, PurchaseInfo info);
    }

    public Context context;
    /**
     * Null until the service connects, and set back to null when it disconnects.
     */
    public BillingService service;
    /**
     * True only after the service answered 0 to the setup request; a disconnect leaves it
     * unchanged.
     */
    public boolean setupDone;
    public boolean asyncInProgress;
    public String asyncOperation = "";
    /**
     * Only a result carrying this code is handled; any other is left to the caller.
     */
    public int requestCode;
    public PurchaseFinishedListener purchaseListener;
    public String purchaseType;

    public IabHelper(Context context) {
        // Keeps the application context rather than the one passed in; bindService and
        // getPackageName below use it.
        this.context = context.getApplicationContext();
    }

    /**
     * Binds the store's billing service and reports whether it supports in-app items (API 3).
     */
    public void startSetup(final BillingSetupListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Wraps the raw binder in the proxy so the service can be called through the
                // BillingService interface.
                service = new BillingService.BillingStub.BillingProxy(binder);
                BillingResult result;
                try {
                    int response = service.sendRequest(3, context.getPackageName(), "inapp");
                    // For example, an answer of 3 leaves setupDone false and reports 3 with
                    // "In-app billing not supported".
                    setupDone = response == 0;
                    result = new BillingResult(response, setupDone ? "Setup successful" : "In-app billing not supported");
                } catch (RemoteException e) {
                    // A failed remote call reports -1001 and leaves setupDone as it was.
                    result = new BillingResult(-1001, "Remote exception while setting up in-app billing");
                }
                // The listener is called whatever the outcome, on the thread that delivers the
                // connection callback.
                listener.onBillingSetupFinished(result);
            }

            public void onServiceDisconnected(ComponentName name) {
                // Only the proxy is dropped; setupDone keeps its value, so checkSetupDone still
                // passes with no service.
                service = null;
            }
        };
        // The intent names the store's package, since Android refuses implicit intents for
        // bindService from API 21 on.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When binding fails no connection callback will come, so the listener is told here, with
        // code 3.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onBillingSetupFinished(new BillingResult(3, "Billing service unavailable"));
        }
    }

    /**
     * Handles the result of the buy intent started with this.requestCode; returns false for any
     * other request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        flagEndAsync();
        // A missing intent counts as -1002; an intent without RESPONSE_CODE counts as 0.
        int response = data == null ? -1002 : data.getIntExtra("RESPONSE_CODE", 0);
        String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        // The default result never reports success: a 0 answer is turned into -1002, so RESULT_OK
        // with code 0 but no purchase data ends as -1002, while a code such as 7 is kept.
        BillingResult result = new BillingResult(response == 0 ? -1002 : response, "Purchase failed");
        PurchaseInfo info = null;
        // Success needs all three: RESULT_OK, code 0 and purchase data present.
        if (resultCode == Activity.RESULT_OK && response == 0 && json != null) {
            try {
                info = new PurchaseInfo(purchaseType, json, data.getStringExtra("INAPP_DATA_SIGNATURE"));
                result = new BillingResult(0, "Success");
            } catch (JSONException e) {
                logError("Bad purchase data: " + json);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new BillingResult(-1005, "Purchase cancelled");
        }
        // Without a listener the result is dropped, but the request still counts as handled.
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFinished(result, info);
        }
        return true;
    }

    /**
     * Throws IllegalStateException unless setup ended with code 0.
     */
    public void checkSetupDone() {
        if (!setupDone) {
            throw new IllegalStateException("In-app billing is not set up");
        }
    }

    /** The caller marks the operation as running itself. */
    public void flagStartAsync(String operation) {
        // Only logs; asyncInProgress and asyncOperation are left to the caller.
        logDebug("Starting async operation: " + operation);
    }

    public void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    /** A bundle without RESPONSE_CODE means OK. */
    public int getResponseCode(Bundle bundle) {
        // The value is read as any Number, so an Integer or a Long both work; a Long 7 gives 7.
        Object code = bundle.get("RESPONSE_CODE");
        return code == null ? 0 : ((Number) code).intValue();
    }

    public void logDebug(String message) {
        Log.d("IabHelper", message);
    }

    public void logError(String message) {
        Log.e("IabHelper", message);
    }

    /** Service response codes are 0..8; the helper's own codes are negative. */
    public static String getResponseDesc(int code) {
        // Both 1 and -1005 read "User cancelled"; an unlisted code such as -1003 gives "Unknown
        // response -1003".
        switch (code) {
            case 0: return "OK";
            case 1: return "User cancelled";
            case 2: return "Service unavailable";
            case 3: return "Billing unavailable";
            case 4: return "Item unavailable";
            case 5: return "Developer error";
            case 6: return "Error";
            case 7: return "Item already owned";
            case 8: return "Item not owned";
            case -1001: return "Remote exception";
            case -1002: return "Bad response";
            case -1004: return "Failed to send intent";
            case -1005: return "User cancelled";
            default: return "Unknown response " + code;
        }
    }
}
