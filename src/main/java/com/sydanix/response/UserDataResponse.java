/*
 * Gson fills this user reply: login id, token, red point counts and per-item arrays for gifts,
 * actions and vip. GameValue keeps one instance, sums and zeroes its arrays, and overwrites the
 * login id and counts during a session. The array getters never return null, handing back a new
 * one-element zero array when none was received; that array is kept only if passed back to a
 * setter.
 */
package com.sydanix.response;

import com.google.gson.annotations.SerializedName;

public class UserDataResponse {
	@SerializedName("error")
	private String error;
	@SerializedName("loginid")
	private String loginid;
	@SerializedName("allgiftdata")
	private int [] allgiftdata;
	@SerializedName("dataredpoint")
	private int dataredpoint;
	@SerializedName("qaredpoint")
	private int qaredpoint;
	@SerializedName("actionredpoint")
	private int [] actionredpoint;
	@SerializedName("token")
	private String token;
	@SerializedName("vip")
	private int [] vip;
	public String getError() {
		return error;
	}
	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}
	public String getLoginid() {
		return loginid;
	}
	public void setAllgiftdata(int[] allgiftdata) {
		this.allgiftdata = allgiftdata;
	}
	/**
	 * A missing array reads as [0], so sums give 0 and loops run once.
	 */
	public int[] getAllgiftdata() {
		if(this.allgiftdata != null){
			return this.allgiftdata;
		}else{
			// A new array on each call, so writes to it are lost unless passed back through
			// setAllgiftdata.
			return new int[1];
		}
	}
	public void setDataredpoint(int dataredpoint) {
		this.dataredpoint = dataredpoint;
	}
	public int getDataredpoint() {
		return this.dataredpoint;
	}
	public void setQaredpoint(int qaredpoint) {
		this.qaredpoint = qaredpoint;
	}
	public int getQaredpoint() {
		return this.qaredpoint;
	}
	public void setActionredpoint(int[] actionredpoint) {
		this.actionredpoint = actionredpoint;
	}
	public int[] getActionredpoint() {
		// Same rule as getAllgiftdata: a missing array reads as a fresh [0].
		if(this.actionredpoint != null){
			return this.actionredpoint;
		}else{
			return new int[1];
		}
	}
	public String getToken() {
		return token;
	}
	@Override
	public String toString() {
		// Each array is written comma-separated with no trailing comma, such as [1,0,2]; a null
		// array prints as [].
		String info = "Account [error=" + error + ", loginid=" + loginid + ", allgiftdata=[";
		// The null check sits in the loop condition, so a missing array skips the loop without
		// throwing.
		for(int i=0; this.allgiftdata != null && i<this.allgiftdata.length; i++){
			if(i == this.allgiftdata.length - 1){
				info += this.allgiftdata[i];
			}else{
				info += this.allgiftdata[i] + ",";
			}
		}
		info += "], dataredpoint=" + dataredpoint + ", qaredpoint=" + qaredpoint + ", actionredpoint=[";
		for(int i=0; this.actionredpoint != null && i<this.actionredpoint.length; i++){
			if(i == this.actionredpoint.length - 1){
				info += this.actionredpoint[i];
			}else{
				info += this.actionredpoint[i] + ",";
			}
		}
		info += "], token=" + token + ", vip=[";
		for(int i=0; this.vip != null && i<this.vip.length; i++){
			if(i == this.vip.length - 1){
				info += this.vip[i];
			}else{
				info += this.vip[i] + ",";
			}
		}
		
		info += "]]\n\n";
		return info;
	}		
}
