/*
 * Runs HotReloadImpl.Init when the application is created, before any activity starts.
 */
package jni;

import android.app.Application;

public class ApplicationWrapper extends Application {
	public ApplicationWrapper() {}
 
    @Override
    public void onCreate() {
        super.onCreate();
        HotReloadImpl.Init(this);
    }    
}
