// Stand-in for Facebook Audience Network (not served here): the ad that listener callbacks name.
package com.facebook.ads;

public interface Ad {
}
