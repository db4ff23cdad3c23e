/*
 * Declares a keyed stream of typed values for subclasses: they read and write booleans, byte
 * arrays, char sequences, ints, parcelables and strings. Values are grouped in blocks that
 * beginBlock opens under an int key and endBlock closes, and seekKey looks a key up. The base
 * class only keeps the three maps it is given and neither fills nor reads them itself.
 */
package app.parcel;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Keyed block stream over some storage; the caches of reflective read and write methods and of
 * classes are shared with the child streams.
 */
public abstract class ParcelCacheBase {

    /**
     * The references are final, but the maps stay mutable, so an entry added through one stream is
     * seen by every stream holding the same map.
     */
    public final ArrayMap<String, Method> readMethods;
    public final ArrayMap<String, Method> writeMethods;
    public final ArrayMap<String, Class> classes;

    /**
     * Stores the three maps as given, without copying, so a caller can pass the same instances to
     * several streams.
     */
    public ParcelCacheBase(final ArrayMap<String, Method> readMethods,
                           final ArrayMap<String, Method> writeMethods,
                           final ArrayMap<String, Class> classes) {
        this.readMethods = readMethods;
        this.writeMethods = writeMethods;
        this.classes = classes;
    }

    public abstract boolean readBoolean ();

    public abstract byte[] readByteArray ();

    public abstract CharSequence readCharSequence ();

    public abstract int readInt ();

    public abstract <E extends Parcelable> E readParcelable ();

    public abstract String readString ();

    public abstract void beginBlock (int key);

    public abstract void endBlock ();

    /**
     * Returns a new stream; whether it shares this one's maps depends on the subclass.
     */
    public abstract ParcelCacheBase createChild ();

    /**
     * Reports through its boolean whether the key was found; what it means depends on the
     * subclass.
     */
    public abstract boolean seekKey (int key);

    public abstract void writeBoolean (boolean value);

    public abstract void writeByteArray (byte[] value);

    public abstract void writeCharSequence (CharSequence value);

    public abstract void writeInt (int value);

    public abstract void writeParcelable (Parcelable value);

    public abstract void writeString (String value);
}
