// Stand-in for Google Mobile Ads (not served here): the reward a watched rewarded video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
