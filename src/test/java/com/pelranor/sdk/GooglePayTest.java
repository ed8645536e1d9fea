/*
 * Tests GooglePay's purchase path through the AndroidThirdApi bridge, with the BillingClient stub
 * standing in for the store. Each case primes the stub's next answer, calls googleVac, then idles
 * so the stub's main-looper callbacks run before the native calls are compared. The first number
 * in nativeCallBackVacResult follows the stub's answer: 0 when unpaid, 1 when paid, 2 when
 * cancelled.
 */
package com.pelranor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.pelranor.common.AndroidThirdApi;
import com.pelranor.common.LobbyTestCase;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class GooglePayTest extends LobbyTestCase
{
    private SharedPreferences payOrder()
    {
        return activity.getSharedPreferences("google_pay_order", Context.MODE_PRIVATE);
    }

    private static boolean connected()
    {
        // Reads GooglePay's private static client by reflection, so the test breaks if that field
        // is renamed.
        return ReflectionHelpers.<BillingClient>getStaticField(GooglePay.class, "m_billingClient").isReady();
    }

    private void buy(String token, String guid)
    {
        // The signature is "sig-" plus the token, which is how paidPurchaseReachesTheGame expects
        // "sig-tok-2".
        BillingClient.setNextPurchase("{\"productId\":\"coins_100\"}", "sig-" + token, token);
        AndroidThirdApi.googleVac("coins_100", guid);
        idle();
    }

    @Test
    public void purchaseIsAnsweredUnpaid()
    {
        // Nothing is primed here, so the stub answers BILLING_UNAVAILABLE, and the game gets 0
        // with an empty token.
        AndroidThirdApi.googleVac("coins_100", "order-1");
        idle();
        assertEquals(Collections.singletonList("native nativeCallBackVacResult(0, , order-1, 170)"), natives());
    }

    @Test
    public void paidPurchaseReachesTheGame()
    {
        buy("tok-2", "order-2");
        assertEquals(Arrays.asList("native nativeCallBackVacResult(1, tok-2, order-2, 170)",
                "native nativeCallBackGoogleVacData({\"productId\":\"coins_100\"}, sig-tok-2, order-2)"), natives());
    }

    @Test
    public void cancelledPurchase()
    {
        BillingClient.setNextCancel();
        AndroidThirdApi.googleVac("coins_100", "order-3");
        idle();
        assertEquals(Collections.singletonList("native nativeCallBackVacResult(2, , order-3, 170)"), natives());
    }

    @Test
    public void closeConsumesTheOrderOnlyWhenAsked()
    {
        buy("tok-4", "order-4");
        // With "1" the order is kept even after CallBackVacOver: the guid stays and the token is
        // still unconsumed. With "0" the purchase is consumed, the guid removed and the connection
        // ended.
        AndroidThirdApi.closeGoogleVac("1");
        assertEquals("order-4", payOrder().getString("guid", ""));
        AndroidThirdApi.CallBackVacOver("0");
        assertTrue(BillingClient.isOwned("tok-4"));
        assertEquals("order-4", payOrder().getString("guid", ""));

        buy("tok-5", "order-5");
        AndroidThirdApi.closeGoogleVac("0");
        idle();
        assertFalse(BillingClient.isOwned("tok-5"));
        assertFalse(payOrder().contains("guid"));
        assertFalse(connected());
    }

    @Test
    public void purchaseAfterDestroyConnectsAgain()
    {
        // The destroyed activity leaves the client disconnected, so the purchase after it shows
        // that googleVac reconnects.
        controller.pause().stop().destroy();
        assertFalse(connected());
        buy("tok-6", "order-6");
        assertEquals("native nativeCallBackVacResult(1, tok-6, order-6, 170)", natives().get(0));
    }
}
