// Stand-in for the ad SDK, which is not served here: an ad that never fills.
package com.facebook.ads;

public interface Ad {
}
