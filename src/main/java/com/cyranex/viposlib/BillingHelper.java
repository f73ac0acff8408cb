/*
 * Static holder for an in-app billing session covering two products. init decodes the key and
 * starts setup, BillingSetupListener then marks the session ready and queries inventory, and after
 * that startPurchase can launch purchases. All state is static and shared, so init must run with a
 * non-null activity and listener before purchases or result reports can work. Results go to the
 * CyranexLib listener as strings joined with "<:>": sendPurchaseResult strings start with 1,
 * sendErrorResult strings with 0 and sendState strings with -1. handleActivityResult must be given
 * the activity's results so the billing client can complete a purchase flow.
 */
package com.cyranex.viposlib;

import android.app.Activity;
import android.content.Intent;

import com.cyranex.viposlib.billing.BillingClient;
import com.cyranex.viposlib.billing.ConsumeCallback;
import com.cyranex.viposlib.billing.InventoryCallback;
import com.cyranex.viposlib.billing.ProductInfo;
import com.cyranex.viposlib.billing.PurchaseCallback;
import com.cyranex.viposlib.billing.PurchaseInfo;

public final class BillingHelper {
	
	/**
	 * Parallel to productCodes, so index i of one matches index i of the other; the loops below
	 * assume exactly two entries.
	 */
	protected final static String[] productIds = new String[] { "com_lanretia_ovulationcalendar_stopads", "com_lanretia_ovulationcalendar_pro" };
	/**
	 * Request codes passed to launchPurchase and reported to the listener in place of product ids.
	 */
	protected final static int[] productCodes = new int[] { 100, 101 };
	protected static boolean connected = false;
	
	protected static ProductInfo[] skuDetails = null;
	protected static PurchaseInfo[] purchases = null;
	
	protected static boolean enabled = true;
	/**
	 * Set by BillingSetupListener once setup succeeds; startPurchase refuses to run while this is
	 * false.
	 */
	public static boolean ready = false;
	/**
	 * Payload reused whenever startPurchase gets null; a successful setup seeds it with the key
	 * given to init.
	 */
	public static String pendingPayload = null;
	
	protected static int requestCode = 0;
	
	protected static Activity activity = null;
	
	protected static CyranexLib listener = null;
	
	/**
	 * Created at most once by init and set back to null by dispose or handleSetupFailure.
	 */
	static BillingClient billing = null;
	
	static InventoryCallback inventoryListener = new InventoryQueryListener();
	static PurchaseCallback purchaseListener = new PurchaseFinishedListener();
	static ConsumeCallback consumeListener = new DefaultBillingListener();
	
	/**
	 * Decrypts a fixed ciphertext with the given key and returns null if decryption throws, which
	 * makes init skip creating the billing client.
	 */
	protected static final String decodeKey(String key) {
		
		String key2 = null;
		
		try {
			key2 = AesCrypto.decryptAes("386AA7D723CAB973C3A6F863E8B52F8BD43729F6FA67D5CE5C6BF28033DFCB6BCFA41D891334A422B4707D22543876586F05A8AD569F9CF3F50318A9C2B941E16D8CE31A3BF475DF44615AFDA2C0825EF2746640A41E7A49B60C2F358836116E33C0DF0953649FA334C6EA328C87E4100258151AD3D62028A575E5AF0FAF588417F6C7D0BCE74AD51BEADEA56DE37CBF7809795C82EECACE144CAC6660F924958DB708B1C30D9B0D238B816083D00F6DACFB5152738D05CC0D81457C0EA26AEC46F29630298E8DE3456CD99E29B90CCADE2AAB75DF119C7C260A7F0E029E35315AD67B95A49008A0D0E46CCEC7FD3A72E4DCB284A8939CBBF1F645E13CF05099DE92A67FB976CFE522C9B4106A762E18151DFFCC4251FA8EB6DEF6637EB0B8B3B809E548A4C0A19350C4FE1B13C27C284C34DA2465B71CE24CF05C2CEA20435175F253672EA9232A84759BD7AB0E3D571C7E8BEB9440AF7B26DDAAD83A20EBB787382256E19AA30865EF5453BE957A1F9EA0AF9A7AC1B6A20C566EBC6F2D69D7BCF79DF964734025614EF559E6CB30CAEC9FF825EE9B417B68999FB6D413426F", key);						
		} catch (Exception e) {
		}
		
		return key2;
	}
	
