/*
 * Sizes the activity's window with the scaled long side as height and the short side as width, so
 * it is taller than wide. The window is fully opaque with nothing dimmed behind it.
 */
package com.sydanix.function;

import android.app.Activity;
import android.view.WindowManager;

import com.sydanix.common.GameValue;

public class WindowSizer {
	
	public static void applyFullScreenSize(Activity oActivity) {
		WindowManager.LayoutParams params = oActivity.getWindow().getAttributes();
		params.height = GameValue.getScaledLongSide();
        params.width = GameValue.getScaledShortSide();
        params.alpha = 1.0f;
        params.dimAmount = 0.0f;
        oActivity.getWindow().setAttributes(params);
	}

}
