/*
 * Logs in with a phone number, e-mail or account name plus password on a background thread. start
 * or startWithCountry stores the request type, account, password and Handler. worker picks the
 * JSON shape and endpoint from the request type, then sends the MD5 of the password with the
 * device parameters. On error "00" it stores the credentials and user data through GameValue, and
 * the Handler gets one Message with senddata and sendresult.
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

public class PasswordLogin {

	// Logs in by phone, e-mail or account name with a password
	
	private Activity activity;
	private Handler handler;
	private int requestType;
	private String account = "";
	private String password = "";
	private String countryCode = "";
	
	public PasswordLogin(Activity iActivity) {
		
		activity = iActivity;
	}
	
	Runnable worker = new Runnable() {

		public void run() {

			String senddata = "";
			Boolean sendresult = false;
			
			try {

				String uri = "'";
				String sdata = "";

				// requestType 2 sends the country code and phone number to /519. Type 3 sends the
				// e-mail to /520, and type 4 sends the account name to /507.
				switch (requestType) {
				
				case 2:
					
					// Unlike Register, the whole password is hashed before sending.
					String pPassword = Md5Hasher.md5Hex(password);
					
					sdata = "{\"countrycode\":\""+countryCode+"\",\""+
							"mobilephone\":\""+ServerRequester.jsonText(account) +"\",\""+
							"password\":\""+pPassword+GameValue.getDeviceParams()+"\"}";
					uri = GameValue.getLoginUrl()+":16668/519";
					break;
					
				case 3:
					
					String Password = Md5Hasher.md5Hex(password);
					
	    			sdata = "{\"email\":\""+ServerRequester.jsonText(account) +"\",\""+
	    					"password\":\""+Password+GameValue.getDeviceParams()+"\"}";
	        		uri = GameValue.getLoginUrl()+":16668/520";
					break;
					
				case 4:
					
					String aPassword = Md5Hasher.md5Hex(password);
					
					sdata = "{\"name\":\""+ServerRequester.jsonText(account) +"\",\""+
	    					"password\":\""+aPassword+GameValue.getDeviceParams()+"\"}";
	        		uri = GameValue.getLoginUrl()+":16668/507";
					break;
				}
				
				// uri here is the full address built in the switch. The other request classes
				// append a path to GameValue.getLoginUrl at this point instead.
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
				UserDataResponse response = gson.fromJson(result,UserDataResponse.class);
				result = gson.toJson(response);
				if (response.getError().equals("00")) {
					
					// The plain password, not its hash, is passed to GameValue along with the type
					// and country code.
					GameValue.setAccount(requestType, account, password, countryCode);
					GameValue.setUserData(response);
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
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * countryCode keeps whatever an earlier startWithCountry call set, since only that method
	 * assigns it.
	 */
	public void start(int requestCode,String account, String password, Handler iHandler)
	{
		handler = iHandler;
		requestType = requestCode;
		this.account = account;
		this.password = password;
		Thread consignment = new Thread(worker);
		consignment.start();
	}
	
	public void startWithCountry(int requestCode, String countryCode, String account, String password, Handler iHandler)
	{
		handler = iHandler;
		requestType = requestCode;
		this.account = account;
		this.password = password;
		this.countryCode = countryCode;
		Thread consignment = new Thread(worker);
		consignment.start();
	}
}
