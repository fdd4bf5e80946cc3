package com.sydanix.common;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.widget.Toast;

import com.sydanix.response.RoleInfoResponse;
import com.sydanix.response.UserDataResponse;

public class GameValue {
	public static String ErrorString;
	
	private static int gameId;
	private static int channelId;
	private static int serverId;
	private static String gameName;
	
	private static String sessionUser;
	private static String sessionKey;
	private static String sessionExtra;
	private static String token;
	private static String accountId;
	
	private static String account;
	private static String password;
	
	private static String credentialA;
	private static String credentialB;
	private static String credentialC;
	private static String credentialD;
	private static String extraId;

	private static int loginKind;
	private static DeviceInfo deviceInfo = new DeviceInfo();

	private static Display display;
	private static int scaledShortSide;
	private static int scaledLongSide;
	private static int shortSide;
	private static int longSide;
	private static double scaleX;
	private static double scaleY;
	
	private static boolean testMode;
	private static UserDataResponse userData = new UserDataResponse();
	private static boolean roleSet = false;
	private static RoleInfoResponse roleInfo = new RoleInfoResponse();
	
	public static void setVersion(boolean flag){
		GameValue.testMode = flag;
	}
	public static boolean getVersion(){
		return GameValue.testMode;
	}
	public static String getLoginUrl(){
		if(GameValue.testMode){
			return "http://sdk.gameportal.example";
		}else{
			return "http://testsdk.gameportal.example";
		}
	}
	public static String getWebViewUrl(){
		if(GameValue.testMode){
			return "http://webview.gameportal.example";
		}else{
			return "http://testwebview.gameportal.example";
		}
	}
	public static void initDeviceInfo(Activity mainActivity){
		GameValue.deviceInfo.collect(mainActivity);
	}
	public static void initScreenSize(Display display){
		GameValue.display = display;
		if(GameValue.display.getWidth() > GameValue.display.getHeight()){
			GameValue.shortSide = GameValue.display.getHeight();
			GameValue.longSide = GameValue.display.getWidth();
		}else{
			GameValue.shortSide = GameValue.display.getWidth();
			GameValue.longSide = GameValue.display.getHeight();
		}
		GameValue.scaledShortSide = (int)(GameValue.shortSide * 0.75);
		GameValue.scaledLongSide = (int)(GameValue.longSide * 0.75);
		GameValue.scaleX = GameValue.scaledShortSide / 788.0;
		GameValue.scaleY = GameValue.scaledLongSide / 411.0;
	}
	public static int getScaledShortSide(){
		return GameValue.scaledShortSide;
	}
	public static int getScaledLongSide(){
		return GameValue.scaledLongSide;
	}
	public static int getShortSide(){
		return GameValue.shortSide;
	}
	public static int getLongSide(){
		return GameValue.longSide;
	}
	public static void setGameAndChannel(int gameId, int channelId){
		GameValue.gameId = gameId;
		GameValue.channelId = channelId;
	}
	public static void setServerId(int id){
		GameValue.serverId = id;
	}
	public static void setGameName(String name){
		GameValue.gameName = name;
	}
	public static void setSession(int loginKind, String sessionUser, String sessionKey, String sessionExtra){
		GameValue.sessionUser = sessionUser;
		GameValue.sessionKey = sessionKey;
		GameValue.loginKind = loginKind;
		GameValue.sessionExtra = sessionExtra;
	}
	public static void setLoginToken(String token){
		GameValue.token = token;
		loginKind = 1;
		userData.setLoginid(GameValue.token);
	}
	public static void setAccountCredentials(String account, String password){
		GameValue.account = account;
		GameValue.password = password;
		loginKind = 5;
		userData.setLoginid(GameValue.token);
	}
	public static void setCredentialsB(String credA, String credB){
		GameValue.credentialA = credA;
		GameValue.credentialB = credB;
		loginKind = 7;
		userData.setLoginid(GameValue.token);
	}
	public static void setCredentialsC(String credC, String credD){
		GameValue.credentialC = credC;
		GameValue.credentialD = credD;
		loginKind = 6;
		userData.setLoginid(GameValue.token);
	}
	public static void clearToken(){
		GameValue.token = "";
	}
	
