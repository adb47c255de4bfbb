/*
 * Shows a given view as a bottom-anchored dialog that spans the full screen width and two thirds
 * of the screen height. The static showAlert builds, shows and returns its own Dialog with the
 * popdialog style; it does not use the constructor.
 */
package com.quaritia.festamo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quaritia.festamo.R;
import com.quaritia.festamo.util.AppUtil;

public class BottomPopDialog extends Dialog{

	public BottomPopDialog(Context context ) {
		super(context,R.style.popdialog);
	}
	
	public static Dialog showAlert(View view){
		Dialog dialog = new Dialog(view.getContext(),R.style.popdialog);
		int screenHeight = AppUtil.getScreenHeight();
		int screenWidth = AppUtil.getScreenWidth();
		view.setMinimumWidth(screenWidth);
		// For a 1920-pixel-tall screen, the height is 2 * 1920 / 3 = 1280 pixels.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, 2 * screenHeight / 3);
		view.setLayoutParams(params);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值  
		p.x = 0;
		p.y = -AppUtil.getScreenHeight();
        p.gravity = Gravity.BOTTOM;
        // The window attributes are applied before the content is set and the dialog is shown.
        dialog.onWindowAttributesChanged(p);  
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
}
