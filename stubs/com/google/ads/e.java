/* Stand-in for the ad service's ad request, which carries nothing here. */
package com.google.ads;

public final class e {
}
