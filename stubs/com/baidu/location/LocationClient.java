package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the Baidu location SDK's client, as a device with no fix of its own: once a test or
 * a run handed it a position (setPosition), a started client reports it on the main looper, on
 * start(), on requestLocation() and every scan span.
 */
public class LocationClient {

	private static BDLocation position;

	private BDLocationListener listener;
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (started && position != null && listener != null) {
				listener.onReceiveLocation(position);
			}
		}
	};

	private Runnable scan = new Runnable() {
		@Override
		public void run() {
			fix.run();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/** Hands the device a position; every fix from now on reports it. */
	public static void setPosition(double latitude, double longitude) {
		position = new BDLocation(latitude, longitude);
	}

	/** Takes the position away: no fix is reported any more. */
	public static void clearPosition() {
		position = null;
	}

	public LocationClient(Context context) {
	}

	public void setAccessKey(String accessKey) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		handler.post(fix);
	}
}
