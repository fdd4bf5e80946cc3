/*
 * Registers this device with the login server on a background thread and reports back through a
 * Handler. start stores the Handler and launches worker. worker posts the game id, device ids and
 * channel as JSON, parses the reply and, on error code "00", saves the returned login id through
 * GameValue. Every outcome ends in one Message whose Bundle carries senddata and sendresult.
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

public class EquipmentQuery
{
	// Sends the device identifiers and stores the login id returned for this device
	
	private Activity activity;
	private Handler handler;
	
	public EquipmentQuery(Activity iActivity) {
		
		activity = iActivity;
	}
	
	Runnable worker = new Runnable() {
		
		public void run() {

			String senddata = "";
			String token = "";
			Boolean sendresult = false;
			
			try {

		    	String uri;
		    	
		    	// The JSON is built by plain string concatenation, and equipmentid3 is always sent
		    	// as an empty string.
		    	String sdata = "{\"gameid\":\""+GameValue.getGameIdString()+
		    			"\",\"equipmenttype\":\"1\",\""+
		    			"equipmentid1\":\""+GameValue.getAndroidId()+"\",\""+
		    			"equipmentid2\":\""+GameValue.getDeviceId()+"\",\""+
		    			"equipmentid3\":\""+
		    			"\",\""+
		    			"channelid\":\""+GameValue.getChannel()+"\"}";

		    	uri = "/517";
		    	
		    	String result = HttpSend.Post(GameValue.getLoginUrl()+":16668"+uri, sdata);
		    	// A refused connection is recognised from the text of the returned string. That
		    	// Message carries GameValue.ErrorString and has no account key.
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
				// Re-serialising the parsed object means senddata holds Gson's form of the known
				// fields, not the raw reply.
				result = gson.toJson(response);
				if (response.getError().equals("00")) {
					
					token = response.getLoginid();
					GameValue.setFastAccount(token);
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
            // account is the returned login id on success and an empty string otherwise.
            bdl.putString("account", token);
            msg.setData(bdl);
            handler.sendMessage(msg);
		}
	};
	
	public void start(Handler iHandler)
	{
		handler = iHandler;
		Thread consignment = new Thread(worker);
		consignment.start();
	}
}
