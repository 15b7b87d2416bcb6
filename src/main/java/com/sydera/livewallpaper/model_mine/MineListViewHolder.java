package com.sydera.livewallpaper.model_mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.VqsApplication;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * One video cell showing the first dynamic cover and the digg count.
 */
public class MineListViewHolder extends RecyclerView.ViewHolder {
    private ImageView icon;
    private TextView count;
    private Disposable subscription;

    public MineListViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.item_mine_video_gif);
        count = itemView.findViewById(R.id.item_mine_video_count);
        // The bus subscription lives while the cell is in a window: a cell taken off the list, or
        // a list gone with its screen, lets it go, and one shown again subscribes again.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                receiveData(v.getContext());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                subscription.dispose();
                subscription = null;
            }
        });
    }

    public void setData(Context context, RecommendRecyclerData data) {

        // SIZE_ORIGINAL loads the cover at its source size with no downsampling before centerCrop
        // fits it into the view.
        RequestOptions options = new RequestOptions().centerCrop().override(Target.SIZE_ORIGINAL);
        Glide.with(context)
                .load(data.getVideo().getDynamic_cover().get(0))
                .apply(options)
                .transition(new DrawableTransitionOptions().crossFade(200))
                .into(icon);
        count.setText(data.getVideo().getDigg_count());
    }

    private void receiveData(final Context context) {
        // On event 500, the same event that makes MineFragment load a new profile, the pending or
        // shown image of this cell is cleared.
        // One subscription per holder while it is in a window, however often it is bound.
        if (subscription != null) return;
        subscription = RxBus.getDefault().toObservable(RxBusExchangeData.class).subscribe(new Consumer<RxBusExchangeData>() {
            @Override
            public void accept(RxBusExchangeData rxBusExchangeData) throws Exception {
                switch (rxBusExchangeData.getType()) {
                    case ExchangeDataTag.VIDEO_LIST_TO_MINE:
                        Glide.with(VqsApplication.context).clear(icon);
                        break;
                }
            }
        });
    }
}
