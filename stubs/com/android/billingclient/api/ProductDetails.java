package com.android.billingclient.api;

/** Stand-in for Play Billing's details of a product that the store offers. */
public class ProductDetails
{
    /**
     * Empty here, while Play Billing's ProductDetails carries id, title and prices.
     */
    ProductDetails()
    {
    }
}