	/**
	 * Releases the billing client and clears the field so a later init can build a new one.
	 */
	public static void dispose() {
		
		try {
			
			if (billing != null)
				billing.dispose();
			
			billing = null;

		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Reports a state as "-1<:>state", adding "<:>" and AesCrypto.lastError when that is set; for
	 * example, state 3 with no error gives "-1<:>3" and index -1.
	 */
	protected static final void sendState(int state) {
		
		try {
			
			String e = "";
			
			if (AesCrypto.lastError != null)
				e = "<:>" + AesCrypto.lastError;
			else
				e = "";
			
			String rtnValue = "-1<:>" + String.valueOf(state) + e;
			
			listener.sendResult(-1, rtnValue);
			
		} catch (Exception eR31) {
		}
	}
	
	public static final void init(Activity act, String key, CyranexLib cyranexLib) {
		
		try {
			
			activity = act;
			
			listener = cyranexLib;
			
			// The toast comes before the null checks, so it appears even when init does nothing
			// else.
			CyranexUtil.showToastOnUiThread("Google Play ...", activity);
			
			if ((listener != null) && (activity != null)) {
			
				// A repeated init while a client exists does nothing, which keeps the single setup
				// already in flight.
				if (billing == null) {
					
					final String key2 = decodeKey(key);
					
					if (key2 != null) {
					
						billing = new BillingClient(activity, key2);
						
						// The raw key, not the decoded one, goes to the setup listener, which
						// stores it as the default payload.
						billing.startSetup(new BillingSetupListener(key));
						
					}
					
				}
				
			}
			
		} catch (Exception eR31) {
		}
		
	}
	
	/**
	 * Maps productId to its index and reports it. For example, the second id gives index 1 and
	 * "1<:>101<:>currency<:>amount<:>title". An unknown id leaves index at -1, so productCodes[-1]
	 * throws and nothing is sent.
	 */
	protected static final void sendPurchaseResult(String productId, ProductInfo info) {
		
		try {
			
			String title = info.getTitle();
			String amount = String.valueOf(info.getAmount());
			String currency = info.getCurrency();
			
			int index = -1;
			
			for (int i = 0; i < 2; i++) {
				
				if (productId.equals(BillingHelper.productIds[i])) {
					
					index = i;
					break;
					
				}
				
			}
			
			String rtnValue = "1<:>" + String.valueOf(productCodes[index]) + "<:>" + currency + "<:>" + amount + "<:>" + title;
			
			listener.sendResult(index, rtnValue);
			
		} catch (Exception eR41) {
		}
	}
	
	/**
	 * Toasts the message, then reports "0<:>code<:>message" with index -1.
	 */
	protected static final void sendErrorResult(int errorCode, String errorMessage) {
		
		try {
			
			CyranexUtil.showToastOnUiThread(errorMessage, activity);
			
			String rtnValue = "0<:>" + String.valueOf(errorCode) + "<:>" + errorMessage;
			
			listener.sendResult(-1, rtnValue);
			
		} catch (Exception eR61) {
		}
		
	}
	
	/**
	 * Dropping the client lets a later init create a new one; reason 0 selects the message that
	 * asks the user to update the account.
	 */
	protected static final void handleSetupFailure(int reason) {
		
		try {
			
			String errorMessage = null;
			
			billing = null;
			
			if (reason == 0)
				errorMessage = "Error Google Play. Update your Google Play account.";
			else
				errorMessage = "Error Google Play";
			
			CyranexUtil.showToastOnUiThread(errorMessage, activity);
			
		} catch (Exception eR71) {
		}
		
	}
	
	/**
	 * Returns true only when a billing client exists and that client handles the result; otherwise
	 * the caller must handle it.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		
		boolean result = false;
		
		try {
			
			if (billing != null) {
				
				result = billing.handleActivityResult(requestCode, resultCode, data);
				
			}
			return result;
			
		} catch (Exception eR81) {
			return false;
		}
	}
	
	/**
	 * code indexes productIds, so only 0 and 1 start a purchase. requestCode is kept in a static
	 * field, and a null payload keeps the previous pendingPayload. Returns true once
	 * launchPurchase has been called without throwing.
	 */
	public static boolean startPurchase(int code, String payload) {		
		
		try {
			
			if (ready && (code >= 0) && (code < 2)) {
				
				String productId = productIds[code];
				
				requestCode = productCodes[code];
				
				pendingPayload = (payload == null) ? pendingPayload : payload;
				
				billing.launchPurchase(activity, productId, requestCode, purchaseListener, pendingPayload);
				
				return true;
				
			} else {
				
				return false;
			}
			
		} catch (Exception eR91) {
			return false;
		}
	}			
}
