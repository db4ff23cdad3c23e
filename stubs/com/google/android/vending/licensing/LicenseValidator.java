// Stand-in for the store licensing library's LicenseValidator: it hands the licence server's answer
// to the policy and tells the callback whether the policy then allows access.
package com.google.android.vending.licensing;

public class LicenseValidator {

    public final ServerManagedPolicy policy;
    public final LicenseCheckerCallback callback;

    public LicenseValidator(ServerManagedPolicy policy, NullDeviceLimiter deviceLimiter, LicenseCheckerCallback callback,
                            int nonce, String packageName, String versionCode) {
        this.policy = policy;
        this.callback = callback;
    }

    public void verify(int response) {
        policy.processServerResponse(response);
        if (policy.allowAccess()) {
            callback.allow(response);
        } else {
            callback.dontAllow(response);
        }
    }
}
