/*
 * Builds a dialog in the TransparentProgressDialog style whose only content is one ImageView
 * showing the given drawable. Each time the dialog is shown, a spinning animation starts on that
 * image.
 */
package siar.powerhouse.mas.library;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import siar.powerhouse.mas.R;

/**
 * Progress dialog without a frame: only the given drawable, turning round while it is shown.
 */
public class TransparentProgressDialog extends Dialog {
	private ImageView iv;

	public TransparentProgressDialog(Context context, int resourceIdOfImage) {
		super(context, R.style.TransparentProgressDialog);
		// Centred horizontally; the vertical position is left to the window's default.
		getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		iv = new ImageView(context);
		iv.setImageResource(resourceIdOfImage);
		// Both the image and its layout wrap their content, so the dialog is only as large as the
		// drawable.
		layout.addView(iv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addContentView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void show() {
		super.show();
		// One turn a second around the image's own centre, repeated until the dialog is dismissed.
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(1000);
		// A new animation starts on every show, so a dialog shown again starts turning from 0
		// degrees.
		iv.startAnimation(anim);
	}
}
