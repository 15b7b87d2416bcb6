/*
 * Renders category tags, lets the user pick at most three, and uploads the picks. onBindViewHolder
 * seeds cidList and maxSelect from items already flagged is_like == 1. Each tag's click handler
 * flips is_like, updates both counters and recolours the tag in place. saveTag joins cidList into
 * a comma-separated string and, if it is non-empty, setCategory posts it with a timestamp-based
 * MD5 sign. On success it broadcasts UPDATE_USER_INFO over RxBus and finishes the host activity.
 */
package com.sydera.wallpaper.model_mine.more_set.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.wallpaper.byl_util.TimeUtil;
import com.sydera.wallpaper.model_category.bean.CategoryBean;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.wallpaper.model_comment.utils_http.down.MD5Util;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;
import com.sydera.wallpaper.model_data.about_rxbus.ExchangeDataTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 喜欢分类适配器
 */

public class LikeCategoryAdapter extends RecyclerView.Adapter<LikeCategoryAdapter.ViewHolder>{
    private Activity context;
    private List<CategoryBean.Category> list = new ArrayList<>();
    /**
     * Number of currently selected categories; the bind check and the click handler keep it equal
     * to cidList.size(), and the limit of 3 is tested against it.
     */
    private int maxSelect = 0;
    /**
     * Selected category ids as strings, in the order they were first bound or tapped, which is
     * also the order sent to the server.
     */
    private List<String> cidList = new ArrayList<>();
    private String cids;
    public LikeCategoryAdapter(Activity context){
        this.context = context;

    }
    public void setData(List<CategoryBean.Category> list){
        // The list is kept by reference, so is_like changes made by the click handler write into
        // the caller's CategoryBean objects.
        this.list = list;
        notifyDataSetChanged();
    }
    @Override
    public LikeCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LikeCategoryAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_like_category, null));
    }

    @Override
    public void onBindViewHolder(final LikeCategoryAdapter.ViewHolder holder, int position) {
        final CategoryBean.Category category = list.get(position);
        // Colours are set in both branches on every bind because recycled holders keep the look of
        // the item they last showed.
        if(category.is_like == 1){//选中
            // A selected item bound again (after a scroll or a refresh) is counted once.
            if (!cidList.contains(String.valueOf(category.id))) {
                cidList.add(String.valueOf(category.id));
                maxSelect++;
            }
            holder.txtCategory.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            holder.txtCategory.setBackground(context.getResources().getDrawable(R.drawable.rectangle_corners_fe2c55));
        }else{
            holder.txtCategory.setTextColor(context.getResources().getColor(R.color.color_1b1b1b));
            holder.txtCategory.setBackground(context.getResources().getDrawable(R.drawable.bg_corners_ffffff_6));
        }

        holder.txtCategory.setText(category.name);
        // The listener captures this category and holder and recolours the view directly, without
        // a notify call, so the bind-time counting is not run again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(category.is_like == 0){//未选中
                    // Example: with two selected, a third tap raises maxSelect to 3; a fourth
                    // unselected tap then only shows the limit toast.
                    if(maxSelect < 3){//数量少于3个
                        cidList.add(String.valueOf(category.id));
                        category.is_like = 1;
                        maxSelect ++;
                        holder.txtCategory.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                        holder.txtCategory.setBackground(context.getResources().getDrawable(R.drawable.rectangle_corners_fe2c55));

                    }else{
                        ShowToastUtils.showShort(context, "最多只能选择3个分类");
                    }
                }else{//选中
                    // Removal matches by string value, the same form used when adding.
                    cidList.remove(String.valueOf(category.id));
                    category.is_like = 0;
                    maxSelect --;
                    holder.txtCategory.setTextColor(context.getResources().getColor(R.color.color_1b1b1b));
                    holder.txtCategory.setBackground(context.getResources().getDrawable(R.drawable.bg_corners_ffffff_6));
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView txtCategory;
        public ViewHolder(View itemView) {
            super(itemView);
            txtCategory = itemView.findViewById(R.id.txtCategory);
        }
    }
    /**
     * 拼接分类id
     */
    private void setCids(){
        // Example: cidList ["4","9"] gives "4,9"; with no ids cids stays empty, which saveTag
        // treats as nothing selected.
        cids = "";
        for (int i=0;i<cidList.size();i++){
            if(TextUtils.isEmpty(cids)){
                cids = cidList.get(i);
            }else{
                cids = cids + "," + cidList.get(i);
            }
        }
    }
    /**
     * 保存标签
     */
    public void saveTag(){
        setCids();
        if(!TextUtils.isEmpty(cids)){
            setCategory(cids);
        }else{
            ShowToastUtils.showShort(context, "请选择你喜欢的分类");
        }

    }
    /**
     * 保存分类选择
     * @param cids
     */
    private void setCategory(String cids){
        // The sign is the MD5 of this timestamp joined to a fixed suffix, and the same timestamp
        // is sent as "time", so both come from this one value.
        String timestamp = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> map = new HashMap<>();
        map.put("sign", MD5Util.md5(timestamp + "SIGN_SALT_PLACEHOLDER"));//生成的加密sign（时间戳+密钥）
        map.put("time", timestamp);//生成的时间戳
        // uid is read from the stored "user_id" preference.
        map.put("uid", SharedPreferencesUtils.getStringDate("user_id"));//用户ID
        map.put("cid", cids);//分类id
        HttpManager httpManager = new HttpManager.Builder()
                .setUrl(Constants.URL_SAVE_CATEGORY)//接口连接
                .setParames(map)//参数
                .setUserType(HttpManager.UserType.TYPE_OBJECT)//请求类型
                .setContext(context)
                .build();
        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {
                LogUtils.i("result_succees" , result);
                ShowToastUtils.showShort(context, "保存成功");
                // Listeners for UPDATE_USER_INFO can reload user data; the host activity is closed
                // only on this success path.
                RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.UPDATE_USER_INFO, ""));
                context.finish();
            }
            @Override
            public void onFailed(String result) {
                LogUtils.i("result_faile" , result);
                ShowToastUtils.showShort(context, "请求失败");
            }
            @Override
            public void onError() {
                ShowToastUtils.showShort(context, "网络异常，稍后重试");
            }
        });
        // The request is issued only after the listener above is attached.
        httpManager.addData();
    }
}
