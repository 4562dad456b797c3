/*
 * Draws the image as a filled circle through a BitmapShader instead of letting ImageView draw it.
 * Each way of setting an image converts the new drawable to mBitmap, then calls setup, which also
 * runs on size changes. setup rebuilds the shader, the crop matrix and the circle's centre and
 * radius, and onDraw only paints the circle. When there is no bitmap or no size yet, setup clears
 * the shader and onDraw draws nothing.
 */
package com.VELVEVIA.zalvaria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image centre-cropped into a circle.
 */
public class CircleImageView extends ImageView {

    /**
     * Final and set by a field initialiser, so it is null only while the super constructor is
     * still running.
     */
    private final Matrix mShaderMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint();

    private Bitmap mBitmap;
    private BitmapShader mBitmapShader;
    /**
     * Half the shorter side of the padded content box, in pixels.
     */
    private float mDrawableRadius;
    private float mCenterX;
    private float mCenterY;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setScaleType(ScaleType.CENTER_CROP);
        mBitmapPaint.setAntiAlias(true);
        // Reads the image again now that the fields exist, because setup returned early for any
        // image set while the super constructor ran.
        mBitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the plain ImageView rendering never appears; only the
        // circle does.
        if (mBitmap == null || mBitmapShader == null) {
            return;
        }
        // The paint carries the shader holding the cropped image, so the circle is filled with
        // that image.
        canvas.drawCircle(mCenterX, mCenterY, mDrawableRadius, mBitmapPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The crop matrix depends on the view size, so it is rebuilt on every size change.
        setup();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
        setup();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mBitmap = getBitmapFromDrawable(drawable);
        setup();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mBitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        mBitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is used directly, not copied.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // A colour, or a drawable with no intrinsic size, is rendered into a 2x2 bitmap, which
            // the crop then stretches to fill the circle.
            if (drawable instanceof ColorDrawable || width <= 0 || height <= 0) {
                width = 2;
                height = 2;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bounds cover the whole bitmap, so the drawable fills it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // If the bitmap cannot be allocated, the view shows nothing instead of crashing.
            return null;
        }
    }

    private void setup() {
        // The super constructor may set an image before this class's fields exist.
        if (mShaderMatrix == null) {
            return;
        }
        // A zero width or height means the view is not laid out yet; onSizeChanged calls setup
        // again once it is.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            mBitmapShader = null;
            invalidate();
            return;
        }
        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapPaint.setShader(mBitmapShader);

        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Example: a 100x80 view with 10px padding on every side gives an 80x60 box, radius 30 and
        // centre (50, 40).
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        mDrawableRadius = Math.min(width, height) / 2f;
        mCenterX = left + width / 2f;
        mCenterY = top + height / 2f;

        // centre crop the bitmap onto the view's content box
        float scale;
        float dx = 0;
        float dy = 0;
        int bitmapWidth = mBitmap.getWidth();
        int bitmapHeight = mBitmap.getHeight();
        // Compares aspect ratios by cross-multiplying. A bitmap wider than the box is scaled to
        // the box height and centred horizontally; otherwise it is scaled to the box width and
        // centred vertically. Example: a 200x100 bitmap in the 80x60 box gives 12000 > 8000, so
        // scale is 0.6, the scaled width is 120 and dx is -20.
        if (bitmapWidth * height > width * bitmapHeight) {
            scale = height / (float) bitmapHeight;
            dx = (width - bitmapWidth * scale) * 0.5f;
        } else {
            scale = width / (float) bitmapWidth;
            dy = (height - bitmapHeight * scale) * 0.5f;
        }
        // Starts from the identity so that nothing from the previous setup carries over.
        mShaderMatrix.set(null);
        mShaderMatrix.setScale(scale, scale);
        // Offsets are cast to whole pixels and shifted by the padding so the image lines up with
        // the content box: dx -20 gives (int) -19.5, which is -19, plus left 10, which is -9.
        mShaderMatrix.postTranslate((int) (dx + 0.5f) + left, (int) (dy + 0.5f) + top);
        mBitmapShader.setLocalMatrix(mShaderMatrix);
        // Requests a redraw so onDraw paints with the new shader.
        invalidate();
    }
}
