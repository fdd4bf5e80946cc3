/*
 * Checks the stored login id, game id and token against the server on a background thread. start
 * records the Handler and launches worker, which posts the three GameValue values to /523. On
 * error "00", worker stores the returned role info in GameValue. The result Message is sent only
 * if a Handler was given, so start(null) runs the check without reporting.
 */
package com.sydanix.report;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sydanix.common.GameValue;
import com.sydanix.function.HttpSend;
import com.sydanix.response.RoleInfoResponse;
import com.google.gson.Gson;

public class TokenCheck {
	
	// Validates the stored login token and stores the returned role info
	
	private Activity activity;
	private Handler handler;
	
	public TokenCheck(Activity iActivity) {
		
		activity = iActivity;
	}
	
	Runnable worker = new Runnable() {
		
		public void run() {
			
			String senddata = "";
			Boolean sendresult = false;
			
			try {
				
				
				String uri;
				
				// All three values are read from GameValue when the worker runs, not when start is
				// called.
				String sdata = "{\"loginid\":\""+GameValue.getLoginid()+"\",\""+
						"gameid\":\""+GameValue.getGameid()+"\",\""+
						"token\":\""+GameValue.getToken()+"\"}";
				uri = "/523";
				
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
				RoleInfoResponse response = gson.fromJson(result,RoleInfoResponse.class);
				result = gson.toJson(response);
				if (response.getError().equals("00")) {
					
					GameValue.setRoleInfo(response);
					sendresult = true;
				}else {
					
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
            
            // This check lets the request run without a receiver. The connection-error send above
            // sits inside the try, so a null Handler there throws and falls into the catch before
            // reaching this point.
            if (handler != null) {
            	
            	handler.sendMessage(msg);
            }
		}
	};
	
	public void start(Handler iHandler)
	{
		handler = iHandler;
		Thread consignment = new Thread(worker);
		consignment.start();
	}
}
