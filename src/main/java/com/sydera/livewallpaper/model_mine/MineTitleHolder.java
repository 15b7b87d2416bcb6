/*
 * Binds the profile header: avatar, name, id, signature, counts, a pronoun line and up to three
 * chips built from gender and age, xinzuo and address. The follow view's selected state is the
 * follow flag: setData sets it from the server value, a click flips it and posts the change at
 * once through sendAttention, setAttention sets it from outside, and IsFollow reads it for
 * MineVideoListAdapter. Click listeners are installed in setData and capture that call's context
 * and data, so the buttons do nothing until the holder has been bound. A second button sends the
 * profile id through sendTestMsg and reports the outcome in a Toast.
 */
package com.sydera.livewallpaper.model_mine;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.VqsApplication;
import com.sydera.livewallpaper.model_comment.URLContent;
import com.sydera.livewallpaper.model_comment.utils_account.AccountUtils;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_share_preference.SharePreferenceManager;
import com.sydera.livewallpaper.model_data.MineInfoData;
import com.sydera.livewallpaper.model_register.RegisterActivity;

import java.util.HashMap;
import java.util.Map;

public class MineTitleHolder extends RecyclerView.ViewHolder {
    private TextView follow, name, id, desc, more, sex;
    private LinearLayout tags;
    /**
     * A single LayoutParams object shared by every chip added to tags.
     */
    private RelativeLayout.LayoutParams params;
    private ImageView icon;
    private Button button;
    private String TAG = MineTitleHolder.class.getSimpleName();

