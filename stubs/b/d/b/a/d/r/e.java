// Stand-in for an obfuscated Play-services logging class (b.d.b.a.d.r.e): L0 logs an error.
package b.d.b.a.d.r;

import android.util.Log;

public class e {

    public static void L0(String message, Throwable throwable) {
        Log.e("e", message, throwable);
    }
}
