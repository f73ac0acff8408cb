/*
 * Handles the billing inventory query by filling BillingHelper's static arrays for its two product
 * ids. Product details are always stored, purchases only when billing is enabled. A failed query
 * goes to handleSetupFailure(1) instead. Each found product is reported through
 * sendPurchaseResult, and the listener then receives a string of ids and purchase details.
 */
package com.cyranex.viposlib;

import com.cyranex.viposlib.billing.Inventory;
import com.cyranex.viposlib.billing.InventoryCallback;
import com.cyranex.viposlib.billing.InventoryResult;
import com.cyranex.viposlib.billing.ProductInfo;
import com.cyranex.viposlib.billing.PurchaseInfo;

final class InventoryQueryListener implements InventoryCallback {

    @Override
    public void onInventoryQueried(InventoryResult queryResult, Inventory inv) {
        try {
            // When billing is null the result is ignored.
            if (BillingHelper.billing != null) {
                if (queryResult.isFailure()) {
                    BillingHelper.handleSetupFailure(1);
                    return;
                }

                if (BillingHelper.skuDetails == null) {
                    // Both arrays are created once at size 2, matching the two productIds; later
                    // queries overwrite them in place.
                    BillingHelper.skuDetails = new ProductInfo[2];
                }

                if (BillingHelper.enabled && BillingHelper.purchases == null) {
                    BillingHelper.purchases = new PurchaseInfo[2];
                }

                // product ids and their details, each followed by "<:>"
                String pids = "";

                String result;
                for (int i = 0; i < 2; ++i) {
                    result = BillingHelper.productIds[i];
                    BillingHelper.skuDetails[i] = inv.getProductInfo(BillingHelper.productIds[i]);
                    if (BillingHelper.enabled) {
                        BillingHelper.purchases[i] = inv.getPurchaseInfo(result);
                        // For example, ids a and b with only b bought give "a<:><:>b<:>D<:>",
                        // where D is b's getDetails(). With billing disabled the string stays
                        // empty.
                        pids = pids + result + "<:>" + (BillingHelper.purchases[i] == null ? "" : BillingHelper.purchases[i].getDetails()) + "<:>";
                    }

                    if (BillingHelper.skuDetails[i] != null) {
                        // Runs for every product whose details were found, bought or not.
                        BillingHelper.sendPurchaseResult(result, BillingHelper.skuDetails[i]);
                    }
                }

                BillingHelper.listener.onProductsQueried(pids);
            }
        } catch (Exception ex) {
        }

    }
}
