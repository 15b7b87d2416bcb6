// Stand-in for Tencent GDT's native express ad view (com.qq.e, not served by any registry).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A plain placeholder ad: "广告" on a solid colour, as tall as the ADSize asks. render() reports
 * onRenderSuccess on the main thread; onADExposure follows once, when the rendered view is on
 * screen; a tap reports onADClicked. After destroy() it reports nothing.
 */
public class NativeExpressADView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize adSize, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        int height = adSize.height > 0 ? (int) (adSize.height * density + 0.5f)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        int width = adSize.width > 0 ? (int) (adSize.width * density + 0.5f)
                : ViewGroup.LayoutParams.MATCH_PARENT;
        TextView text = new TextView(context);
        text.setText("广告");
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.rgb(0x33, 0x99, 0x66));
        addView(text, new LayoutParams(width, height));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NativeExpressADView.this.listener != null) {
                    NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
                }
            }
        });
    }

    /**
     * This stub always reports onRenderSuccess and never onRenderFail, which GDT calls when a
     * template ad cannot be drawn.
     */
    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!rendered) {
                    rendered = true;
                    listener.onRenderSuccess(NativeExpressADView.this);
                }
                exposeIfShown();
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(new Runnable() {
            @Override
            public void run() {
                exposeIfShown();
            }
        });
    }

    private void exposeIfShown() {
        if (rendered && !exposed && listener != null && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure(this);
        }
    }
}
