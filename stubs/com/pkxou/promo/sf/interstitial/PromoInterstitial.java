// Stand-in for the promo SDK's PromoInterstitial: load() answers on the main looper with onLoaded (or onError
// after failNextLoad); show() shows the loaded promo once in the stand-in ad screen (standin.AdScreenActivity):
// onDisplayed when shown, onClicked on a tap of its text, onDismissed when closed.
package com.pkxou.promo.sf.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galvotor.CarpError;
import com.pkxou.promo.sf.stump.Sf;

import java.util.ArrayDeque;
import java.util.Deque;

import standin.AdScreenActivity;

public class PromoInterstitial extends Sf {

    private static final Deque<Integer> loadErrors = new ArrayDeque<>();

    private final Context context;
    private volatile InterstitialPromoListener listener;
    private volatile boolean loaded;

    public PromoInterstitial(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Test hook: the next load of a promo interstitial fails with this error code. */
    public static void failNextLoad(int errorCode) {
        synchronized (loadErrors) {
            loadErrors.add(errorCode);
        }
    }

    public void setListener(InterstitialPromoListener listener) {
        this.listener = listener;
    }

    public void load() {
        final Integer errorCode;
        synchronized (loadErrors) {
            errorCode = loadErrors.poll();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = errorCode == null;
                InterstitialPromoListener l = listener;
                if (l == null) {
                    return;
                }
                if (loaded) {
                    l.onLoaded(PromoInterstitial.this);
                } else {
                    l.onError(PromoInterstitial.this, new CarpError(errorCode, "Load failed with code " + errorCode));
                }
            }
        });
    }

    public boolean isReadyToShow() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdScreenActivity.show(context, "Promo for " + source, new AdScreenActivity.Events() {
            @Override
            public void onShown() {
                if (listener != null) {
                    listener.onDisplayed(PromoInterstitial.this);
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onClicked(PromoInterstitial.this);
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onDismissed(PromoInterstitial.this);
                }
            }
        });
    }
}
