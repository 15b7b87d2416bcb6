/*
 * Holds the DownloadInfo record behind one download entry and declares the progress callbacks that
 * a concrete holder implements. init(VideoBean) first queries the DownloadManager database for a
 * stored record matching the video and builds a fresh record in the INIT state from the bean only
 * when that lookup yields nothing. init(DownloadInfo) builds a new INIT record copied from the
 * given one. update swaps in a newer record, and getDownloadInfo returns whichever record is
 * current.
 */
package com.sydera.livewallpaper.download;

import com.sydera.livewallpaper.Constants;
import com.sydera.livewallpaper.entity.VideoBean;
import com.sydera.livewallpaper.utils.OtherUtils;

import java.io.File;

import org.xutils.common.Callback;

public abstract class DownloadViewHolder {

    protected DownloadInfo downloadInfo;

    public void init(VideoBean videoBean) {
        try {
            // A record matches only when its label equals the video id and its save path equals
            // Constants.VIDEO_DIR + name + ".mm", so the same id saved under another name is not
            // found.
            downloadInfo = (DownloadInfo)DownloadManager.getInstance().getDbManager().selector(DownloadInfo.class).where("label", "=", videoBean.getId()).and("fileSavePath","=", Constants.VIDEO_DIR+videoBean.getName()+".mm").findFirst();


        }catch (Exception e){
            // A failed query is only logged, so downloadInfo keeps the value it had before this
            // call, and the emptiness check below decides what happens next.
            e.printStackTrace();
        }

        if (OtherUtils.isEmpty(downloadInfo)) {
            downloadInfo = new DownloadInfo();
            downloadInfo.setLabel(videoBean.getId());
            downloadInfo.setName(videoBean.getName());
            downloadInfo.setThumb(videoBean.getThumb());
            downloadInfo.setStatevalue(DownloadState.INIT.value());
            downloadInfo.setPackage_size(videoBean.getXing_size());
            downloadInfo.setUrl(videoBean.getUrl());


        }
    }

    public void init(DownloadInfo appinfo){
        // A new object is built instead of keeping appinfo, and it always starts at INIT whatever
        // state appinfo held; label is not copied across.
        if (!OtherUtils.isEmpty(appinfo)) {
            downloadInfo = new DownloadInfo();
            downloadInfo.setName(appinfo.getName());
            downloadInfo.setThumb(appinfo.getThumb());
            downloadInfo.setStatevalue(DownloadState.INIT.value());
            downloadInfo.setPid(appinfo.getPid());
            downloadInfo.setPosid(appinfo.getPosid());
            downloadInfo.setPackage_size(appinfo.getPackage_size());
            downloadInfo.setUrl(appinfo.getUrl());


        }
    }

    public final DownloadInfo getDownloadInfo() {
        return this.downloadInfo;
    }

    public void update(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);

}
