/*
 * Keeps the app's managed assemblies in a writable files/Managed folder and swaps them at runtime.
 * Init passes the files-dir path and the hot file names to native code on its first call only,
 * then copies any bundled assets from bin/Data/Managed that are not yet present. Commit moves a
 * file into that folder and requests a reload. LaunchService must have run first, because it binds
 * HotReloadService and creates the handler that turns a reload request into a service command and
 * later finishes the activity.
 */
package jni;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class HotReloadImpl {

	/**
	 * These are message codes for msgHandler; CLOSE_APP arrives from HotReloadService after it
	 * handles a reload command.
	 */
	public static final int RELOAD_UNITY		= 0;
	public static final int LAUNCH_SERVICE		= 2;
	
	public static final int CLOSE_APP			= 3;
	
	static String ManagedPath = null;	
	/**
	 * Both copy loops share this 5 KB buffer size (5120 bytes).
	 */
	static final int bufSize = 1024 * 5;
	
	static {
		// Catching Exception does not catch UnsatisfiedLinkError, which is an Error, so a missing
		// library still fails class initialisation.
		try {			
			System.loadLibrary("mono");
			System.loadLibrary("hotreload");
		} catch(Exception e) {
		}
	}

	static HotReloadService.LocalBinder serviceBinder = null;	
	/**
	 * Init passes these names to native code, and the count given to pkg.Init is this array's
	 * length, 4.
	 */
	static String hotFiles[] = new String[] {   
			"Assembly-CSharp.dll",
			"tcgData-proto-ConfigStruct.dll",
			"tcgData-proto-ConfigSerializer0.dll",
			"tcgNetwork.dll"
		}; 
		
	
	/**
	 * Commit acts only when path exists and overwrites any same-named file in ManagedPath.
	 * ManagedPath must be set by Init first, or the target path becomes "null/<name>".
	 */
	public static void Commit(String path) {
		File f = new File(path);
		if(f.exists()) {
			try {
				FileInputStream ins = new FileInputStream(f);
				String fname = f.getName();
				File copy = new File(ManagedPath + "/" + fname);
				if(copy.exists()) {
					copy.setWritable(true, true);
				} else {
					copy.createNewFile();
				}
				FileOutputStream fw = new FileOutputStream(copy);
				// available() only seeds the first pass, and the loop then ends when read returns
				// 0 or -1. An empty source, where available() is 0, copies nothing.
				int available = ins.available();
				int act = 0;
				byte[] buf = new byte[bufSize];
				while(available > 0) {
					act = ins.read(buf);
					if(act > 0) {
						fw.write(buf, 0, act);
					}
					available = act;
				}
				ins.close();
				fw.close();					
				// The source is deleted only after both streams close; an IOException earlier
				// leaves it in place and skips the reload.
				f.delete();
				ReLoadUnity();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
			
	static Handler msgHandler = null;
	/**
	 * Does nothing unless a Unity activity is current and LaunchService has created msgHandler.
	 */
	static void ReLoadUnity() {
		Activity act = UnityPlayer.currentActivity;
		if(act != null && msgHandler != null) {
			Message msg = new Message();
			msg.what = RELOAD_UNITY;
			msgHandler.sendMessage(msg);
		}
	}
	/**
	 * Starts the service and also binds to it, so it keeps running after unbinding, and stores its
	 * binder once connected. On Ice Cream Sandwich and later, BIND_ABOVE_CLIENT and
	 * BIND_WAIVE_PRIORITY are added to the flags.
	 */
	public static void LaunchService(final Activity act) {

		try {
			Intent svrStart = new Intent(act, HotReloadService.class);			
			act.startService(svrStart);			
			act.bindService(svrStart, new ServiceConnection() {

				@Override
				public void onServiceDisconnected(ComponentName name) {
					serviceBinder = null;
				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					Log.d("unity", "$$ Service Binded..");
					serviceBinder = (HotReloadService.LocalBinder)service;
				}
				
			}, Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND | (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH? 0 : Context.BIND_ABOVE_CLIENT | Context.BIND_WAIVE_PRIORITY));
			
		} catch (Exception e) {
			Log.w("unity", "$$ service class not found");
		}
	
		// The handler is created even if starting the service failed. RELOAD_UNITY relies on
		// serviceBinder, which is set only after onServiceConnected.
		msgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
					case RELOAD_UNITY: {
						// ask the service to close this app and relaunch it
						Message procMsg = new Message();
						procMsg.what = HotReloadService.COMMAND_RELOAD_UNITY;
						// Passing this handler lets the service reply with CLOSE_APP.
						procMsg.obj = msgHandler;
						serviceBinder.getMsgHandler().sendMessage(procMsg);
					}
					break;
					case CLOSE_APP: {
						Log.d("unity", "$$close app");
						act.finish();
					} break;
				}
				super.handleMessage(msg);
			}			
		};			
	}
	
	/**
	 * Only the native setup is guarded by inited; the folder and asset copy below run on every
	 * call.
	 */
	static public void Init(Context ctx) {		
		Log.d("unity", "Init");
		AssetManager assetManager = ctx.getAssets();
		File dir = ctx.getFilesDir();
		String dirPath = dir.getAbsolutePath();
		if(!inited) {
			try {
	 			Pkg pkg = new Pkg();
	 			pkg.Init(hotFiles.length);
				byte[] filesDirBytes = dirPath.getBytes("US-ASCII");
	 			pkg.SetFilesDirCstrW(filesDirBytes, filesDirBytes.length);
	 			
	 			for(String hf : hotFiles) {
	 				// hf.length() equals the byte count here because each US-ASCII character is
	 				// one byte.
	 				pkg.SetHotReloadFiles(hf.getBytes("US-ASCII"), hf.length());
	 			}

			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
			}
		}
		
		String managedDataDir = dirPath + "/Managed";
		ManagedPath = managedDataDir;
		try {
			File managedDir = new File(managedDataDir);
			// Permissions are set only when the directory is newly created.
			if(!managedDir.exists()) {
				managedDir.mkdirs();
				managedDir.setExecutable(true, false);
				managedDir.setReadable(true, false);
				managedDir.setWritable(true, true);
			}
			// copy bundled managed assemblies that are not yet in the files dir
			String from = "bin/Data/Managed";			
			String[] list = assetManager.list(from);
			int available = 0;
			byte[] buf = new byte[bufSize];
			for(String f : list) {
				File target = new File(managedDataDir + "/" + f);
				// Existing files are never overwritten, so a committed hot file survives restarts
				// instead of being replaced by the bundled copy.
				if(!target.exists()) {
					target.createNewFile();
					target.setReadable(true, false);
					target.setWritable(true, true);						
					FileOutputStream fw = new FileOutputStream(target);
					InputStream ins = assetManager.open(from + "/" +f);
					available = ins.available();
					int act = 0;
					while(available > 0) {
						act = ins.read(buf);
						if(act > 0) {
							fw.write(buf, 0, act);
						}
						available = act;
					}
					ins.close();
					fw.close();					
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// inited is set even if the asset copy failed, so a later call skips native setup but
		// retries the copy.
		inited = true;
	}
	static boolean inited = false;
}
