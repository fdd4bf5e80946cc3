/*
 * Keeps process-wide SDK state in static fields: base urls picked by a release flag, game, channel
 * and server ids, the logged-in account of each kind, screen sizes, device info and the latest
 * user and role responses. Other classes read it through static getters, so values are only as
 * fresh as the last setter call. initScreenSize must run before the size getters return anything
 * but 0, and initDeviceInfo before device ids are anything but empty. resetSession clears the
 * account fields and login kind but leaves userData, roleInfo, fbName, naverId, naverName and
 * gpName.
 */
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
	
	private static String account;
	private static String password;
	private static String phoneTitle;
	private static String fastAccount;
	private static String fbPicture;
	
	private static String fbId;
	private static String fbName;
	
	private static String naverId;
	private static String naverName;
	private static String gpId;
	private static String gpName;
	private static String gpPhoto;

	/**
	 * Login kind codes set here: 1 by setFastAccount, 5, 7 and 6 by the fb, naver and gp setters,
	 * any value by setAccount, and 0 by resetSession; the settings screen also tests 2 and 4.
	 */
	private static int loginKind;
	/**
	 * Created eagerly, so the device getters work before collect and return the constructor's
	 * empty strings.
	 */
	private static DeviceInfo deviceInfo = new DeviceInfo();

	private static Display display;
	/**
	 * Three quarters of each screen side; scaleX and scaleY divide these by 788 and 411.
	 */
	private static int scaledShortSide;
	private static int scaledLongSide;
	private static int shortSide;
	private static int longSide;
	private static double scaleX;
	private static double scaleY;
	
	private static boolean release;
	private static UserDataResponse userData = new UserDataResponse();
	private static boolean roleSet = false;
	private static RoleInfoResponse roleInfo = new RoleInfoResponse();
	
	public static void setReleaseFlag(boolean release){
		GameValue.release = release;
	}
	public static boolean isRelease(){
		return GameValue.release;
	}
	/**
	 * The release flag defaults to false, so the second url is returned until setReleaseFlag(true)
	 * is called.
	 */
	public static String getLoginUrl(){
		if(GameValue.release){
			return "http://sdk.gameportal.example";
		}else{
			return "http://testsdk.gameportal.example";
		}
	}
	public static String getWebViewUrl(){
		if(GameValue.release){
			return "http://webview.gameportal.example";
		}else{
			return "http://testwebview.gameportal.example";
		}
	}
	public static void initDeviceInfo(Activity mainActivity){
		GameValue.deviceInfo.collect(mainActivity);
	}
	/**
	 * Sorts the display sides so short and long do not depend on orientation: 1920 by 1080 gives
	 * shortSide 1080, longSide 1920, scaled sides 810 and 1440, scaleX 810/788 about 1.028 and
	 * scaleY 1440/411 about 3.504.
	 */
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
	/**
	 * Takes the login kind from the caller, unlike the setters below, which each fix their own
	 * kind.
	 */
	public static void setAccount(int loginKind, String account, String password, String phoneTitle){
		GameValue.account = account;
		GameValue.password = password;
		GameValue.loginKind = loginKind;
		GameValue.phoneTitle = phoneTitle;
	}
	/**
	 * Also writes the id into userData as its login id.
	 */
	public static void setFastAccount(String fastAccount){
		GameValue.fastAccount = fastAccount;
		loginKind = 1;
		userData.setLoginid(GameValue.fastAccount);
	}
	public static void setFbAccount(String fbId, String fbName){
		GameValue.fbId = fbId;
		GameValue.fbName = fbName;
		loginKind = 5;
		userData.setLoginid(GameValue.fastAccount);
	}
	public static void setNaverAccount(String naverId, String naverName){
		GameValue.naverId = naverId;
		GameValue.naverName = naverName;
		loginKind = 7;
		userData.setLoginid(GameValue.fastAccount);
	}
	public static void setGpAccount(String gpId, String gpName){
		GameValue.gpId = gpId;
		GameValue.gpName = gpName;
		loginKind = 6;
		userData.setLoginid(GameValue.fastAccount);
	}
	public static void clearFastAccount(){
		GameValue.fastAccount = "";
	}
	
	/**
	 * Replaces the whole response, so red point, gift, login id and token values now come from
	 * this object.
	 */
	public static void setUserData(UserDataResponse user){
		GameValue.userData = user;
	}
	/**
	 * roleSet marks that a role was stored; resetSession clears the flag but keeps roleInfo.
	 */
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
	/**
	 * Sums every entry, so [2,0,1] gives 3; when none is stored, the getter hands back a
	 * one-element zero array and the sum is 0.
	 */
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
	/**
	 * Zeroes the array in place and stores it back; with none stored, this stores a new
	 * one-element array holding 0.
	 */
	public static void clearActionRedPoint(){
		int [] actionLists = GameValue.userData.getActionredpoint();
		for(int i=0; i<actionLists.length; i++){
			actionLists[i] = 0;
		}
		GameValue.userData.setActionredpoint(actionLists);
	}

	/**
	 * Same summing as getActionRedPoint, over the gift array.
	 */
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
	public static void setPassword(String password){
		GameValue.password = password;
	}
	public static String getLoginid(){
		return GameValue.userData.getLoginid();
	}
	public static String getToken(){
		return GameValue.userData.getToken();
	}
	public static String getAccount(){
		return GameValue.account;
	}
	public static String getGameName(){
		return GameValue.gameName;
	}
	
	public static String getFbId(){
		return GameValue.fbId;
	}
	public static String getFbPicture(){
		return GameValue.fbPicture;
	}
	public static void setFbPicture(String fbPicture){
		GameValue.fbPicture = fbPicture;
	}
	public static String getFbName(){
		return GameValue.fbName;
	}
	public static String getGpId(){
		return GameValue.gpId;
	}
	public static String getGpName(){
		return GameValue.gpName;
	}
	public static String getNaverId(){
		return GameValue.naverId;
	}
	public static String getNaverName(){
		return GameValue.naverName;
	}
	public static String getGpPhoto(){
		return GameValue.gpPhoto;
	}
	public static void setGpPhoto(String gpPhoto){
		GameValue.gpPhoto = gpPhoto;
	}
	public static String getPassword(){
		return GameValue.password;
	}
	public static String getFastAccount(){
		return GameValue.fastAccount;
	}
	public static String getPhoneTitle(){
		return GameValue.phoneTitle;
	}
	public static int getGameid(){
		return GameValue.gameId;
	}
	public static int getServerid(){
		return GameValue.serverId;
	}
	/**
	 * gameId as decimal text for the device params string.
	 */
	public static String getGameIdString(){
		return Integer.toString(GameValue.gameId);
	}
	public static int getLoginKind(){
		return GameValue.loginKind;
	}
	public static int getChannel(){
		return GameValue.channelId;
	}
	/**
	 * The six account fields get empty strings, not null, so their getters return "" after a
	 * reset.
	 */
	public static void resetSession(){
		GameValue.account = "";
		GameValue.password = "";
		GameValue.phoneTitle = "";
		GameValue.fastAccount = "";
		GameValue.fbId = "";
		GameValue.gpId = "";
		loginKind = 0;
		roleSet = false;
	}
	/**
	 * Falls back to the empty-id fragment if building throws.
	 */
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
	/**
	 * One shared Toast, so a new message replaces the text of the one already showing instead of
	 * queuing another.
	 */
	private static Toast toast;
	public static void showToast(Context context, String toastText){
		if(GameValue.toast == null){
			// The application context keeps the shared toast from holding on to an activity.
			GameValue.toast = Toast.makeText(context.getApplicationContext(), toastText, Toast.LENGTH_SHORT);
		}else{
			GameValue.toast.setText(toastText);
			GameValue.toast.setDuration(Toast.LENGTH_SHORT);
		}
		GameValue.toast.show();
	}
}