	public static void setUserData(UserDataResponse user){
		GameValue.userData = user;
	}
	public static void setRoleInfo(RoleInfoResponse role){
		GameValue.roleSet = true;
		GameValue.roleInfo = role;
	}
	public static int getDataRedPoint(){
		return GameValue.userData.getDataredpoint();
	}
	public static void clearDataRedPoint(){
		GameValue.userData.setDataredpoint(0);
	}
	public static int getQaRedPoint(){
		return GameValue.userData.getQaredpoint();
	}
	public static void clearQaRedPoint(){
		GameValue.userData.setQaredpoint(0);
	}
	public static int getActionRedPoint(){
		int count = 0;
		int [] actionLists = GameValue.userData.getActionredpoint();
		if(actionLists != null){
			for(int i=0; i<actionLists.length; i++){
				count += actionLists[i];
			}
		}
		return count;
	}
	public static void clearActionRedPoint(){
		int [] actionLists = GameValue.userData.getActionredpoint();
		for(int i=0; i<actionLists.length; i++){
			actionLists[i] = 0;
		}
		GameValue.userData.setActionredpoint(actionLists);
	}

	public static int getGiftData(){
		int count = 0;
		int [] giftLists = GameValue.userData.getAllgiftdata();
		if(giftLists != null){
			for(int i=0; i<giftLists.length; i++){
				count += giftLists[i];
			}
		}
		return count;
	}
	public static void clearGiftData(){
		int [] giftLists = GameValue.userData.getAllgiftdata();
		for(int i=0; i<giftLists.length; i++){
			giftLists[i] = 0;
		}
		GameValue.userData.setAllgiftdata(giftLists);
	}
	public static RoleInfoResponse getRoleInfo(){
		return GameValue.roleInfo;
	}
	public static void setSessionKey(String sessionKey){
		GameValue.sessionKey = sessionKey;
	}
	public static String getLoginid(){
		return GameValue.userData.getLoginid();
	}
	public static String getToken(){
		return GameValue.userData.getToken();
	}
	public static String getSdkUserId(){
		return GameValue.sessionUser;
	}
	public static String getGameName(){
		return GameValue.gameName;
	}
	
	public static String getAccount(){
		return GameValue.account;
	}
	public static String getAccountId(){
		return GameValue.accountId;
	}
	public static void setAccountId(String aid){
		GameValue.accountId = aid;
	}
	public static String getPassword(){
		return GameValue.password;
	}
	public static String getCredentialC(){
		return GameValue.credentialC;
	}
	public static String getCredentialD(){
		return GameValue.credentialD;
	}
	public static String getCredentialA(){
		return GameValue.credentialA;
	}
	public static String getCredentialB(){
		return GameValue.credentialB;
	}
	public static String getExtraId(){
		return GameValue.extraId;
	}
	public static void setExtraId(String extraId){
		GameValue.extraId = extraId;
	}
	public static String getSessionKey(){
		return GameValue.sessionKey;
	}
	public static String getLoginToken(){
		return GameValue.token;
	}
	public static String getSessionExtra(){
		return GameValue.sessionExtra;
	}
	public static int getGameid(){
		return GameValue.gameId;
	}
	public static int getServerid(){
		return GameValue.serverId;
	}
	public static String getGameIdString(){
		return Integer.toString(GameValue.gameId);
	}
	public static int getLoginKind(){
		return GameValue.loginKind;
	}
	public static int getChannel(){
		return GameValue.channelId;
	}
	public static void resetSession(){
		GameValue.sessionUser = "";
		GameValue.sessionKey = "";
		GameValue.sessionExtra = "";
		GameValue.token = "";
		GameValue.account = "";
		GameValue.credentialC = "";
		loginKind = 0;
		roleSet = false;
	}
	public static String getDeviceParams(){
		String result = "\",\"gameid\":\"\",\"equipmenttype\":\"1\",\"equipmentid1\":\"\",\"equipmentid2\":\"\",\"equipmentid3\":\"\",\"channelid\":\"";
		try{
			result = GameValue.deviceInfo.buildDeviceParams();
		}catch(Exception ex){
		}
		return result;
	}
	public static String getDeviceId(){
		String result = "";
		try{
			result = GameValue.deviceInfo != null ? GameValue.deviceInfo.getDeviceId() : "";
		}catch(Exception ex){
		}
		return result;
	}
	public static String getAndroidId(){
		String result = "";
		try{
			result = GameValue.deviceInfo != null ? GameValue.deviceInfo.getAndroidId() : "";
		}catch(Exception ex){
		}
		return result;
	}
	private static Toast toast;
	public static void showToast(Context context, String toastText){
		if(GameValue.toast == null){
			GameValue.toast = Toast.makeText(context.getApplicationContext(), toastText, Toast.LENGTH_SHORT);
		}else{
			GameValue.toast.setText(toastText);
			GameValue.toast.setDuration(Toast.LENGTH_SHORT);
		}
		GameValue.toast.show();
	}
}
