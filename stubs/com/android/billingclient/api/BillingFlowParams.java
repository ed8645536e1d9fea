package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's purchase flow parameters: the products to buy. */
public class BillingFlowParams
{
    private BillingFlowParams()
    {
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static class Builder
    {
        /**
         * The list is dropped, unlike Play Billing, which carries it into the purchase flow.
         */
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList)
        {
            return this;
        }

        public BillingFlowParams build()
        {
            return new BillingFlowParams();
        }
    }

    public static class ProductDetailsParams
    {
        private ProductDetailsParams()
        {
        }

        public static Builder newBuilder()
        {
            return new Builder();
        }

        public static class Builder
        {
            public Builder setProductDetails(ProductDetails productDetails)
            {
                return this;
            }

            public ProductDetailsParams build()
            {
                return new ProductDetailsParams();
            }
        }
    }
}
