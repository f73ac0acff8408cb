/*
 * Routes a finished purchase to BillingHelper. Failures are reported as errors with the current
 * request code, and a success counts only if its payload equals the pending payload.
 */
package com.cyranex.viposlib;

import android.util.Log;

import com.cyranex.viposlib.billing.InventoryResult;
import com.cyranex.viposlib.billing.ProductInfo;
import com.cyranex.viposlib.billing.PurchaseCallback;

final class PurchaseFinishedListener implements PurchaseCallback {

    @Override
    public void onPurchaseFinished(InventoryResult purchaseResult, ProductInfo purchase) {
        try {
            int responseCode = purchaseResult.getResponse();
            String pid = purchase == null ? "" : purchase.getProductId();
            // Response code -1005 ends handling with no callback of any kind.
            if (responseCode == -1005) {
                return;
            }

            if (purchaseResult.isFailure()) {
                Log.i("CyranexBilling", "onIabPurchaseFinished error purchasing: " + purchaseResult);
                // A -1003 failure while connected is not reported here and falls through to the
                // payload check. Any other failure, or -1003 while disconnected, is sent as an
                // error.
                if (responseCode != -1003 || !BillingHelper.connected) {
                    BillingHelper.sendErrorResult(BillingHelper.requestCode, purchaseResult.getMessage());
                    return;
                }
            }

            // A null purchase throws here and is swallowed, so no result is sent.
            if (purchase.getPayload().equals(BillingHelper.pendingPayload)) {
                BillingHelper.sendPurchaseResult(pid, purchase);
            } else {
                BillingHelper.sendErrorResult(BillingHelper.requestCode, "Invalid Transaction");
            }
        } catch (Exception ex) {
        }

    }
}
