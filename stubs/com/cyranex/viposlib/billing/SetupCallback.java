// Stand-in for the store billing client's setup callback (not the real billing library).
package com.cyranex.viposlib.billing;

public interface SetupCallback {

	void onSetupFinished(InventoryResult result);
}
