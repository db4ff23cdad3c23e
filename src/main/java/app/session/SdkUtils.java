/*
 * Encodes a string as UTF-8 bytes; a null value throws NullPointerException.
 */
package app.session;

import java.nio.charset.StandardCharsets;

public final class SdkUtils {

	public static byte[] toBytes(final String value) {
		return value.getBytes(StandardCharsets.UTF_8);
	}
}
