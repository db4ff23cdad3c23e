/*
 * Unit checks of small helpers: a CipherUtil char builder, StringUtils.sumLength with a null
 * argument, reading a binder interface back from a Parcel, and the version code and version name
 * from the test manifest.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Parcel;

import app.core.AppUtils;
import app.core.CipherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void charCodeIsBitsPlusMiddle() {
        // valid indexes: _bits <= _right < _left
        assertEquals("A", CipherUtil.buildCharCode(60, 25, 50, 40));
    }

    @Test
    public void stringHelpers() {
        assertEquals(6, StringUtils.sumLength(null, 2));
        Binder binder = new Binder();
        Parcel data = Parcel.obtain();
        data.writeStrongBinder(binder);
        data.setDataPosition(0);
        // Within one process the parcel returns the same Binder object, so asBinder is identical
        // to the one written.
        assertSame(binder, StringUtils.readServiceFrom(data).asBinder());
    }

    @Test
    public void versionFromManifest() {
        // These values come from the manifest that Robolectric loads for the test app.
        assertEquals(1, AppUtils.getVersionCode(RuntimeEnvironment.getApplication()));
        assertEquals("1.0", AppUtils.getVersionName(RuntimeEnvironment.getApplication()));
    }
}
