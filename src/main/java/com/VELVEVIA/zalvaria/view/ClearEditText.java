/*
 * Adds a tap-to-clear icon in the right compound-drawable slot of a text field. init picks the
 * icon and gives it bounds. updateClearIcon puts the icon into that slot or takes it out whenever
 * focus or text changes. onTouchEvent reads the same slot to decide whether a finger lifted on the
 * icon, so the slot itself is the state these methods share.
 */
package com.VELVEVIA.zalvaria.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end. The button shows while the field has focus
 * and holds text; tapping it empties the field.
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A right-hand drawable from the layout is used as the button; else the framework's.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            // The icon's size follows the text: a 20 px text size gives a 28 px square icon.
            int size = Math.round(getTextSize() * 1.4f);
            mClearDrawable.setBounds(0, 0, size, size);
        } else if (mClearDrawable.getBounds().isEmpty()) {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                    mClearDrawable.getIntrinsicHeight());
        }
        // The field is not focused yet, so this takes a layout-supplied icon out of the slot until
        // the field has focus and text.
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (mClearDrawable == null) {
            return;
        }
        boolean visible = isFocused() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Returns when the slot already matches, so typing more characters does not call
        // setCompoundDrawables again on every keystroke.
        if ((drawables[2] != null) == visible) {
            return;
        }
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null,
                drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit zone is the icon's width, measured inward from the right padding edge; only
            // the x coordinate is tested.
            int right = getWidth() - getPaddingRight();
            int left = right - getCompoundDrawables()[2].getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                // setText triggers onTextChanged, which hides the icon again; the event is still
                // passed to the superclass afterwards.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
