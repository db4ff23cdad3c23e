// Stand-in for the store licensing library's ServerManagedPolicy: it keeps the last answer of the
// licence server and allows access only after a LICENSED answer.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

    public static final int LICENSED = 256;
    public static final int NOT_LICENSED = 561;
    public static final int RETRY = 291;

    public int lastResponse = RETRY;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }

    public void processServerResponse(int response) {
        lastResponse = response;
    }

    public boolean allowAccess() {
        return lastResponse == LICENSED;
    }
}
