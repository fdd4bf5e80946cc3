/*
 * Gson maps a reply's error and loginid keys onto this read-only object; toString ends with two
 * newlines.
 */
package com.sydanix.response;

import com.google.gson.annotations.SerializedName;

public class AccountResponse {
	@SerializedName("error")
	private String error;
	@SerializedName("loginid")
	private String loginid;
	public String getError() {
		return error;
	}
	public String getLoginid() {
		return loginid;
	}
	@Override
	public String toString() {
		return "Account [error=" + error + ", loginid=" + loginid + "]\n\n";
	}
}
