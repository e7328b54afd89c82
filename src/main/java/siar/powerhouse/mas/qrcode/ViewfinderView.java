package siar.powerhouse.mas.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view laid over the camera preview while scanning.
 * 
 */
public final class ViewfinderView extends View
{
	public ViewfinderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
