// Stand-in (stubs/) for Google Play Billing 2.x, whose library needs Google Play and Google's servers.
// Told that a purchase was acknowledged.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
