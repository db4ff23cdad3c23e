/*
 * Serializes an error report into a binary record: a short version, a long timestamp, three
 * modified-UTF strings, a kind byte and a second byte, then, when a throwable is present, a
 * length-prefixed stack trace. A write failure yields an empty array instead of an exception.
 */
package app.session;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ErrorReport {

    public int version;
    public long timestamp;
    public String eventName;
    public String sessionId;
    public String details;
    public Throwable throwable;

    public ErrorReport(final int version, final long timestamp, final String eventName,
                       final String sessionId, final String details, final Throwable throwable) {
        this.version = version;
        this.timestamp = timestamp;
        this.eventName = eventName;
        this.sessionId = sessionId;
        this.details = details;
        this.throwable = throwable;
    }

    public byte[] toByteArray() {
        byte[] result;
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;
        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            // writeShort keeps only the low 16 bits of version.
            dos.writeShort(version);
            dos.writeLong(timestamp);
            // writeUTF throws NullPointerException on null, which isn't caught, so eventName,
            // sessionId and details must be non-null; a string over 65535 encoded bytes raises an
            // IOException and gives the empty result.
            dos.writeUTF(eventName);
            dos.writeUTF(sessionId);
            dos.writeUTF(details);
            // Kind byte is 3 for an uncaught report with a throwable, 2 for any other throwable
            // and 1 without one; the next byte is 2 or 0 to match.
            if (throwable != null) {
                if ("uncaught".equals(this.eventName)) {
                    dos.writeByte(3); // Uncaught, with stack trace.
                } else {
                    dos.writeByte(2); // With stack trace.
                }
                dos.writeByte(2);
                final StringBuilder builder = new StringBuilder("");
                final String newLine = System.getProperty("line.separator");
                StackTraceElement trace[] = throwable.getStackTrace();
                for (StackTraceElement element : trace) {
                    builder.append(element);
                    builder.append(newLine);
                }
                // Only the direct cause's frames follow, after a blank line and a "Caused by: "
                // label; deeper causes and exception messages are not written.
                if (throwable.getCause() != null) {
                    builder.append(newLine);
                    builder.append("Caused by: ");
                    trace = throwable.getCause().getStackTrace();
                    for (StackTraceElement element : trace) {
                        builder.append(element);
                        builder.append(newLine);
                    }
                }

                final String stackTrace = builder.toString();
                // getBytes uses the platform default charset, and the int prefix counts bytes, not
                // characters.
                final byte[] stackTraceBytes = stackTrace.getBytes();
                dos.writeInt(stackTraceBytes.length);
                dos.write(stackTraceBytes);
            } else {
                dos.writeByte(1); // Without stack trace.
                dos.writeByte(0);
            }
            dos.flush();
            result = bos.toByteArray();
        } catch (final IOException ignored) {
            result = new byte[0];
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (final Throwable ignored) {
            }
        }
        return result;
    }
}
