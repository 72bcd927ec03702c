// Stand-in (stubs/) for Google Play Billing 2.x, whose library needs Google Play and Google's servers.
// Which SKUs a query asks for.
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
    final List<String> skus;

    private SkuDetailsParams(List<String> skus) {
        this.skus = skus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<String> skus;

        public Builder setSkusList(List<String> skus) {
            this.skus = skus;
            return this;
        }

        /** Every SKU here is a subscription; the type is not kept. */
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skus);
        }
    }
}
