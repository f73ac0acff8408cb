// Stand-in for Apache Cordova's CordovaWebView (not the real Cordova): a plain stand-in written for this
// project. Only its type is used, as the second argument of CordovaPlugin.initialize.
package org.apache.cordova;

public interface CordovaWebView {
}
