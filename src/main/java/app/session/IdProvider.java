package app.session;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device's ids once, in the background, then posts IdProviderEvent. There are no
 * Play services and no phone permission here, so advertisingInfo and hashedImei stay null.
 */
public class IdProvider {

	public enum Status {
		NONE,
		FINISHED
	}

	public static IdProvider instance;

	public volatile Status status = Status.NONE;
	public volatile String deviceId;
	public volatile b.d.b.a.a.n.a_2.a_3 advertisingInfo;
	public volatile byte[] hashedImei;

	public static synchronized IdProvider getInstance() {
		if (instance == null) {
			instance = new IdProvider();
		}
		return instance;
	}

	public void start(final Context context) {
		SdkCore.instance.post(new BackgroundTask() {
			@Override
			public void run() {
				deviceId = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				status = Status.FINISHED;
				new IdProviderEvent().post();
			}
		});
	}
}
