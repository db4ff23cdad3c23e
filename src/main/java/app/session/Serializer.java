/*
 * Writes one value of type T to a stream, as DataBlock's serializer and SenderIndex's list format
 * do.
 */
package app.session;

import java.io.IOException;
import java.io.OutputStream;

public interface Serializer<T> {

    void serialize(OutputStream out, T value) throws IOException;
}
