package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Play Billing library (com.android.billingclient), which no registry here
 * serves. The store is not rebuilt: a purchase is answered on the main thread, as the store's
 * callback would be, and the answer is "unpaid". Only a test's own call to setPaid(true) makes the
 * purchases after it answer "paid".
 */
public final class BillingStandIn {

    public interface PurchaseListener {
        void onPurchaseResult(String sku, boolean paid);
    }

    private static boolean sPaid = false;

    private BillingStandIn() {
    }

    /** For tests only: whether the purchases from now on are answered as paid. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static void purchase(final String sku, final PurchaseListener listener) {
        final boolean paid = sPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResult(sku, paid);
            }
        });
    }
}
