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
	private String [] roleNames;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getResourceId(getApplication(), "layout", "activity_setting"));
		this.bindButtons();
		this.initRoleTexts();
		WindowSizer.applyFullScreenSize(SettingActivity.this);
	}
	private void bindButtons(){
		ImageButton btn = (ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_btn"));
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SettingActivity.this.returnKind0();
			}
		});
		btn = (ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_btn_01"));
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SettingActivity.this.returnKind1Or3();
			}
		});
		btn = (ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_btn_02"));
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SettingActivity.this.returnKind4();
			}
		});
		btn = (ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_btn_03"));
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SettingActivity.this.returnKind5();
			}
		});
		btn = (ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_btn_04"));
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SettingActivity.this.returnKind6();
			}
		});
	}
	private void initRoleTexts(){
		int resId = ResourceLookup.getResourceId(getApplication(), "array", "rolesetting");
		this.roleNames = getResources().getStringArray(resId);
		if(GameValue.getLoginKind() == 4 || GameValue.getLoginKind() == 2){
			TextView text01 = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_text_01"));
			text01.setText(roleNames[0]);
			LinearLayout layout = (LinearLayout)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "Setting_layout_02"));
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
	private void returnKind0(){
		Intent intent = new Intent();
		intent.putExtra("reskind", 0);
		this.setResult(-1, intent);
		this.finish();
	}
	private void returnKind1Or3(){
		if(GameValue.getLoginKind() == 4 || GameValue.getLoginKind() == 2){
			Intent intent = new Intent();
			intent.putExtra("reskind", 1);
			this.setResult(-1, intent);
			this.finish();
		}else{
			Intent intent = new Intent();
			intent.putExtra("reskind", 3);
			this.setResult(-1, intent);
			this.finish();
		}
	}
	private void returnKind4(){
		Intent intent = new Intent();
		intent.putExtra("reskind", 4);
		this.setResult(-1, intent);
		this.finish();
	}
	private void returnKind5(){
		Intent intent = new Intent();
		intent.putExtra("reskind", 5);
		this.setResult(-1, intent);
		this.finish();
	}
	private void returnKind6(){
		Intent intent = new Intent();
		intent.putExtra("reskind", 6);
		this.setResult(-1, intent);
		this.finish();
	}
}
