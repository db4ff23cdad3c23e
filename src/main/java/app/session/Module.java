/*
 * Lifecycle contract for session modules; stop alone takes no Context.
 */
package app.session;

import android.content.Context;

public interface Module {

	void start(Context context);

	void pause(Context context);

	void end(Context context);

	void stop();
}
