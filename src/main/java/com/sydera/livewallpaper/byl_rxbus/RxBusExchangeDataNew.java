package com.sydera.livewallpaper.byl_rxbus;

import com.sydera.livewallpaper.model_data.RecommendRecyclerData;

import java.util.ArrayList;

/**
 * An RxBus event for MainShowActivity: 518 goes back to the profile page, 516 plays the given list
 * from the given position.
 */
public class RxBusExchangeDataNew {

    private int type;
    private String msg;
    private int position;
    private ArrayList<RecommendRecyclerData> recommendRecyclerData;

    public RxBusExchangeDataNew(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public RxBusExchangeDataNew(int type, int position, ArrayList<RecommendRecyclerData> recommendRecyclerData) {
        this.type = type;
        this.position = position;
        this.recommendRecyclerData = recommendRecyclerData;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public ArrayList<RecommendRecyclerData> getRecommendRecyclerData() {
        return recommendRecyclerData;
    }
}
