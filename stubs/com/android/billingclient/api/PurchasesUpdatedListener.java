// Stand-in (stubs/) for Google Play Billing 2.x, whose library needs Google Play and Google's servers.
// Told what a billing flow bought.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
