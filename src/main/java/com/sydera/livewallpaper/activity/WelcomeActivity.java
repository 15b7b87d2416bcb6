/*
 * Shows a splash screen that counts down from 5 on the skip label and then opens MainActivity. It
 * sends itself a handler message each second: what 0 redraws the label and schedules the next
 * tick, and what 1 opens the main screen. Tapping the label skips straight there.
 */
package com.sydera.livewallpaper.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.utils.ViewUtils;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    private TextView txtJump;
    private String packgeName;
    private int targetSdkVersion=0;
    /**
     * Seconds left; the label shows 5 down to 0, so six labels appear over about five seconds.
     */
    private int totalTime = 5;

    private final int REQUEST_CODE = 1;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_welcome_old);
    }
    @Override
    public void initView() {
        txtJump=(TextView)ViewUtils.find(this,R.id.txtJump);
        txtJump.setOnClickListener(this);
    }
    @Override
    public void initData() {
        // Starts the countdown with an immediate first tick.
        handler.sendEmptyMessage(0);
    }

    private void jumpToMain(){
        Intent intent=new Intent(this,MainActivity.class);
        startActivity(intent);
        // Drops pending ticks so that after a skip the countdown cannot reach zero and open
        // MainActivity a second time.
        handler.removeMessages(0);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Left with back during the countdown: no tick may open MainActivity later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txtJump:
                jumpToMain();
                break;
        }
    }


    /**
     * At totalTime 0 the label shows zero and message 1 is posted instead of another delayed tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                txtJump.setText(totalTime+"s 跳过");
                if(totalTime==0) {
                    handler.sendEmptyMessage(1);
                }else {
                    totalTime--;
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }else if(msg.what==1) {
                jumpToMain();
            }
        }
    };
}
