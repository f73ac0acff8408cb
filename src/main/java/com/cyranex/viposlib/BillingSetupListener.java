/*
 * Handles the end of billing setup: a failed result goes to handleSetupFailure(0), while a
 * successful one marks BillingHelper ready, stores the product key as the pending payload and
 * queries inventory for both product ids.
 */
package com.cyranex.viposlib;

import com.cyranex.viposlib.billing.InventoryResult;
import com.cyranex.viposlib.billing.SetupCallback;

import java.util.ArrayList;
import java.util.List;

final class BillingSetupListener implements SetupCallback {
	
	final String productKey;
	
	BillingSetupListener(String k) {
		productKey = k;
	}
	
	@Override
	public void onSetupFinished(InventoryResult result) {
		
		try {
		
			// If the client was disposed or dropped during setup, this callback is stale and is
			// ignored.
			if (BillingHelper.billing == null)
				return;
			
			// A null result is ignored, which leaves ready false and the client in place.
			if (result != null) {
				
				if (! result.isSuccess()) {
					
					BillingHelper.handleSetupFailure(0);
					
				} else {
					
					BillingHelper.ready = true;
					
					BillingHelper.pendingPayload = productKey;
					
					List<String> moreSkus = new ArrayList<String>();
					
					for (int i = 0; i < 2; i++) {
						moreSkus.add(BillingHelper.productIds[i]);
					}
					
					BillingHelper.billing.queryInventory(true, moreSkus, BillingHelper.inventoryListener);
				}
				
			}
		} catch (Throwable eR21) {
		}
		
	}
	
}
