// Stand-in for Tencent GDT's native express (template) ad loader (com.qq.e, not served by any registry).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * No ad network is reached: loadAD answers on the main thread, after the caller returns, with
 * onADLoaded and as many placeholder ad views as asked for, or with onNoAD when failLoads is set.
 * Each view then reports onRenderSuccess after render(), and onADExposure once it is on screen.
 */
public class NativeExpressAD {

    /** When true every load answers onNoAD instead of ads. */
    public static boolean failLoads;

    static final int ERROR_CODE = 5004;
    static final String ERROR_MSG = "no ad";

    private final Context context;
    private final ADSize adSize;
    private final NativeExpressADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * appId and posId are ignored in this stub, while GDT uses them to choose the app and ad
     * placement that the request is made for.
     */
    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId,
                           NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (failLoads) {
                    listener.onNoAD(new AdError(ERROR_CODE, ERROR_MSG));
                    return;
                }
                List<NativeExpressADView> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeExpressADView(context, adSize, listener));
                }
                listener.onADLoaded(ads);
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
