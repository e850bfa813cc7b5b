// Stand-in for Google Mobile Ads (not served here): a native ad's video controller; plain ads have no video.
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
