// Stand-in (stubs/) for Google Play Billing 2.x, whose library needs Google Play and Google's servers.
// The answer to a billing call.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
