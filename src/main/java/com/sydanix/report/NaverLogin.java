/*
 * Logs in with an account id and name on a background thread. start saves the id, name and
 * Handler, then worker hashes a prefix of the id into the password and posts the JSON to /530. On
 * error "00", worker stores the account and user data through GameValue. Success, server error,
 * refused connection and exceptions each end in exactly one Message with senddata and sendresult.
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

public class NaverLogin {

	// NaverLogin
	
	private Activity activity;
	private Handler handler;
	private String naverName;
	private String naverId;
	
	public NaverLogin(Activity iActivity) {
		
		activity = iActivity;
	}
	
	Runnable worker = new Runnable() {
		
		public void run() {
			
			String senddata = "";
	        Boolean sendresult = false;
	        
	        try {

	        	String uri;
	        	
	        	// The password is derived from the first 8 (or 4) characters of the id
	        	String nPassword = "";
				
				// Example: "abcdefghij" hashes "abcdefgh" and "abcde" hashes "abcd". An id under 4
				// characters makes copyValueOf throw, and the catch reports that exception's text.
				if (naverId.length() >= 8){
					
					nPassword = Md5Hasher.md5Hex(String.copyValueOf(naverId.toCharArray(), 0, 8));
					
				}else{
					
					nPassword = Md5Hasher.md5Hex(String.copyValueOf(naverId.toCharArray(), 0, 4));
				}
	        	
	        	// Only the name passes through ServerRequester.jsonText; the id and password are
	        	// inserted unchanged.
	        	String sdata = "{\"naverid\":\""+naverId+"\",\"navername\":\""+ServerRequester.jsonText(naverName)+"\",\""+
	        			"password\":\""+nPassword+GameValue.getDeviceParams()+"\"}";
	        	uri = "/530";
	        	
		    	String result = HttpSend.Post(GameValue.getLoginUrl()+":16668"+uri, sdata);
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

				if (response.getError().equals("00")) {

					// The id and name stored are the ones given to start, not values taken from
					// the reply.
					GameValue.setNaverAccount(naverId,naverName);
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
	
	public void start(String iNaverId, String iNaverName, Handler iHandler)
	{
		handler = iHandler;
		naverId = iNaverId;
		naverName = iNaverName;
		Thread consignment = new Thread(worker);
		consignment.start();
	}
}
