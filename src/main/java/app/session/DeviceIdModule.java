/*
 * Collects device identifiers and times the session. start subscribes to the provider's finished
 * event, records wall-clock and elapsed start times, stores identifiers at once if the provider
 * has already finished, and queues a configuration load. Each finished event refills the map, stop
 * unsubscribes, and end records the duration.
 */
package app.session;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class DeviceIdModule implements Module {

	public final Map<IdType, byte[]> idValues = new HashMap<>();

	/**
	 * Stays -1 until end is called, then holds elapsed milliseconds since start.
	 */
	public long durationMillis;

	public SdkEventListener<IdProviderEvent> idListener = new SdkEventListener<IdProviderEvent>() {
		@Override
		public void onEvent(IdProviderEvent event) {
			storeIds();
		}
	};

	public long startElapsedMillis;

	public long startTimeMillis;

    public DeviceIdModule() {
        this.startTimeMillis = 0L;
        this.startElapsedMillis = 0L;
        this.durationMillis = -1L;
    }

	@Override
	public void start(final Context context) {
		EventDispatcher.getInstance().subscribe("com.flurry.android.sdk.IdProviderFinishedEvent",
				this.idListener);
        this.startTimeMillis = System.currentTimeMillis();
        this.startElapsedMillis = SystemClock.elapsedRealtime();
		final IdProvider state = IdProvider.getInstance();
        // Covers a provider that finished before the subscription; a later event only rewrites the
        // same keys.
        if (IdProvider.Status.FINISHED.equals(state.status)) {
            storeIds();
        }
		SdkCore.instance.post(new BackgroundTask() {
			@Override
			public void run() {
				final ConfigLoader loader = ConfigLoader.getInstance();
				synchronized (loader) {
					// Loads configuration only while fewer than three attempts have been made,
					// checked under the loader's lock.
					if (loader.loadAttempts < 3) {
						loader.load();
					}
				}
			}
		});
	}

	public final void storeIds() {
		// Locks the map so event-driven and start-time refreshes don't interleave; a null
		// identifier is skipped, leaving any earlier value for that type.
		synchronized (this.idValues) {
			final b.d.b.a.a.n.a_2.a_3 gaid = IdProvider.getInstance().advertisingInfo;
			String advId;
			if (gaid == null) {
				advId = null;
			} else {
				advId = gaid.a;
			}
            if (advId != null) {
                idValues.put(IdType.AndroidAdvertisingId, SdkUtils.toBytes(advId));
            }
			final String deviceId = IdProvider.getInstance().deviceId;
			if (deviceId != null) {
				idValues.put(IdType.DeviceId, SdkUtils.toBytes(deviceId));
			}
			final byte[] sha1Imei = IdProvider.getInstance().hashedImei;
            if (sha1Imei != null) {
                idValues.put(IdType.Sha1Imei, sha1Imei);
            }
		}
	}

	@Override
	public void stop() {
		EventDispatcher.getInstance().unsubscribe("com.flurry.android.sdk.IdProviderFinishedEvent",
				this.idListener);
	}

	@Override
	public void pause(Context context) {
	}

	@Override
	public void end(Context context) {
        this.durationMillis = SystemClock.elapsedRealtime() - this.startElapsedMillis;
	}
}
