package app.session;

import android.content.Context;

/**
 * A module that lives as long as SdkCore; init runs once when SdkCore creates it.
 */
public interface FrameworkModule {

	void init(Context context);
}
