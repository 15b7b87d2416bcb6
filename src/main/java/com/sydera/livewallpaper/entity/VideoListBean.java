/*
 * Serializable carrier that pairs a PositionInfo with a list of VideoBean. TabFragment reuses one
 * instance, swaps in the tapped grid's list, and passes it as an Intent extra together with the
 * tapped index.
 */
package com.sydera.livewallpaper.entity;

import java.io.Serializable;
import java.util.List;

public class VideoListBean implements Serializable{
    private PositionInfo position_info ;

    public PositionInfo getPosition_info() {
        return position_info;
    }

    public void setPosition_info(PositionInfo position_info) {
        this.position_info = position_info;
    }

    public List<VideoBean> getPosition_datas() {
        return position_datas;
    }

    public void setPosition_datas(List<VideoBean> position_datas) {
        this.position_datas = position_datas;
    }

    private List<VideoBean> position_datas;
}
