package com.exi.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws an overlay drawable over its content.
 */
public class OverlayImageView extends ImageView {

	private int overlayRes;
	private Drawable overlay;

	public OverlayImageView(Context context) {
		super(context);
	}

	public OverlayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverlayImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** A drawable resource to draw over the content; 0 removes the overlay. */
	public void setOverlay(int drawableRes) {

		if (drawableRes == overlayRes)
			return;
		overlayRes = drawableRes;
		overlay = drawableRes == 0 ? null : getContext().getResources().getDrawable(drawableRes);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (overlay != null) {
			overlay.setBounds(0, 0, getWidth(), getHeight());
			overlay.draw(canvas);
		}
	}
}
