package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Google Play Billing (a billing service, not rebuilt here). It answers unpaid: a
 * purchase ends, on the main looper, in the purchases listener with BILLING_UNAVAILABLE and no
 * purchase. Only a test's own call to setNextPurchase or setNextCancel changes the next answer.
 */
public class BillingClient
{
    public static final class BillingResponseCode
    {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType
    {
        public static final String INAPP = "inapp";
    }

    private static int nextResponseCode = BillingResponseCode.BILLING_UNAVAILABLE;
    private static Purchase nextPurchase;
    private static final Set<String> deliveredTokens = new HashSet<String>();

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener)
    {
        this.purchasesListener = purchasesListener;
    }

    /** For tests only: the next purchase is paid and delivers this purchase. */
    public static void setNextPurchase(String originalJson, String signature, String purchaseToken)
    {
        nextResponseCode = BillingResponseCode.OK;
        nextPurchase = new Purchase(originalJson, signature, purchaseToken);
    }

    /** For tests only: the user cancels the next purchase. */
    public static void setNextCancel()
    {
        nextResponseCode = BillingResponseCode.USER_CANCELED;
        nextPurchase = null;
    }

    /** For tests: whether a delivered purchase is still unconsumed. */
    public static boolean isOwned(String purchaseToken)
    {
        return deliveredTokens.contains(purchaseToken);
    }

    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    /**
     * Connects at once with no Play Store service and never reports a disconnect; Play Billing
     * binds to the service and can fail.
     */
    public void startConnection(final BillingClientStateListener listener)
    {
        ready = true;
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady()
    {
        return ready;
    }

    public void endConnection()
    {
        ready = false;
    }

    /**
     * Answers OK with one empty ProductDetails per product without asking the store, unlike Play
     * Billing, which returns the store's details.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener)
    {
        final List<ProductDetails> details = new ArrayList<ProductDetails>();
        for (QueryProductDetailsParams.Product product : params.products)
        {
            details.add(new ProductDetails());
        }
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /**
     * No purchase screen appears. The queued answer goes straight to the purchases listener, and
     * the call returns OK even for a cancel or BILLING_UNAVAILABLE.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        if (!ready)
        {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        final BillingResult result = new BillingResult(nextResponseCode,
                nextResponseCode == BillingResponseCode.BILLING_UNAVAILABLE ? "Billing is unavailable here" : "");
        final Purchase purchase = nextPurchase;
        nextResponseCode = BillingResponseCode.BILLING_UNAVAILABLE;
        nextPurchase = null;
        if (purchase != null)
        {
            deliveredTokens.add(purchase.getPurchaseToken());
        }
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                purchasesListener.onPurchasesUpdated(result, purchase == null ? null : Collections.singletonList(purchase));
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener)
    {
        final String token = params.getPurchaseToken();
        final int code = deliveredTokens.remove(token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onConsumeResponse(new BillingResult(code, ""), token);
            }
        });
    }

    public static class Builder
    {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases()
        {
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(listener);
        }
    }
}
