// Stand-in for an obfuscated Play-services binder interface (b.d.b.a.e.a_2); a_3.X wraps a binder
// as that interface.
package b.d.b.a.e;

import android.os.IBinder;
import android.os.IInterface;

public interface a_2 extends IInterface {

    class a_3 {
        public static a_2 X(IBinder binder) {
            return binder == null ? null : () -> binder;
        }
    }
}
