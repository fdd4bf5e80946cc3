/*
 * Holds build properties and device identifiers and turns two of the identifiers into a fragment
 * of request parameters. The constructor copies the Build fields and starts every identifier as an
 * empty string; collect then fills the android id and the telephony values, each group inside its
 * own try so a failure in one leaves the other set. buildDeviceParams adds gameId and channel read
 * from GameValue.
 */
package com.sydanix.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {
	String board;
	String brand;
	String cpuAbi;
	String device;
	String display;
	String fingerprint;
	String host;
	String buildId;
	String manufacturer;
	String model;
	String product;
	String tags;
	String type;
	String user;
	String deviceId;
	String phoneNumber;
	String simSerial;
	
	String subscriberId;
	String androidId;
	
	public DeviceInfo() {
		this.board = Build.BOARD;
		this.brand = Build.BRAND;
		this.cpuAbi = Build.CPU_ABI;
		this.device = Build.DEVICE;
		this.display = Build.DISPLAY;
		this.fingerprint = Build.FINGERPRINT;
		this.host = Build.HOST;
		this.buildId = Build.ID;
		this.manufacturer = Build.MANUFACTURER;
		this.model = Build.MODEL;
		this.product = Build.PRODUCT;
		this.tags = Build.TAGS;
		this.type = Build.TYPE;
		this.user = Build.USER;
		this.deviceId = "";
		this.phoneNumber = "";
		this.simSerial = "";
		this.subscriberId = "";
		this.androidId = "";
	}

	public void collect(Activity mainActivity){
		try{
			this.androidId = Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}catch(Exception ex){
			this.androidId = "";
		}
		
		try{
			TelephonyManager telephonyManager = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
			this.deviceId = telephonyManager.getDeviceId();
			// getDeviceId can return null, and string concatenation in buildDeviceParams would
			// then write the text null.
			if(this.deviceId == null){
				this.deviceId = "";
			}
			this.phoneNumber = telephonyManager.getLine1Number();
			this.simSerial = telephonyManager.getSimSerialNumber();
			this.subscriberId = telephonyManager.getSubscriberId();
		}catch(Exception ex){
			this.subscriberId = "";
			this.phoneNumber = "";
			this.simSerial = "";
			this.subscriberId = "";
		}
		
	}
	
	/**
	 * The fragment opens by closing a previous JSON string value and leaves the last value open:
	 * gameId 12, android id a1, device id d2 and channel 3 give
	 * ","gameid":"12","equipmenttype":"1","equipmentid1":"a1","equipmentid2":"d2","equipmentid3":"","channelid":"3
	 * so the caller must put it between an opening value and a closing quote.
	 */
	public String buildDeviceParams(){
		// Same shape with empty ids, returned if building the full string throws.
		String result = "\",\"gameid\":\"\",\"equipmenttype\":\"1\",\"equipmentid1\":\"\",\"equipmentid2\":\"\",\"equipmentid3\":\"\",\"channelid\":\"";
		try{
			result = "\",\"gameid\":\"" + GameValue.getGameIdString()
					+ "\",\"equipmenttype\":\"1\",\"equipmentid1\":\"" + this.androidId
					+ "\",\"equipmentid2\":\"" + this.deviceId
					+ "\",\"equipmentid3\":\""
					+ "\",\"channelid\":\"" + GameValue.getChannel();
		}catch(Exception ex){
		}
		return result;
	}
	public String getDeviceId(){
		return this.deviceId;
	}
	public String getAndroidId(){
		return this.androidId;
	}
}