    public MineTitleHolder(View itemView) {
        super(itemView);
        //        初始化View
        icon = itemView.findViewById(R.id.f_mine_icon);
        follow = itemView.findViewById(R.id.f_mine_follow);
        name = itemView.findViewById(R.id.f_mine_name);
        id = itemView.findViewById(R.id.f_mine_id);
        desc = itemView.findViewById(R.id.f_mine_desc);
        more = itemView.findViewById(R.id.f_mine_more);
        sex = itemView.findViewById(R.id.f_mine_sex);
        tags = itemView.findViewById(R.id.f_mine_tag);
        // The counts line is drawn in bold.
        more.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The selected state of follow is the follow flag. IsFollow reads it, and
        // MineVideoListAdapter.getFollowChange compares it with the server value.
        follow.setSelected(false);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.END_OF);
        // The button wired to sendTestMsg in setData.
        button = itemView.findViewById(R.id.f_mine_follow_test);
    }

    public void setData(final Context context, final MineInfoData.UserBeanX data) {
        // With null data the holder keeps whatever it showed before, including its old click
        // listeners.
        if (data == null) {
            return;
        }
        RequestOptions options = new RequestOptions().circleCrop();
        Glide.with(context).load(data.getThumb())
                .apply(options)
                .into(icon);

        // Nickname and signature are parsed as HTML, so entities and simple markup in them are
        // rendered.
        name.setText(Html.fromHtml(data.getNickname()));
        id.setText(String.format(context.getResources().getString(R.string.mine_id), String.valueOf(data.getId())));
        // 0 clears the flag, and 1 sets it and shows the mine_follow_has text; any other value
        // leaves the view as it was.
        switch (data.getIs_attention()) {
            case 0:
                follow.setSelected(false);
                break;
            case 1:
                follow.setSelected(true);
                follow.setText(context.getResources().getText(R.string.mine_follow_has));
                break;
        }
        desc.setText(Html.fromHtml(data.getSignature()));
        more.setText(String.format(context.getResources().getString(R.string.mine_more), data.getDig_count(), data.getFans_count()));
        // Gender 1 fills mine_work with "他"; 2 and every other value use "她".
        switch (data.getGender()) {
            case 1:
                sex.setText(String.format(context.getResources().getString(R.string.mine_work), "他"));
                break;
            case 2:
                sex.setText(String.format(context.getResources().getString(R.string.mine_work), "她"));
                break;
            default:
                sex.setText(String.format(context.getResources().getString(R.string.mine_work), "她"));
        }

        // Old chips are removed first so that rebinding does not stack them.
        if (tags.getChildCount() != 0) {
            tags.removeAllViews();
        }
        String age = data.getAge();
        String address = data.getAddress();
        String gender = "";
        String xinzuo = data.getXinzuo();
        // The chip text is built from a symbol for gender 1 or 2 plus the age. For example, gender
        // 2 with age "23" gives " ♀ 23岁", gender 0 with age "23" gives " 23岁", and gender 0 with
        // no age gives "" and no chip.
        switch (data.getGender()) {
            case 1:
                gender = " ♂";
                break;
            case 2:
                gender = " ♀";
                break;
        }
        if (age != null && !age.isEmpty()) {
            gender += " " + age + "岁";
        }
        if (!gender.isEmpty()) {
//            添加性别
            TextView tag = new TextView(context);
            tag.setBackgroundResource(R.drawable.rectangle_corners_fe2c55_10);
            tag.setText(gender);
            tag.setTextColor(context.getResources().getColor(R.color.color_d5d5d5));
            tag.setPadding(15, 0, 15, 0);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_20px));
            tags.addView(tag, params);
        }
        // The xinzuo and address chips are added only for non-empty values, in that order after
        // the gender chip.
        if (!xinzuo.isEmpty()) {
//            添加星座
            TextView tag = new TextView(context);
            tag.setBackgroundResource(R.drawable.rectangle_corners_6759e9_10);
            tag.setText(xinzuo);
            tag.setPadding(15, 0, 15, 0);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_20px));
            tags.addView(tag, params);
        }
        if (!address.isEmpty()) {
//            添加地址
            TextView tag = new TextView(context);
            tag.setBackgroundResource(R.drawable.rectangle_corners_e82c81_10);
            tag.setText(address);
            tag.setPadding(15, 0, 15, 0);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_20px));
            tags.addView(tag, params);
        }
        // With no chips the container is hidden.
        if (tags.getChildCount() == 0) {
            tags.setVisibility(View.GONE);
        }

        // A logged-in click flips the flag at once and sends "2" when leaving the followed state
        // or "1" when entering it. A user who is not logged in is sent to RegisterActivity and the
        // flag is left unchanged.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccountUtils.checkIsLogin(context)) {
                    if (follow.isSelected()) {
                        follow.setSelected(false);
                        follow.setText(context.getResources().getString(R.string.mine_follow));
                        sendAttention(context, "2", String.valueOf(data.getId()));
                    } else {
                        follow.setSelected(true);
                        follow.setText(context.getResources().getString(R.string.mine_follow_has));
                        sendAttention(context, "1", String.valueOf(data.getId()));
                    }
                } else {
                    RegisterActivity.gotoRegisterActivity(context);
                }
            }
        });

        // Sends the shown profile's id to URL_TEST_USER.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTestMsg(context, data.getId());
            }
        });
    }


    //  判断当前关注状态，如果没有关注返回false，如果关注，则返回true
    public boolean IsFollow() {
        return follow.isSelected();
    }

    /**
     * Uses the application context for the text because no context is passed in; any exception is
     * printed and ignored.
     */
    public void setAttention() {
        try {
            follow.setSelected(true);
            follow.setText(VqsApplication.context.getResources().getText(R.string.mine_follow_has));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendAttention(Context context, String change, String userId) {
        Map<String, String> params = new HashMap<>(3);
        int id = SharePreferenceManager.getInstance(context).getUserId();
        // A stored user id of 0 opens RegisterActivity and sends nothing, although the flag was
        // already flipped by the click.
        if (id == 0) {
            RegisterActivity.gotoRegisterActivity(context);
            return;
        } else {
            params.put("a", String.valueOf(id));
        }
        // b is the profile id and c is "1" or "2" as chosen in the click handler; the outcome is
        // only logged.
        params.put("b", userId);
        params.put("c", change);
        HttpManager manager = new HttpManager.Builder()
                .setUrl(URLContent.URL_CHANGE_FOLLOW)
                .setParames(params)
                .setContext(context)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String json) {
                LogUtils.e(TAG, "attention succeed");
            }

            @Override
            public void onFailed(String json) {
                LogUtils.e(TAG, "attention failed");
            }

            @Override
            public void onError() {
                LogUtils.e(TAG, "attention error");
            }
        });
        manager.addData();
    }

    private void sendTestMsg(final Context context, int id) {
        Map<String, String> params = new HashMap<>(2);
        // a is the profile id and b is always "1".
        params.put("a", String.valueOf(id));
        params.put("b", "1");
        HttpManager manager = new HttpManager.Builder()
                .setUrl(URLContent.URL_TEST_USER)
                .setContext(context)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setParames(params)
                .build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String json) {
                Toast.makeText(context,"提交成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(String json) {
                Toast.makeText(context,"提交失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                Toast.makeText(context,"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
        manager.addData();
    }
}
