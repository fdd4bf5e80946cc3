/*
 * Gson fills this profile reply from the JSON keys named in the annotations. Every profile getter
 * returns an empty string for a missing value, so the result can go straight into a text field;
 * getError can return null, and countrycode has no getter. GameValue starts with an empty
 * instance, so before any role is stored the profile getters all give empty strings.
 */
package com.sydanix.response;

import com.google.gson.annotations.SerializedName;

public class RoleInfoResponse {
	@SerializedName("error")
	private String error;
	@SerializedName("realname")
	private String realname;
	@SerializedName("birthdayyear")
	private String birthdayyear;
	@SerializedName("birthdaymonth")
	private String birthdaymonth;
	@SerializedName("birthdayday")
	private String birthdayday;
	@SerializedName("gender")
	private String gender;
	@SerializedName("countrycode")
	private String countrycode;
	@SerializedName("mobilephone")
	private String mobilephone;
	@SerializedName("email")
	private String email;
	@SerializedName("address")
	private String address;
	public String getError() {
		return error;
	}
	/**
	 * Null becomes an empty string here and in each getter below.
	 */
	public String getBirthdayday() {
		if(birthdayday != null){
			return birthdayday;
		}else{
			return "";
		}
	}
	public String getBirthdaymonth() {
		if(birthdaymonth != null){
			return birthdaymonth;
		}else{
			return "";
		}
	}
	public String getBirthdayyear() {
		if(birthdayyear != null){
			return birthdayyear;
		}else{
			return "";
		}
	}
	public String getGender() {
		if(gender != null){
			return gender;
		}else{
			return "";
		}
	}
	public String getMobilephone() {
		if(mobilephone != null){
			return mobilephone;
		}else{
			return "";
		}
	}
	public String getRealname() {
		if(realname != null){
			return realname;
		}else{
			return "";
		}
	}
	public String getAddress() {
		if(address != null){
			return address;
		}else{
			return "";
		}
	}
	public String getEmail() {
		if(email != null){
			return email;
		}else{
			return "";
		}
	}

	/**
	 * Prints the raw fields, so missing values show as null, unlike through the getters.
	 */
	@Override
	public String toString() {
		return "Role [error=" + error + ", realname=" + realname
				+ ", birthdayyear=" + birthdayyear + ", birthdaymonth=" + birthdaymonth
				+ ", birthdayday=" + birthdayday + ", gender=" + gender 
				+ ", countrycode=" + countrycode + ", mobilephone=" + mobilephone
				+ ", email=" + email + ", address=" + address
				+ "]\n\n";
	}		
}
