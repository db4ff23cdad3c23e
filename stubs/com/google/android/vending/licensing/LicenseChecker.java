// Stand-in for the store licensing library's LicenseChecker. Its context binds the licence server
// stand-in (LicenseServer) whatever the intent, and that server answers every check NOT_LICENSED:
// no key or setting passes it.
package com.google.android.vending.licensing;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.Queue;

public class LicenseChecker implements ServiceConnection {

    public static final SecureRandom RANDOM = new SecureRandom();

    public final ServerManagedPolicy mPolicy;
    public final String mPackageName;
    public final String mVersionCode;
    public final Context mContext;
    public final Queue<LicenseValidator> mPendingChecks = new LinkedList<>();
    public LicenseServer mService;

    /** The public key is not read: the server stand-in checks none. */
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
        mPolicy = policy;
        mPackageName = context.getPackageName();
        String versionCode;
        try {
            versionCode = String.valueOf(context.getPackageManager().getPackageInfo(mPackageName, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = "";
        }
        mVersionCode = versionCode;
        mContext = new ContextWrapper(context) {
            @Override
            public boolean bindService(Intent service, ServiceConnection connection, int flags) {
                // Connected later on the main thread, as a real bind is, once the caller has
                // queued its check.
                new Handler(Looper.getMainLooper()).post(() ->
                        connection.onServiceConnected(new ComponentName(this, LicenseServer.class), new LicenseServer()));
                return true;
            }
        };
    }

    public void handleServiceConnectionError(LicenseValidator validator) {
        validator.verify(ServerManagedPolicy.RETRY);
    }

    public void runChecks() {
        LicenseValidator validator;
        while ((validator = mPendingChecks.poll()) != null) {
            mService.checkLicense(validator);
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        mService = (LicenseServer) service;
        runChecks();
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    /** The licence server stand-in: it refuses every check. */
    public static class LicenseServer extends Binder {
        public void checkLicense(LicenseValidator validator) {
            validator.verify(ServerManagedPolicy.NOT_LICENSED);
        }
    }
}
