/*
 * Base activity that, after super.onCreate, calls the subclass's setContentView(), initView() and
 * initData() in that order. It also provides one reused loading dialog.
 */
package com.sydera.wallpaper.byl_base;

import android.os.Bundle;

import com.sydera.wallpaper.byl_util.ProgressDialog;

/**
 * Base of the wallpaper screens: full screen; lays out, finds its views and loads its data in
 * that order; a loading dialog on demand.
 */
public abstract class BaseFullActivity extends com.sydera.livewallpaper.byl_base.BaseFullActivity {

    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a no-argument abstract method, separate from Activity's own setContentView
        // overloads. The subclass supplies its layout here before any view is looked up.
        setContentView();
        initView();
        initData();
    }

    public abstract void setContentView();

    public abstract void initView();

    public abstract void initData();

    public void showLoading() {
        if (loading == null) {
            loading = new ProgressDialog(this);
        }
        loading.show();
    }

    /**
     * Does nothing when the dialog was never shown or is already closed.
     */
    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
