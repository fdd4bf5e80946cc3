/*
 * Logs in again with a stored quick-login id on a background thread. start saves the id and
 * Handler. worker hashes the id's first 5 characters, posts the hash with the device parameters to
 * /518 and, on error "00", keeps the id as the fast account and stores the user data. One Message
 * with senddata and sendresult reaches the Handler.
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

public class LoginTask {
	
	private Activity activity;
	private Handler handler;
	private String loginId;
	
	public LoginTask(Activity iActivity) {
		
		activity = iActivity;
	}
	
	Runnable worker = new Runnable() {
		
		public void run() {
			
			String senddata = "";
			Boolean sendresult = false;
			
			try {
				
				
				String uri;
				
				// The password is derived from the first 5 characters of the login id
				String Password = Md5Hasher.md5Hex(String.copyValueOf(loginId.toCharArray(), 0, 5));
				
				// If loginId has fewer than 5 characters, the copy above throws and the catch
				// reports the exception text instead of posting anything.
				String sdata = "{\"loginid\":\""+loginId+"\",\""+
						"password\":\""+Password+GameValue.getDeviceParams()+"\"}";
		    	uri = "/518";
		    	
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
					
					// The id sent in the request is stored, not one taken from the reply.
					GameValue.setFastAccount(loginId);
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
			// sendresult is true only when the server returned "00". Server errors send the code,
			// and exceptions send their text.
			handler.sendMessage(msg);
		}
	};
	
	public void start(String iLoginId, Handler iHandler)
	{
		handler = iHandler;
		this.loginId = iLoginId;
		Thread consignment = new Thread(worker);
		consignment.start();
	}
}
