/*
 * A ConsumeCallback that declares nothing of its own.
 */
package com.cyranex.viposlib;

import com.cyranex.viposlib.billing.ConsumeCallback;

final class DefaultBillingListener implements ConsumeCallback {

}
