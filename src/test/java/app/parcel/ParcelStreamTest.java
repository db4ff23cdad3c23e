/*
 * Round-trip tests for ParcelStream over a single Parcel. Keyed blocks written by a stream and by
 * a child from createChild are found again by seekKey after the parcel is rewound. Null, filled
 * and empty byte arrays also come back distinctly.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelStreamTest {

    @Test
    public void blocksReadBackBySeekKey() {
        Parcel parcel = Parcel.obtain();
        ParcelStream out = new ParcelStream(parcel);
        out.beginBlock(1);
        out.writeInt(11);
        out.beginBlock(2);
        out.writeBoolean(true);
        out.beginBlock(9);
        out.beginBlock(10);
        ParcelCacheBase child = out.createChild();
        child.beginBlock(5);
        child.writeString("five");
        child.endBlock();
        out.beginBlock(11);
        out.endBlock();

        // Rewinds the parcel so that a new stream reads from the first block.
        parcel.setDataPosition(0);
        ParcelStream in = new ParcelStream(parcel);
        assertTrue(in.seekKey(2));
        assertTrue(in.readBoolean());
        assertTrue(in.seekKey(9));
        assertTrue(in.seekKey(10));
        ParcelCacheBase inner = in.createChild();
        assertTrue(inner.seekKey(5));
        assertEquals("five", inner.readString());
        // Key 9 was written by the outer stream, so the child's lookup fails: a child searches
        // only its own blocks.
        assertFalse(inner.seekKey(9));
        // Key 3 was never written. The outer stream can still find key 11 after this failed
        // search.
        assertFalse(in.seekKey(3));
        assertTrue(in.seekKey(11));
    }

    @Test
    public void byteArraysWithNull() {
        Parcel parcel = Parcel.obtain();
        ParcelStream out = new ParcelStream(parcel);
        // Null, three bytes and zero bytes are written in turn, so the reads must tell null apart
        // from an empty array.
        out.writeByteArray(null);
        out.writeByteArray(new byte[] {1, 2, 3});
        out.writeByteArray(new byte[0]);
        parcel.setDataPosition(0);
        ParcelStream in = new ParcelStream(parcel);
        assertNull(in.readByteArray());
        assertArrayEquals(new byte[] {1, 2, 3}, in.readByteArray());
        assertArrayEquals(new byte[0], in.readByteArray());
    }
}
