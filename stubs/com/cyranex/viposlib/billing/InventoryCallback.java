// Stand-in for the store billing client's inventory callback (not the real billing library).
package com.cyranex.viposlib.billing;

public interface InventoryCallback {

	void onInventoryQueried(InventoryResult result, Inventory inventory);
}
