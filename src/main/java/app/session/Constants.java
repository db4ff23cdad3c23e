/*
 * Holds a single shared integer constant whose value is zero.
 */
package app.session;

public class Constants {

	public static final int DEFAULT = 0;

}
