/*
 * Creates an account by phone, e-mail or account name on a background thread. start stores the
 * request type, account, password and Handler, and worker sends the matching JSON to /513, /515 or
 * /508. Only the error code is checked, and nothing is stored in GameValue. The final Message
 * returns the account, password and country code to the Handler alongside senddata and sendresult.
 */
package com.sydanix.report;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sydanix.common.GameValue;
import com.sydanix.function.HttpSend;
import com.sydanix.response.AccountResponse;
import com.google.gson.Gson;

public class Register {
	
	// Registers an account by phone, e-mail or account name
	
	private Activity activity;
	private Handler handler;
	private int requestType;
	
	private String account = "";
	private String password = "";
	private String countryCode = "";
	private String checkCode = "";
	
	public Register(Activity iActivity) {
		
		activity = iActivity;
	}
	
	Runnable worker = new Runnable() {
		
		public void run() {
			
			String senddata = "";
			Boolean sendresult = false;
			
			try {
				
				
				String uri;
				
				String sdata = "";
				
				// The password is sent through jsonText with the device parameters and is not
				// hashed. Phone and e-mail requests also carry checkCode.
				switch (requestType) {
				
				case 2:
					
					// start never sets countryCode or checkCode, so both stay as their initial
					// empty strings in these requests.
					sdata = "{\"countrycode\":\""+countryCode+"\",\""+
							"mobilephone\":\""+ServerRequester.jsonText(account)+"\",\""+
							"password\":\""+ServerRequester.jsonText(password)+GameValue.getDeviceParams()+"\",\""+
							"phonecheckcode\":\""+checkCode+"\"}";
		        	uri = GameValue.getLoginUrl()+":16668/513";
					break;
					
				case 3:
					
					sdata = "{\"email\":\""+ServerRequester.jsonText(account)+"\",\""+
							"password\":\""+ServerRequester.jsonText(password)+GameValue.getDeviceParams()+"\",\""+
							"mailcheckcode\":\""+checkCode+"\"}";
		        	uri = GameValue.getLoginUrl()+":16668/515";
					break;
					
				case 4:
					
					sdata = "{\"name\":\""+ServerRequester.jsonText(account)+"\",\""+
							"password\":\""+ServerRequester.jsonText(password)+GameValue.getDeviceParams()+"\"}";
		        	uri = GameValue.getLoginUrl()+":16668/508";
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
				AccountResponse response = gson.fromJson(result,AccountResponse.class);
				result = gson.toJson(response);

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
            // phoneTitle carries countryCode. The connection-error Message above has none of these
            // three keys.
            bdl.putString("account",account);
            bdl.putString("password", password);
            bdl.putString("phoneTitle", countryCode);

            msg.setData(bdl);
            handler.sendMessage(msg);
		}
	};

	/**
	 * Calls on the same instance share these fields, which the worker thread reads after start
	 * returns.
	 */
	public void start(int requestCode, String account, String password, Handler iHandler)
	{
		handler = iHandler;
		requestType = requestCode;
		this.account = account;
		this.password = password;
		Thread consignment = new Thread(worker);
		consignment.start();
	}
}
