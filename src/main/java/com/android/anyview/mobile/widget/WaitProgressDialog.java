/*
 * Shows a dialog with a looping loading image and a message, using the CustomProgressDialog style
 * unless a theme is given. The animation starts in the constructor and is cleared in cancel. The
 * dialog dismisses itself whenever its window loses focus.
 */
package com.android.anyview.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.anyview.mobile.R;

/**
*
* 功能描述	自定义一个等待动画对话框
**/
public class WaitProgressDialog extends Dialog {

    private ImageView loadingImg;

    public WaitProgressDialog(Context context, String strMessage) {
        this(context, R.style.CustomProgressDialog, strMessage);
    }
    
	public WaitProgressDialog(Context context, int theme, String strMessage) {
		super(context, theme);
        this.setContentView(R.layout.dialog_wait);
        this.getWindow().getAttributes().gravity=Gravity.CENTER;

        TextView tvMsg = (TextView)this.findViewById(R.id.id_tv_loadingmsg);
        loadingImg = (ImageView) this.findViewById(R.id.loadingImageView);
        // 加载动画
        Animation anim = AnimationUtils.loadAnimation(context,R.anim.loading_animation);
        loadingImg.startAnimation(anim);
        // The message is skipped if dialog_wait has no id_tv_loadingmsg view.
        if (tvMsg != null){
            tvMsg.setText(strMessage);
        }
	}

	@Override
	public void cancel() {		
		super.cancel();
		// Only cancel clears the animation; a dismiss caused by focus loss leaves it set on the
		// image.
		loadingImg.clearAnimation();
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        // Losing focus, for example to another window shown above, closes the dialog.
        if (!hasFocus) {
            dismiss();
        }
    }
}
