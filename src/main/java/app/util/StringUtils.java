/*
 * Static helpers, most of them joining strings through concatenation or a StringBuilder whose
 * initial capacity the caller picks. Others read string resources from MainActivity to compare
 * them or to reset a Library flag. The rest log a fragment description or read a strong binder
 * from a Parcel before recycling it.
 */
package app.util;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.library.model.Library;

import b.d.b.a.d.r.e;
import b.d.b.a.e.a_2;

import com.LanvaNia.TaoTeChing.MainActivity;

import java.io.File;

import org.xmlpull.v1.XmlPullParser;

public class StringUtils {

    public static int sumLength(String text, int added) {
        // String.valueOf turns null into "null", so a null text counts as 4; sumLength("abc", 2)
        // gives 5.
        return String.valueOf(text).length() + added;
    }

    public static RemoteException logRemoteError(String message, Throwable throwable) {
        e.L0(message, throwable);
        // The new RemoteException is returned, not thrown, and carries neither message nor cause;
        // callers throw it themselves.
        return new RemoteException();
    }

    public static String concatWithFile(String tag, File file, String msg) {
        // Concatenation uses the File's toString, and any null argument appears as the text
        // "null".
        return tag + file + msg;
    }

    public static String concat(String path, String filename) {
        return path + filename;
    }

    public static String concat3(String path1, String path2, String path3) {
        return path1 + path2 + path3;
    }

    public static String appendAll(StringBuilder sb, String str1, String str2) {
        // Appends into the caller's builder, so the added text stays in sb after return.
        sb.append(str1);
        sb.append(str2);
        return sb.toString();
    }

    public static String appendPosition(XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    public static StringBuilder newBuilder4(int initialCapacity,
                                            String tag, String s1, String s2, String s3) {
        // Capacity only sizes the first buffer; the builder grows as needed, and the builder
        // itself is returned for further appends.
        StringBuilder sb = new StringBuilder(initialCapacity);
        sb.append(tag);
        sb.append(s1);
        sb.append(s2);
        sb.append(s3);
        return sb;
    }

    public static StringBuilder newBuilderWith(String s) {
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        return sb;
    }

    public static void resetFlagFromResource(MainActivity activity, int key, Library library) {
        // The resource id is resolved to its string, and that string becomes the flag key set to
        // false.
        library.resetFlag(activity.getResources().getString(key));
    }

    public static void logFragment(StringBuilder sb, Fragment fragment, String tag) {
        sb.append(fragment);
        Log.d(tag, sb.toString());
    }

    public static boolean matchesResource(MainActivity activity, int key, String expected) {
        String res = activity.getResources().getString(key);
        // Calls equals on expected, so a null expected throws NullPointerException.
        return expected.equals(res);
    }

    public static a_2 readServiceFrom(Parcel data) {
        IBinder binder = data.readStrongBinder();
        a_2 result = a_2.a_3.X(binder);
        // The parcel is recycled here, so callers must not read from data after this returns.
        data.recycle();
        return result;
    }

    public static String buildIntString(int initialCapacity, String prefix, int value) {
        StringBuilder sb = new StringBuilder(initialCapacity);
        sb.append(prefix);
        // The int is appended in decimal, so ("id=", 7) gives "id=7".
        sb.append(value);
        return sb.toString();
    }

    public static String concatLong(int capacity, String prefix, long value, String suffix) {
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(prefix);
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String concat2(int initialCapacity, String str1, String str2) {
        StringBuilder sb = new StringBuilder(initialCapacity);
        sb.append(str1);
        sb.append(str2);
        return sb.toString();
    }

    public static String concat4(int initialCapacity, String s1, String s2, String s3) {
        StringBuilder sb = new StringBuilder(initialCapacity);
        sb.append(s1);
        sb.append(s2);
        sb.append(s3);
        return sb.toString();
    }

    public static String appendViewDescription(RecyclerView view, StringBuilder sb) {
        String desc = view.A();
        sb.append(desc);
        return sb.toString();
    }

    public static String concatWithInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

}
