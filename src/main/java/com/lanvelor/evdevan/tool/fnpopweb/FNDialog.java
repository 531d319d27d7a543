/*
 * Builds an untitled, fullscreen, transparent Dialog that hosts a content view supplied by a
 * subclass inside a FrameLayout. Each constructor stores the context and resources, then runs
 * init(). init() creates the dialog, routes every dismissal to release() and then builds the
 * layout. The layout step either inflates the resource from getResId() or lets inflate() assign
 * view itself, then adds that view at full size or as a centred box. Back presses go only to the
 * subclass's onBackPressed(), and show() and dismiss() act only when the showing state allows it.
 */
package com.lanvelor.evdevan.tool.fnpopweb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class FNDialog {
    protected boolean mIsDialogFullScreen = false;
    protected Context context;
    protected Dialog dialog;
    protected int orientation;
    protected Resources resources;
    protected String packageName;
    protected FrameLayout layoutAll;
    protected View view;
    public FNDialog(Context context) {
        this.context = context;
        orientation = context.getResources().getConfiguration().orientation;
        resources = context.getResources();
        packageName = context.getPackageName();
        // init() runs inside the constructor, so a subclass's getResId() and inflate() execute
        // before that subclass's own constructor body and field initializers.
        init();
    }

    public FNDialog(Context context, boolean mIsDialogFullScreen) {
        this.context = context;
        orientation = context.getResources().getConfiguration().orientation;
        resources = context.getResources();
        packageName = context.getPackageName();
        this.mIsDialogFullScreen = mIsDialogFullScreen;
        init();
    }

    private void init() {
        dialog = getDialog(context);
        // release() runs on every dismissal, including a cancel from a touch outside, and not only
        // through dismiss().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                release();
            }
        });
        initView();
    }

    private void initView() {
        layoutAll = new FrameLayout(context) {
            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {
                super.onWindowFocusChanged(hasWindowFocus);
                if (hasWindowFocus && dialog != null) {
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.getWindow().setAttributes(params);
                }
            }
        };

        // With resId 0 nothing is inflated. inflate() still runs afterwards, so a subclass can
        // either use the inflated view or set view itself.
        int resId = getResId();
        if (resId != 0) {
            view = LayoutInflater.from(context).inflate(resId, null);
        }
        inflate();
        if (view != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // In the non-fullscreen case the content is sized by screen fraction instead of
            // filling the dialog.
            if (!mIsDialogFullScreen) {
                params = getContentLayoutParams(context);
            }
            layoutAll.addView(view, params);
        }
        dialog.setContentView(layoutAll);
    }

    private Dialog getDialog(Context context) {
        // Theme 0 selects the default dialog theme. The override forwards the back key without
        // calling super, so the back key never cancels the dialog by itself.
        Dialog mDialog = new Dialog(context, 0) {
            @Override
            public void onBackPressed() {
                FNDialog.this.onBackPressed();
            }
        };
        Window window = mDialog.getWindow();
        // The feature request must come before setContentView, which only happens later in
        // initView().
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.CENTER;
        windowParams.horizontalMargin = 0f;
        windowParams.verticalMargin = 0f;
        windowParams.horizontalWeight = 0f;
        windowParams.verticalWeight = 0f;
        windowParams.alpha = 1.0f;
        window.setAttributes(windowParams);
        //全透明
        window.setBackgroundDrawable(null);
        mDialog.onWindowAttributesChanged(windowParams);
        mDialog.setCanceledOnTouchOutside(true);
        View decorView = window.getDecorView();
        decorView.setBackgroundColor(Color.TRANSPARENT);
        decorView.setPadding(0, 0, 0, 0);
        return mDialog;
    }

    /**
     * Sizes the content box from the screen in pixels. A 1920x1080 landscape screen gives
     * 1536x864, and a 1080x1920 portrait screen gives 972x1536.
     */
    private static FrameLayout.LayoutParams getContentLayoutParams(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;    //手机屏幕的宽度有多少个像素点
        int heightPixels = dm.heightPixels;  //手机的高度有多少个像素点

        if (widthPixels > heightPixels) {
            layoutParams.width = (int) (widthPixels * 0.8);
        } else {
            layoutParams.width = (int) (widthPixels * 0.9);
        }

        layoutParams.height = (int) (heightPixels * 0.8);

        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    protected <T extends View> T findViewById(int id) {
        // The cast to T is unchecked. The method returns null when no content view exists.
        return view != null ? (T) view.findViewById(id) : null;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clearing dialog means any later show() on this instance does nothing, so a new instance
        // is needed after dismiss().
        dialog = null;
    }

    /**
     * 释放资源
     */
    protected void release() {
        context = null;
    }

    protected abstract int getResId();

    protected abstract void inflate();

    protected abstract void onBackPressed();
}
