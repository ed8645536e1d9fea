package com.android.billingclient.api;

/** Stand-in for Play Billing's purchase: its original JSON, signature and token. */
public class Purchase
{
    private final String originalJson;
    private final String signature;
    private final String purchaseToken;

    /**
     * The token is passed separately here; Play Billing reads it from the JSON.
     */
    Purchase(String originalJson, String signature, String purchaseToken)
    {
        this.originalJson = originalJson;
        this.signature = signature;
        this.purchaseToken = purchaseToken;
    }

    public String getOriginalJson()
    {
        return originalJson;
    }

    public String getSignature()
    {
        return signature;
    }

    public String getPurchaseToken()
    {
        return purchaseToken;
    }
}
