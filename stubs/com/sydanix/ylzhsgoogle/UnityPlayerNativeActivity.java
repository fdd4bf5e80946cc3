// Stand-in for the Activity that Unity's Android build generates (the engine is not part of this
// project): a plain Activity that registers itself as UnityPlayer.currentActivity.
package com.sydanix.ylzhsgoogle;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
