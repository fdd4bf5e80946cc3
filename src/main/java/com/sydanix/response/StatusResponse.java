/*
 * Gson-mapped status reply with an error text and an integer result code; toString shows both and
 * ends in two line breaks.
 */
package com.sydanix.response;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {
	@SerializedName("error")
	private String error;
	@SerializedName("result")
	private int result;
	public String getError() {
		return error;
	}
	public int getResult() {
		return result;
	}
	@Override
	public String toString() {
		return "Status [error=" + error + ", result=" + result + "]\n\n";
	}
}
