package com.solnonia.activity.special;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The screen's dialog handler: when the message box that reports a failed load closes (ITEM 20),
 * the screen closes.
 */
public class SpecialProductListHandler extends Handler {
	public final WeakReference<Activity> activityRef;

	public SpecialProductListHandler(Activity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		Activity activity = activityRef.get();
		if (activity != null && msg.getData().getInt("ITEM") == 20) {
			activity.finish();
		}
	}
}
