package com.sydera.livewallpaper.model_data;

/**
 * One feed item: the uploader and the video (the {user, video} pair of MineInfoData.VideoBeanX).
 */
public class RecommendRecyclerData extends MineInfoData.VideoBeanX {
}
