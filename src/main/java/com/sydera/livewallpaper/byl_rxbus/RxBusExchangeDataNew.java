/*
 * RxBus event that carries, besides the base event's type and value, an optional list of feed
 * items. MainShowActivity reads the type to decide between going back and playing the list from a
 * position; since it extends RxBusExchangeData, it also reaches subscribers of the base event.
 */
package com.sydera.livewallpaper.byl_rxbus;

import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;

import java.util.ArrayList;

/**
 * An RxBus event for MainShowActivity: 518 goes back to the profile page, 516 plays the given list
 * from the given position. As an RxBusExchangeData it also reaches that event's subscribers.
 */
public class RxBusExchangeDataNew extends RxBusExchangeData {

    /**
     * Null when the event was made with the (type, msg) constructor; otherwise the caller's list
     * itself, not a copy.
     */
    private ArrayList<RecommendRecyclerData> recommendRecyclerData;

    public RxBusExchangeDataNew(int type, String msg) {
        super(type, msg);
    }

    public RxBusExchangeDataNew(int type, int position, ArrayList<RecommendRecyclerData> recommendRecyclerData) {
        super(type, position);
        this.recommendRecyclerData = recommendRecyclerData;
    }

    public ArrayList<RecommendRecyclerData> getRecommendRecyclerData() {
        return recommendRecyclerData;
    }
}
