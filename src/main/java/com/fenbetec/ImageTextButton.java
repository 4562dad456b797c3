/*
 * A Button that draws an icon bitmap horizontally centred at its top edge, then shifts the canvas
 * down before letting Button draw its text. The icon comes from the "icon" attribute in a custom
 * namespace and is read once in the constructor. setIcon swaps the bitmap later and invalidates
 * the view to trigger a redraw.
 */
package com.fenbetec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.VELVEVIA.mimixiaoyuan.R;

public class ImageTextButton extends Button
{
	private final String namespace = "http://www.javaeye.com/custom";
	private int resourceId = 0;
	private Bitmap bitmap;

	public ImageTextButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		/** 设置这个控件可以被点击 */
		this.setClickable(true);
		/** 获得资源id */
		resourceId = attrs.getAttributeResourceValue(namespace, "icon",
				R.drawable.ic_launcher);
		/** 获得位图 */
		this.bitmap = BitmapFactory.decodeResource(this.getResources(),
				resourceId);
		/** 设置默认字体大小 */
		this.setTextSize(12);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		/** 居中放置bitmap */
		canvas.drawBitmap(bitmap,
				(this.getMeasuredWidth() - bitmap.getWidth()) >> 1, 0, null);
		// The text drops by half the measured height minus the text size in pixels; with height
		// 100 and text size 24 it moves down 26.
		canvas.translate(0, (this.getMeasuredHeight() >> 1) - (int) getTextSize());
		super.onDraw(canvas);
	}

	public void setIcon(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		this.invalidate();
	}

	public void setIcon(int resourceId)
	{
		this.bitmap = BitmapFactory.decodeResource(this.getResources(),
				resourceId);
		this.invalidate();
	}
}
