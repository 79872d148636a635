package com.solnonia.activity.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Told by step 1's error dialog (ITEM 20) when it closes: without the product's purchase options
 * the screen cannot go on, so it finishes.
 */
public class ResultHandler extends Handler {
	public final WeakReference<Activity> activityRef;

	public ResultHandler(Activity activity) {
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
