/*
 * Builds a bottom-sheet PopupWindow once in the constructor and shows or hides it on demand. The
 * take-photo, album and remove buttons share the caller's listener, which receives the clicked
 * view; cancel calls hide. Each call to show first sets whether the remove button is visible, then
 * opens the sheet.
 */
package com.VELVEVIA.zalvaria.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.VELVEVIA.mimixiaoyuan.R;

/**
 * A sheet at the bottom of the screen to add a picture: take a photo, pick one from the album,
 * or (when asked for) remove the current one. Those three clicks go to the given listener;
 * cancel only closes the sheet.
 */
public class ActionSheetAddImg {

    private final Activity mActivity;
    private final PopupWindow mPopupWindow;
    private final TextView removePhoto_tv;

    public ActionSheetAddImg(Activity activity, View.OnClickListener onClickListener) {
        mActivity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the PopupWindow supplies its own container and size.
        View view = inflater.inflate(R.layout.layout_add_image, null);
        TextView takePhoto_tv = (TextView) view.findViewById(R.id.tv_popAddImg_takePhoto);
        TextView photoAlbum_tv = (TextView) view.findViewById(R.id.tv_popAddImg_photoAlbum);
        removePhoto_tv = (TextView) view.findViewById(R.id.tv_popAddImg_removePhoto);
        TextView cancel_tv = (TextView) view.findViewById(R.id.tv_popAddImg_cancel);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        takePhoto_tv.setOnClickListener(onClickListener);
        photoAlbum_tv.setOnClickListener(onClickListener);
        removePhoto_tv.setOnClickListener(onClickListener);

        // Full width and as tall as its content, so the sheet spans the bottom edge of the window.
        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together with a background drawable let a touch outside
        // the sheet or the back key dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.pop_slide_bottom_animation);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    /** Opens the sheet; the remove button shows only when showRemoveButton is true. */
    public void show(boolean showRemoveButton) {
        removePhoto_tv.setVisibility(showRemoveButton ? View.VISIBLE : View.GONE);
        // Does nothing if the sheet is already open or the activity is finishing; the visibility
        // change above still applies to a sheet that is already open.
        if (!mPopupWindow.isShowing() && !mActivity.isFinishing()) {
            // Anchored to the decor view with no offset, so the sheet sits at the bottom of the
            // whole window.
            mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void hide() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
