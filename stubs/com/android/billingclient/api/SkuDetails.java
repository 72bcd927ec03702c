// Stand-in (stubs/) for Google Play Billing 2.x, whose library needs Google Play and Google's servers.
// What is sold under one SKU.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
