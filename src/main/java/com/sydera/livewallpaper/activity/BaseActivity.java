/*
 * Base of the older screens: onCreate runs a fixed chain of hooks in one order, content first,
 * then views, data and listeners, so each screen overrides only the steps it needs. It also owns a
 * single loading dialog that screens show and hide around their requests.
 */
package com.sydera.livewallpaper.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.view.ProgressDialog;

/**
 * Base of the older screens. It serves both contracts its screens follow: setContentView(),
 * initView(), initData(), and initLayout(), initData(), initListeners(). Each screen overrides the
 * steps it has; onCreate runs them all.
 */
public abstract class BaseActivity extends FragmentActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the content view must be set before initLayout and initView look up views
        // in it, and initData runs only after the views exist.
        setContentView();
        initLayout();
        initView();
        initData();
        initListeners();
    }

    public void setContentView() {
    }

    public void initLayout() {
    }

    public void initView() {
    }

    public abstract void initData();

    public void initListeners() {
    }

    /**
     * The dialog is created on first use and reused afterwards; each call resets its message to
     * the loading text.
     */
    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createDialog(this);
        }
        progressDialog.setMessage(getString(R.string.tip_loading));
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is not showing, so it can be called from
     * every request outcome.
     */
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
