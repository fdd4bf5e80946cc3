/*
 * Logs in with an account id and name, optionally with a list of save-data strings, on a
 * background thread. startWithSaveData or start stores the inputs in fields and launches worker.
 * worker derives a password from the id, posts the JSON to /535 and, on error "00", stores the
 * account and user data in GameValue. The caller's Handler receives one Message with senddata and
 * sendresult.
 */
package com.sydanix.report;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sydanix.common.GameValue;
import com.sydanix.function.HttpSend;
import com.sydanix.function.Md5Hasher;
import com.sydanix.response.UserDataResponse;
import com.google.gson.Gson;

public class FacebookLogin {
	
	// FB
	
	private Activity activity;
	private Handler handler;
	private String fbName;
	private String companyId;
	private String[] saveData;
	
	private UserDataResponse result = null;
	
	public FacebookLogin(Activity iActivity) {
		
		activity = iActivity;
	}
	
	Runnable worker = new Runnable() {
		
		public void run() {
			
			String senddata = "";
			Boolean sendresult = false;
			
			try {
				
				String uri;
				
				// The password is derived from the first 8 (or 4) characters of the id
				String fbPassword = "";
				// Ids of 8 or more characters hash their first 8 characters, and shorter ids hash
				// their first 4. An id under 4 characters makes copyValueOf throw, and the catch
				// reports the exception text. Example: "123456" hashes "1234".
				if (companyId.length() >= 8) {
					fbPassword = Md5Hasher.md5Hex(String.copyValueOf(companyId.toCharArray(), 0, 8));
				} else {
					fbPassword = Md5Hasher.md5Hex(String.copyValueOf(companyId.toCharArray(), 0, 4));
				}
				
		    	String result;
		    	if (saveData != null){
		    		
		    		String sdata = "{\"fbcompanyid\":\""+companyId+"\",\"fbsavedata\":[";
		    		// Entries are joined as quoted strings separated by ", ", with no separator
		    		// after the last one. An empty array yields [].
		    		for (int i = 0; i<saveData.length; i++) {
		    			if (i == saveData.length-1){
		    				sdata += "\""+saveData[i]+"\"";
		    			}else{
		    				sdata += "\""+saveData[i]+"\", ";
		    			}
		    		}
		    		// The device parameters are appended to the hash inside the same password
		    		// value.
		    		sdata += "],\""+
		    				"fbname\":\""+ServerRequester.jsonText(fbName)+"\",\""+
		    				"password\":\""+fbPassword+GameValue.getDeviceParams()+"\"}";
		    		

		    		uri = "/535";
		        	result = HttpSend.Post(GameValue.getLoginUrl()+":16668"+uri, sdata);
					
				}else{
					
		    		// Without save data a single "0" entry is sent
		    		String sdata = "{\"fbcompanyid\":\""+companyId+"\",\"fbsavedata\":[";
		    		sdata += "\"0";
		    		sdata += "\"],\"fbname\":\""+ServerRequester.jsonText(fbName)+"\",\"password\":\""+fbPassword+GameValue.getDeviceParams()+"\"}";

		    		uri = "/535";
		    		result = HttpSend.Post(GameValue.getLoginUrl()+":16668"+uri, sdata);
					
				}
				
				if (result.contains("HttpHostConnectException: Connection")) {
					
			        Message msg = new Message();
		            Bundle bdl = new Bundle();
		            
		            bdl.putString("senddata", GameValue.ErrorString);
		            bdl.putBoolean("sendresult", sendresult);
		            msg.setData(bdl);
		            handler.sendMessage(msg);
		    		return;
		    	}
		        
				Gson gson = new Gson();
				UserDataResponse response = gson.fromJson(result,UserDataResponse.class);
				result = gson.toJson(response);
				// On success the id and name given to start are saved, not values taken from the
				// reply.
				if (response.getError().equals("00")) {
					
					GameValue.setFbAccount(companyId, fbName);
					GameValue.setUserData(response);
					sendresult = true;
				} else {
					result = response.getError();
				}
				
				senddata = result;
				
			} catch (Exception ex) {

				senddata = ex.toString();
			}
			
			Message msg = new Message();
			Bundle bdl = new Bundle();
			
			bdl.putString("senddata", senddata);
			bdl.putBoolean("sendresult", sendresult);
			msg.setData(bdl);
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * The worker thread reads these fields after this method returns. Another start call on the
	 * same instance before it finishes changes what gets sent.
	 */
	public void startWithSaveData(String iCompanyId, String iFbName, String[] iSavedata, Handler iHandler)
	{
		handler = iHandler;
		this.companyId = iCompanyId;
		this.fbName = iFbName;
		saveData = iSavedata;
		Thread consignment = new Thread(worker);
		consignment.start();
	}
	
	public void start(String iCompanyId, String iFbName, Handler iHandler)
	{
		handler = iHandler;
		this.companyId = iCompanyId;
		this.fbName = iFbName;
		// Clearing saveData makes worker take the single "0" branch even if an earlier call passed
		// data.
		saveData = null;
		Thread consignment = new Thread(worker);
		consignment.start();
	}
}
