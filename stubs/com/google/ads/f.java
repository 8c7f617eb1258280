/* Stand-in for the ad service's ad sizes; a is the banner. */
package com.google.ads;

public final class f {
    public static final f a = new f();
}
