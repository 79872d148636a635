/*
 * Points the GCM broadcast receiver at GCMIntentService, so received GCM intents are handled
 * there.
 */
package com.solnonia.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
	
		return GCMIntentService.class.getName();
	}
}
