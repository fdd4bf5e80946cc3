/*
 * Fills a form with the role record held in GameValue and closes when its button is pressed. The
 * layout and every view are found by resource name through ResourceLookup, not through generated
 * constants, so each name string must match a resource.
 */
package com.sydanix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydanix.common.GameValue;
import com.sydanix.function.ResourceLookup;
import com.sydanix.function.WindowSizer;
import com.sydanix.response.RoleInfoResponse;

/**
 * Shows the role info that TokenCheck stored in GameValue. The back button closes the screen.
 */
public class RoleInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindButtons and showRoleInfo, because both look up views
		// inside it.
		setContentView(ResourceLookup.getResourceId(getApplication(), "layout", "activity_role_info"));
		this.bindButtons();
		this.showRoleInfo();
		WindowSizer.applyFullScreenSize(RoleInfoActivity.this);
	}

	private void bindButtons(){
		ImageButton btn = (ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "roleInfo_btn"));
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				RoleInfoActivity.this.finish();
			}
		});
	}

	private void showRoleInfo(){
		// The record must be present here; each getter result goes straight to setText.
		RoleInfoResponse info = GameValue.getRoleInfo();
		this.setText("eText_RoleInfo_001", info.getRealname());
		this.setText("textView3", info.getGender());
		this.setText("textView6", this.birthday(info));
		this.setText("eText_RoleInfo_006", info.getMobilephone());
		this.setText("eText_RoleInfo_008", info.getEmail());
		this.setText("eText_RoleInfo_007", info.getAddress());
	}

	/**
	 * Joins year, month and day with hyphens and no zero padding: 1990, 5 and 17 give 1990-5-17.
	 * Only when all three parts are empty is the field left blank, so a year alone gives 1990--.
	 */
	private String birthday(RoleInfoResponse info){
		String year = info.getBirthdayyear();
		String month = info.getBirthdaymonth();
		String day = info.getBirthdayday();
		if(year.equals("") && month.equals("") && day.equals("")){
			return "";
		}
		return year + "-" + month + "-" + day;
	}

	/**
	 * Looks the TextView up by its resource name on each call.
	 */
	private void setText(String idName, String value){
		TextView text = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", idName));
		text.setText(value);
	}
}
