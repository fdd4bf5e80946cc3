/*
 * Sends role login, role creation and level-up reports to the server. Each start method writes the
 * shared fields requestType, serverId, gameLevel and nickname, then starts a new thread on
 * requestTask, which builds a JSON body for that type, posts it to the login URL on port 17888
 * with path 606, 605 or 607, and parses the reply as UserDataResponse. The thread reads the shared
 * fields only when it runs, so a later start call on the same instance can replace values an
 * earlier thread has not yet read.
 */
package com.sydanix.report;

import android.app.Activity;

import com.sydanix.common.GameValue;
import com.sydanix.function.HttpSend;
import com.sydanix.response.UserDataResponse;
import com.google.gson.Gson;

public class ServerRequester {

	private Activity activity;
	/**
	 * 0 is role login, 1 is role creation, 2 is level-up; any other value makes the task return
	 * before sending.
	 */
	private int requestType;
	private int serverId;
	/**
	 * startRoleCreateRequest leaves this unchanged, which is harmless because type 1 does not send
	 * gamelv.
	 */
	private int gameLevel;
	private String nickname;
	
	
	public ServerRequester(Activity act){
		activity = act;
	}
	
	/**
	 * Escapes a value as the inside of a JSON string: Gson quotes it, then the outer quotes are
	 * cut off. For a"b it returns a\"b. A null value gives the bare text null, which ends up
	 * inside the quotes. Every report class puts the text that a user types or a sign-in gives
	 * through it.
	 */
	static String jsonText(String value){
		if(value == null){
			return "null";
		}
		String quoted = new Gson().toJson(value);
		return quoted.substring(1, quoted.length() - 1);
	}
	
	Runnable requestTask = new Runnable() {
		@Override
		public void run(){
			Boolean result = false;
			String serverres = "";
			String serverdata = "";
			String url = "";
			try{
				switch(requestType){
					case 0:
						// Only nickname goes through jsonText; getDeviceParams is appended right
						// after it, before the closing quote and brace, so its text enters the
						// body exactly as returned. serverId and gameLevel are sent as quoted
						// strings.
						serverdata = "{\"loginid\":\"" + GameValue.getLoginid() + "\"," +
								"\"token\":\"" + GameValue.getToken() + "\"," +
								"\"serverid\":\"" + serverId + "\"," +
								"\"gamelv\":\"" + gameLevel + "\"," +
								"\"nameingame\":\"" + jsonText(nickname) + GameValue.getDeviceParams() + "\"}";
						url = GameValue.getLoginUrl() + ":17888/606";
						break;
					case 1:
						// Same body as type 0 without gamelv.
						serverdata = "{\"loginid\":\"" + GameValue.getLoginid() + "\"," +
								"\"token\":\"" + GameValue.getToken() + "\"," +
								"\"serverid\":\"" + serverId + "\"," +
								"\"nameingame\":\"" + jsonText(nickname) + GameValue.getDeviceParams() + "\"}";
						url = GameValue.getLoginUrl() + ":17888/605";
						break;
					case 2:
						serverdata = "{\"loginid\":\"" + GameValue.getLoginid() + "\"," +
								"\"token\":\"" + GameValue.getToken() + "\"," +
								"\"serverid\":\"" + serverId + "\"," +
								"\"gamelv\":\"" + gameLevel + "\"," +
								"\"nameingame\":\"" + jsonText(nickname) + GameValue.getDeviceParams() + "\"}";
						url = GameValue.getLoginUrl() + ":17888/607";
						break;
					default:
						return;
				}
				
				// Runs on the worker thread started by the start method, so the network call stays
				// off the caller's thread.
				serverres = HttpSend.Post(url, serverdata);
				
				// A reply containing this connection error text ends the task without parsing.
				if(serverres.contains("HttpHostConnectException: Connection")){
					return;					
				}				

				Gson gson = new Gson(); 
				UserDataResponse response = gson.fromJson(serverres, UserDataResponse.class);
				// serverres is replaced by the re-serialized parsed object.
				serverres = gson.toJson(response);
				
				// The error code 00 counts as success; any other code replaces serverres. A null
				// code throws inside the try and is turned into text by the catch.
				if(response.getError().equals("00")){
					result = true;
				}else{
					result = false;
					serverres = response.getError();
				}
				
			}catch(Exception e){
				// Any failure in building, sending or parsing ends here with the exception text in
				// serverres.
				serverres = e.toString();
			}			
		}		
	};
	
	public void startRoleLoginRequest(int servIdIn, int gameLv, String nickName){
		requestType = 0;
		nickname = nickName;
		serverId = servIdIn;
		gameLevel = gameLv;
		Thread task = new Thread(requestTask);
		task.start();
	}
	
	public void startRoleCreateRequest(int servIdIn, String nickName){
		requestType = 1;
		nickname = nickName;
		serverId = servIdIn;
		Thread task = new Thread(requestTask);
		task.start();
	}
	
	/**
	 * The parameter shadows the field, so the field is written through this.gameLevel.
	 */
	public void startLevelUpRequest(int servIdIn, int gameLevel, String nickName){
		requestType = 2;
		serverId = servIdIn;
		this.gameLevel = gameLevel;
		nickname = nickName;
		Thread task = new Thread(requestTask);
		task.start();		
	}
}
