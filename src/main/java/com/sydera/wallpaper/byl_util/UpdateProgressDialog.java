/*
 * Hosts a VersionDialogView as the dialog's whole content and passes it the version data together
 * with the owning activity. The panel is an anonymous subclass whose setVisibility override closes
 * the dialog.
 */
package com.sydera.wallpaper.byl_util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.sydera.livewallpaper.model_comment.view_version.VersionDialogView;
import com.sydera.wallpaper.model_data.about_version.VersionData;

/**
 * The update dialog: the version panel (notes, update or cancel, download progress, install);
 * when the panel hides itself the dialog closes.
 */
public class UpdateProgressDialog extends Dialog {

    private final Activity activity;
    private final VersionDialogView versionView;

    public UpdateProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The cast requires an Activity context; any other context throws ClassCastException here.
        activity = (Activity) context;
        versionView = new VersionDialogView(context) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                // Both INVISIBLE and GONE count, so any hiding of the panel closes the dialog.
                if (visibility != VISIBLE) {
                    dismiss();
                }
            }
        };
        setContentView(versionView);
    }

    public void setData(VersionData data) {
        versionView.setData(data, activity);
    }
}
