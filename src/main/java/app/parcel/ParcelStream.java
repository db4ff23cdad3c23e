/*
 * Reads and writes values in an Android Parcel as a sequence of keyed blocks, each headed by its
 * byte length and an int key. Writers call beginBlock for each key, which first closes the
 * previous block by back-patching its length, and a final endBlock closes the last one. Readers
 * call seekKey to jump from block to block using those lengths, and createChild to get a nested
 * stream limited to the block just found, with two more spaces of indent and the same reflection
 * caches. Primitive reads and writes pass straight to the Parcel in matching pairs.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import app.util.StringUtils;

import java.lang.reflect.Method;

public class ParcelStream extends ParcelCacheBase {
    
    public final Parcel parcel;
    /**
     * Maps each key written by beginBlock to the parcel position of its length placeholder.
     */
    public final SparseIntArray positions = new SparseIntArray ();
    public final int startPos;
    public final int endPos;
    public final String indent;
    /**
     * Key of the block last begun for writing; it stays -1 until beginBlock is first called, so
     * endBlock does nothing before then.
     */
    public int blockStart = -1;
    /**
     * Position of the next block header to read; seekKey advances it by each block's length.
     */
    public int readPos = 0;
    public int currentKey = -1;
    
    public ParcelStream (final Parcel parcel) {
        // Covers the parcel from its current position to its end, with fresh empty caches.
        this (parcel, parcel.dataPosition (), parcel.dataSize (), "", 
              new ArrayMap<String, Method> (),
              new ArrayMap<String, Method> (),
              new ArrayMap<String, Class> ());
    }
    
    public ParcelStream (final Parcel parcel, 
                         final int startPos, 
                         final int endPos, 
                         final String indent, 
                         final ArrayMap<String, Method> readMethods, 
                         final ArrayMap<String, Method> writeMethods, 
                         final ArrayMap<String, Class> classes) 
    {
        super (readMethods, writeMethods, classes);
        this.parcel = parcel;
        this.startPos = startPos;
        this.endPos = endPos;
        this.readPos = startPos;
        this.indent = indent;
    }
    
    @Override
    public boolean readBoolean () {
        return parcel.readInt () != 0;
    }

    @Override
    public byte[] readByteArray () {
        // A length of -1, as writeByteArray writes for null, gives null back.
        final int len = parcel.readInt ();
        if (len >= 0) {
            final byte[] bytes = new byte[len];
            parcel.readByteArray (bytes);
            return bytes;
        }
        return null;
    }

    @Override
    public CharSequence readCharSequence () {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel (parcel);
    }

    @Override
    public int readInt () {
            return parcel.readInt ();
    }

    @Override
    public <E extends Parcelable> E readParcelable () {
        return parcel.readParcelable (ParcelStream.class.getClassLoader ());
    }
    
    @Override
    public String readString () {
        return parcel.readString ();
    }
    
    @Override
    public void beginBlock (final int key) {
        endBlock ();
        blockStart = key;
        positions.put (key, parcel.dataPosition ());
        // Placeholder for the block length, overwritten later by endBlock; the key follows it.
        parcel.writeInt (0);
        parcel.writeInt (key);
    }

    @Override
    public void endBlock () {
        if (blockStart >= 0) {
            final int startBlock = positions.get (blockStart);
            final int blockEnd = parcel.dataPosition ();
            parcel.setDataPosition (startBlock);
            // The length counts from the placeholder, so it includes the 8 header bytes: key 3
            // with a 4-byte payload stores 12.
            parcel.writeInt (blockEnd - startBlock);
            parcel.setDataPosition (blockEnd);
        }
    }
    
    @Override
    public ParcelCacheBase createChild () {
        return new ParcelStream (
                parcel, 
                parcel.dataPosition (), 
                readPos == startPos ? endPos : readPos,
                StringUtils.appendAll (new StringBuilder (), indent, "  "),
                readMethods,
                writeMethods,
                classes);
    }
    
    @Override
    public boolean seekKey (final int key) {
        while (readPos < endPos) {
            if (currentKey == key) {
                return true;
            }
            
            // Keys are compared as numbers, so blocks must be written in increasing key order for
            // this early stop to be right. The initial -1 sorts before any non-negative key.
            if (currentKey > key) {
                return false;
            }
            
            parcel.setDataPosition (readPos);
            final int blockLen = parcel.readInt ();
            currentKey = parcel.readInt ();
            // Because the stored length includes the header, this lands on the next block's
            // header.
            readPos += blockLen;
        }
        return currentKey == key;
    }

    @Override
    public void writeBoolean (boolean value) {
        parcel.writeInt (value ? 1 : 0);
    }

    @Override
    public void writeByteArray (byte[] value) {
        if (value != null) {
            parcel.writeInt (value.length);
            parcel.writeByteArray (value);
        } else {
            // -1 marks null so that readByteArray can tell it apart from an empty array.
            parcel.writeInt (-1);
        }
    }

    @Override
    public void writeCharSequence (CharSequence value) {
        TextUtils.writeToParcel (value, parcel, 0);
    }

    @Override
    public void writeInt (int value) {
        parcel.writeInt (value);
    }

    @Override
    public void writeParcelable (Parcelable value) {
        parcel.writeParcelable (value, 0);
    }

    @Override
    public void writeString (String value) {
        parcel.writeString (value);
    }
    
}
