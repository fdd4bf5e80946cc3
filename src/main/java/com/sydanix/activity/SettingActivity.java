/*
 * Shows a settings screen whose labels and visible rows follow the login kind held in GameValue,
 * and hands the tapped choice back to the caller. onCreate inflates the layout by resource name,
 * wires five image buttons, fills the labels, then sizes the window. Each button ends the activity
 * with RESULT_OK and an int extra "reskind", and the caller reads that code to decide what to open
 * next.
 */
package com.sydanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydanix.common.GameValue;
import com.sydanix.function.ResourceLookup;
import com.sydanix.function.WindowSizer;

public class SettingActivity extends Activity {
	/**
	 * Label strings from the "rolesetting" array; the code reads entries 0 and 2 to 5, so the
	 * array needs at least six entries when the login kind is 1.
	 */
	private String [] roleNames;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name at run time, so these names must match the
		// resources packaged with the app.
		setContentView(ResourceLookup.getResourceId(getApplication(), "layout", "activity_setting"));
		// Buttons and labels are found only after setContentView; called earlier, findViewById
		// would return null.
		this.bindButtons();
		this.initRoleTexts();
		WindowSizer.applyFullScreenSize(SettingActivity.this);
	}
	/**
	 * Reskind codes sent back: close 0, first row 1 or 3, and the next three rows 4, 5 and 6.
	 */
	private void bindButtons(){
		ImageButton btn = (ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_btn"));
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SettingActivity.this.returnClose();
			}
		});
		btn = (ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_btn_01"));
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SettingActivity.this.returnChangePasswordOrBind();
			}
		});
		btn = (ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_btn_02"));
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SettingActivity.this.returnFacebookBind();
			}
		});
		btn = (ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_btn_03"));
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SettingActivity.this.returnGoogleBind();
			}
		});
		btn = (ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_btn_04"));
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SettingActivity.this.returnNaverBind();
			}
		});
	}
	/**
	 * Login kinds 4 and 2 get one row labelled with entry 0 and rows 2 to 4 hidden; kind 1 gets
	 * all four rows labelled with entries 2 to 5; any other kind leaves the layout's own texts and
	 * visibility as they are.
	 */
	private void initRoleTexts(){
		int resId = ResourceLookup.getResourceId(getApplication(), "array", "rolesetting");
		this.roleNames = getResources().getStringArray(resId);
		if(GameValue.getLoginKind() == 4 || GameValue.getLoginKind() == 2){
			TextView text01 = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_text_01"));
			text01.setText(roleNames[0]);
			LinearLayout layout = (LinearLayout)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_layout_02"));
			// INVISIBLE keeps the hidden rows' space, so the first row stays where the layout put
			// it.
			layout.setVisibility(View.INVISIBLE);
			layout = (LinearLayout)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_layout_03"));
			layout.setVisibility(View.INVISIBLE);
			layout = (LinearLayout)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_layout_04"));
			layout.setVisibility(View.INVISIBLE);
		}else if(GameValue.getLoginKind() == 1){
			TextView text01 = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_text_01"));
			text01.setText(roleNames[2]);
			TextView text02 = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_text_02"));
			text02.setText(roleNames[3]);
			TextView text03 = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_text_03"));
			text03.setText(roleNames[4]);
			TextView text04 = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_text_04"));
			text04.setText(roleNames[5]);
		}
	}
	/**
	 * Closing is also reported as RESULT_OK, told apart only by reskind 0.
	 */
	private void returnClose(){
		Intent intent = new Intent();
		intent.putExtra("reskind", 0);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
	/**
	 * The first button means two things: reskind 1 for login kinds 4 and 2, reskind 3 for every
	 * other kind, matching the label chosen in initRoleTexts.
	 */
	private void returnChangePasswordOrBind(){
		if(GameValue.getLoginKind() == 4 || GameValue.getLoginKind() == 2){
			Intent intent = new Intent();
			intent.putExtra("reskind", 1);
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else{
			Intent intent = new Intent();
			intent.putExtra("reskind", 3);
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}
	private void returnFacebookBind(){
		Intent intent = new Intent();
		intent.putExtra("reskind", 4);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
	private void returnGoogleBind(){
		Intent intent = new Intent();
		intent.putExtra("reskind", 5);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
	private void returnNaverBind(){
		Intent intent = new Intent();
		intent.putExtra("reskind", 6);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
}
