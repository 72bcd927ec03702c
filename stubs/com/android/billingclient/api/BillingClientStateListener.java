// Stand-in (stubs/) for Google Play Billing 2.x, whose library needs Google Play and Google's servers.
// Told when the connection is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
