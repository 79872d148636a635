/*
 * A screen whose only behaviour is reporting "AccountInfo" to the tracker on each resume.
 */
package com.solnonia.activity.myaccount;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import tracking.ActivityTracker;

import com.solnonia.activity.MyFone_Base_Activity;

public class PersonalSetting_Activity extends MyFone_Base_Activity implements View.OnClickListener {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
	public final void onResume() {
		super.onResume();
		ActivityTracker.trackScreen(this, "AccountInfo");
	}

    @Override
	public void onClick(View v) {
	}

	/**
	 * These overrides are deliberately empty, so the base class's reload, response, status and
	 * error hooks do nothing on this screen.
	 */
	@Override
	public final void reload() {}

    @Override
	public final void handleResponse(Message msg) {}

    @Override
	public final void onStatus(int status) {}

    @Override
	public final void onError(int task) {}
}
