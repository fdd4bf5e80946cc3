/*
 * Restarts the app after a hot reload. A reload command creates a needRelaunch.conf flag in the
 * files dir, tells the caller's handler to close the app after 500 ms, and after 1000 ms
 * relaunches the package's launch activity only if the flag exists. onCreate also schedules a
 * load, so a fresh service start relaunches only when a flag was left behind.
 */
package jni;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class HotReloadService extends Service {
	
	public static final int COMMAND_INIT_SERVICE	= 0;
	public static final int COMMAND_RELOAD_UNITY	= 1;
	public static final int COMMAND_LOAD_UNITY		= 2;
	private final IBinder binder = new LocalBinder();
	
	Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case COMMAND_RELOAD_UNITY: {
				// msg.obj must be a Handler; HotReloadImpl passes its own msgHandler.
				Handler caller = (Handler) msg.obj;
				Message procMsg = new Message();
				procMsg.what = HotReloadImpl.CLOSE_APP;
				File relaunchFlag = relaunchFlag();				
				try {
					relaunchFlag.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Closing at 500 ms and relaunching at 1000 ms lets the activity finish before the
				// new launch starts.
				caller.sendMessageDelayed(procMsg, 500);
				procMsg = new Message();				
				procMsg.what = HotReloadService.COMMAND_LOAD_UNITY;
				msgHandler.sendMessageDelayed(procMsg, 1000);							
			} break;
			case COMMAND_LOAD_UNITY: {
				RelaunchApp();
			} break;
			}
			super.handleMessage(msg);
		}		
	};
	
	public HotReloadService() {
		super();
	}
	
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	
	public void RelaunchApp() {		
		File relaunchFlag = relaunchFlag();
		// The flag is deleted before the launch, so any later load command does nothing.
		boolean needLaunch = relaunchFlag().exists();
		if(needLaunch) {
			Log.d("unity", "$$ relaunchApp...");
			relaunchFlag.delete();
			String pkgName = this.getPackageName();			
			Intent intent = this.getPackageManager().getLaunchIntentForPackage(pkgName);			
			startActivity(intent);														
		}			
	}
	
	
	File relaunchFlag() {
		File filesDir = this.getFilesDir();
		File relaunchFlag = new File(filesDir.getAbsolutePath() + "/needRelaunch.conf");
		return relaunchFlag;
	}

	@Override
	public void onCreate() {	
		super.onCreate();
		Log.d("unity", "$$ launch HotReload Service...");
		Message procMsg = new Message();
		procMsg.what = HotReloadService.COMMAND_LOAD_UNITY;
		msgHandler.sendMessageDelayed(procMsg, 1000);				
	}
  	  
	@Override
	public void onDestroy() {
		Log.d("unity", "$$ HotReloaService Destroy...");
		super.onDestroy();
	}

	/**
	 * Hands in-process clients the service's handler; HotReloadImpl casts the bound IBinder to
	 * this class.
	 */
	public class LocalBinder extends Binder {
		Handler getMsgHandler() {
			return msgHandler;
		}
	}
}
