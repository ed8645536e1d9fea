/*
 * Buys Google Play in-app products and reports the outcome to the game through AndroidThirdApi.
 * startSdkPay stores the game's order guid and product in the google_pay_order preferences, then
 * on the UI thread either launches the purchase or, if the client is not ready, reconnects and
 * launches once setup finishes. LaunchPurchase fetches the product details and opens the billing
 * flow. The shared purchasesUpdatedListener gets the flow's result, saves the purchase token and
 * reports success, cancel or failure with the stored guid. deletePayOrder later consumes that
 * token and clears the order, since Play lets a one-time product be bought again only after it is
 * consumed.
 */
package com.pelranor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.pelranor.common.AndroidThirdApi;

import java.util.Collections;
import java.util.List;

// Google Play purchases for the game; the kept pay order lives in the app's preferences until deleted.
public class GooglePay
{
    /**
     * Set by initSdk. Every preferences access and every flow launch uses it, so initSdk must run
     * first.
     */
    private static Activity m_activity;
    /**
     * Replaced by each Connect call, while the listener below is shared by every client.
     */
    private static BillingClient m_billingClient;

    private static final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener()
    {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
        {
            // The guid is read before the result is checked, so success, cancel and failure all
            // report the order the game started.
            String strOrderGuid = GetPayOrder().getString("guid", "");
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
            {
                for (Purchase purchase : purchases)
                {
                    // The token is written once per purchase, so with several purchases only the
                    // last token remains for deletePayOrder.
                    GetPayOrder().edit().putString("token", purchase.getPurchaseToken()).commit();
                    // Success first reports the token and guid, then passes the purchase's
                    // original JSON and signature with the same guid.
                    AndroidThirdApi.CallBackVacResult(AndroidThirdApi.GOOGLE_VAC_SUC, purchase.getPurchaseToken(), strOrderGuid, AndroidThirdApi.GOOGLE_PAY);
                    AndroidThirdApi.CallBackGooglePayResult(purchase.getOriginalJson(), purchase.getSignature(), strOrderGuid);
                }
            }
            else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
            {
                AndroidThirdApi.CallBackVacResult(AndroidThirdApi.GOOGLE_VAC_CANCLE, "", strOrderGuid, AndroidThirdApi.GOOGLE_PAY);
            }
            else
            {
                System.out.println("GooglePay purchase failed: " + billingResult.getDebugMessage());
                AndroidThirdApi.CallBackVacResult(AndroidThirdApi.GOOGLE_VAC_FAIL, "", strOrderGuid, AndroidThirdApi.GOOGLE_PAY);
            }
        }
    };

    public static void initSdk(Activity activity)
    {
        m_activity = activity;
        Connect(null);
    }

    // Builds the billing client and connects; a product given is bought once the connection is set up.
    private static void Connect(final String strProductId)
    {
        // enablePendingPurchases is set on every build, including each reconnect.
        m_billingClient = BillingClient.newBuilder(m_activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        m_billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                System.out.println("GooglePay onBillingSetupFinished: " + billingResult.getResponseCode());
                // A null id, as initSdk passes, only connects; a product id makes the purchase
                // wait for setup. The launch is tried even if setup failed, and then ends in
                // LaunchPurchase's failure report.
                if (strProductId != null)
                {
                    LaunchPurchase(strProductId);
                }
            }
        });
    }

    private static SharedPreferences GetPayOrder()
    {
        return m_activity.getSharedPreferences("google_pay_order", Context.MODE_PRIVATE);
    }

    public static void startSdkPay(final String strProductId, String strOrderGuid)
    {
        // Clearing first means an earlier order's token cannot be consumed by a later
        // deletePayOrder. commit writes synchronously before the flow starts.
        GetPayOrder().edit().clear().putString("guid", strOrderGuid).putString("product", strProductId).commit();
        // Launching, and any reconnect, happens on the UI thread.
        m_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // isReady is false after a lost connection or a failed setup; reconnecting builds
                // a whole new client.
                if (m_billingClient.isReady())
                {
                    LaunchPurchase(strProductId);
                }
                else
                {
                    Connect(strProductId);
                }
            }
        });
    }

    private static void LaunchPurchase(String strProductId)
    {
        // Only one-time INAPP products are queried.
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(strProductId).setProductType(BillingClient.ProductType.INAPP).build();
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build();
        m_billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener()
        {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList)
            {
                // Uses the first entry of the details, which can hold at most the one product
                // requested.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty())
                {
                    BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetailsList.get(0)).build();
                    // billingResult is reused, so when the launch fails it is the launch's result,
                    // not the query's, that is reported.
                    billingResult = m_billingClient.launchBillingFlow(m_activity,
                            BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(productParams)).build());
                    // OK only means the flow opened; the purchase's outcome arrives later at
                    // purchasesUpdatedListener.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        return;
                    }
                }
                // The purchase could not be launched: the game gets a failed purchase.
                purchasesUpdatedListener.onPurchasesUpdated(billingResult, null);
            }
        });
    }

    // Consumes the kept order's purchase, when it has one, and removes the order.
    public static void deletePayOrder()
    {
        // A token exists only after a successful purchase stored one; without it, the order is
        // just cleared.
        String strToken = GetPayOrder().getString("token", "");
        if (!strToken.isEmpty())
        {
            // consumeAsync runs in the background and its response is only logged. The order is
            // cleared straight after this, without waiting for the response.
            m_billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(strToken).build(), new ConsumeResponseListener()
            {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String strPurchaseToken)
                {
                    System.out.println("GooglePay consume " + strPurchaseToken + ": " + billingResult.getResponseCode());
                }
            });
        }
        // Removes guid, product and token together.
        GetPayOrder().edit().clear().commit();
    }

    public static void onDestroy()
    {
        // Needs the client that initSdk made.
        m_billingClient.endConnection();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Play Billing answers through the purchases listener, so nothing is handed on here.
    }
}
