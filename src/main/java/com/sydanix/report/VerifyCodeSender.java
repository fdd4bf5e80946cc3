/*
 * Asks the server to send a check code to a phone number, e-mail or account name, on a background
 * thread. start stores the request type, the three contact values, the country code and the
 * Handler, and sets endpoint to 1. worker builds the JSON for the request type and picks the URL
 * from endpoint. It reports the server's error code or re-serialised reply through one Message
 * with senddata and sendresult.
 */
package com.sydanix.report;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sydanix.common.GameValue;
import com.sydanix.function.HttpSend;
import com.sydanix.response.ResultResponse;
import com.google.gson.Gson;

public class VerifyCodeSender {
	
	// Requests a check code by phone, e-mail or account name
	
	private Activity activity;
	private Handler handler;
	private int requestType;
	private String name = "";
	private String mobilePhone = "";
	private String countryCode = "";
	private String email = "";

	/**
	 * Selects the URL in worker: 1 is /702 and 2 is /701, both on port 16888. start always sets it
	 * to 1.
	 */
	private int endpoint;
	
	public VerifyCodeSender(Activity iActivity) {
		
		activity = iActivity;
	}
	
	Runnable worker = new Runnable() {
		
		public void run() {
			
			String senddata = "";
			Boolean sendresult = false;
			
			try{
				
				
				String uri;
				
				String sdata = "";
				
				// Each request type reads only its own fields: type 2 uses countryCode and
				// mobilePhone, type 3 uses email, and type 4 uses name. Any other type leaves
				// sdata empty.
				switch (requestType) {
				
				case 2:

					sdata = "{\"type\":\"2\",\"gameid\":\""+GameValue.getGameIdString() +
	    					"\",\"countrycode\":\""+countryCode+
	    					"\",\"mobilephone\":\""+ServerRequester.jsonText(mobilePhone)+"\"}";
	    			
					break;
					
				case 3:
					
					sdata = "{\"type\":\"3\",\"gameid\":\""+GameValue.getGameIdString() +
	    					"\",\"email\":\""+ServerRequester.jsonText(email)+"\"}";
	    			
					break;
					
				case 4:

					// requestType 4 is sent with type "1" in the JSON, while types 2 and 3 send
					// their own number.
					sdata = "{\"type\":\"1\",\"gameid\":\""+GameValue.getGameIdString() +
	    					"\",\"name\":\""+ServerRequester.jsonText(name)+"\"}";
						
					break;
				}
				
				switch (endpoint) {
				
				case 1:
					
					uri = GameValue.getLoginUrl()+":16888/702";
					break;
				case 2:
					
		        	uri = GameValue.getLoginUrl()+":16888/701";
					break;
					
				default:

					uri = "";
					break;

				}
				
		    	String result = HttpSend.Post(uri, sdata);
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
				ResultResponse response = gson.fromJson(result,ResultResponse.class);
				result = gson.toJson(response);

				// Success only sets sendresult; nothing is stored in GameValue.
				if (response.getError().equals("00")) {
					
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

	public void start(int requestCode, String name, String mobilePhone, String countryCode, String email, Handler iHandler)
	{
		endpoint = 1;
		handler = iHandler;
		requestType = requestCode;
		this.name = name;
		this.mobilePhone = mobilePhone;
		this.countryCode = countryCode;
		this.email = email;
		Thread consignment = new Thread(worker);
		consignment.start();
	}
}
