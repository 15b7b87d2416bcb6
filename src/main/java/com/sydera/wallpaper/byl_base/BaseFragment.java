/*
 * Base for fragments that split setup into three subclass steps. createView builds the view,
 * initView finds views in it right after, and initData runs once the host activity exists.
 * showLoading and hideLoading share one loading dialog, created on first use.
 */
package com.sydera.wallpaper.byl_base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydera.wallpaper.byl_util.ProgressDialog;

/**
 * Base of the wallpaper fragments: makes its view, finds its views, then loads its data; a
 * loading dialog on demand.
 */
public abstract class BaseFragment extends Fragment {

    private ProgressDialog loading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // initView runs before the view is returned, so initData in onActivityCreated can rely on
        // views already found.
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits for onActivityCreated, so getActivity() is set and the view already
        // exists.
        initData();
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(View view);

    public abstract void initData();

    public void showLoading() {
        if (loading == null) {
            // The dialog is created once with the activity and reused by later calls.
            loading = new ProgressDialog(getActivity());
        }
        loading.show();
    }

    public void hideLoading() {
        // Does nothing if loading was never shown or is already closed.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
