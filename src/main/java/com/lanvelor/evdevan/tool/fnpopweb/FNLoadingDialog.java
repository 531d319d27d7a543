/*
 * Shows a loading indicator in a FNDialog without a layout resource. inflate() centres the
 * ViewLoading's view in a RelativeLayout and sets it as the content view, which the base class
 * then places in a screen-fraction box. show() and dismiss() drive the loading view, and release()
 * drops it. The back key does nothing here unless a caller overrides onBackPressed().
 */
package com.lanvelor.evdevan.tool.fnpopweb;

import android.content.Context;
import android.widget.RelativeLayout;

public class FNLoadingDialog extends FNDialog {
    /**
     * This field is assigned during the super constructor's inflate() call. It has no initializer,
     * so that assignment survives; adding "= null" would wipe it out.
     */
    private ViewLoading mLoadingView;
    public FNLoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void inflate() {
        RelativeLayout layout = new RelativeLayout(context);

        mLoadingView = new ViewLoading(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layout.addView(mLoadingView.getView(), params);

        // FNDialog.initView() adds whatever view holds, because getResId() returning 0 skips
        // inflation.
        view = layout;
    }

    @Override
    public void show() {
        super.show();
        if (mLoadingView != null) {
            mLoadingView.show("加载中，请稍候...");
        }
    }

    @Override
    public void dismiss() {
        // The loading view is hidden before the base dismiss clears the dialog.
        if (mLoadingView != null) {
            mLoadingView.hide();
        }
        super.dismiss();
    }

    @Override
    protected void release() {
        mLoadingView = null;
        super.release();
    }

    @Override
    protected int getResId() {
        return 0;
    }

    @Override
    protected void onBackPressed() {

    }
}
