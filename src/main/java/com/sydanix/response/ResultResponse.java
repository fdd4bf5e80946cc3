/*
 * Gson maps the reply's error key onto this object, read through one getter.
 */
package com.sydanix.response;

import com.google.gson.annotations.SerializedName;

public class ResultResponse {
	@SerializedName("error")
	private String error;

	public String getError() {
		return error;
	}

	@Override
	public String toString() {
		return "Result [error=" + error + "]\n\n";
	}
}
