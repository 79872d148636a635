/*
 * Lets the user edit the stored "url" preference, prefilled with a default when none is saved.
 * Saving stores the trimmed text, starts Start_Activity, and finishes this screen.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.ScreenUtil;

@SuppressLint("InflateParams")
public class UrlSetting_Activity extends MyFone_Base_Activity{
	private EditText urlEditText = null;
	private Button saveButton = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		urlEditText.setText(PrefsHelper.getInstance().getString("url", "https://mobile-api.example/mc2api/"));
	}
	
	/*
	 * 介面物件和物件處理初始化
	 */
	private void initViews() {
		initFrame(true);
		hideTitleBar();
		// The layout is inflated by hand and added to mainLayout at full screen size with a
		// background, instead of going through setContentLayout.
		contentView = LayoutInflater.from(UrlSetting_Activity.this).inflate(R.layout.activity_urlsetting, null);
		android.widget.LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(),ScreenUtil.getScreenHeight());
		contentView.setLayoutParams(layoutparams);
		contentView.setBackgroundResource(R.drawable.bk_start);
		urlEditText = (EditText) contentView.findViewById(R.id.editText1);
		saveButton = (Button) contentView.findViewById(R.id.button1);
		saveButton.setOnClickListener(this); 
		mainLayout.addView(contentView);
	}
	
	@Override
	public void onClick(View v){
		// Only the save button registers this listener. Empty input is stored as an empty string.
		PrefsHelper.getInstance().putString("url",urlEditText.getText().toString().trim());
		Intent intent = new Intent();
		intent.setClass(UrlSetting_Activity.this,Start_Activity.class);
		startActivity(intent);
		finish();
	}
}
