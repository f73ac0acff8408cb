// Stand-in for the store billing client's consume callback (not the real billing library); nothing
// here consumes, so it has no method.
package com.cyranex.viposlib.billing;

public interface ConsumeCallback {
}
