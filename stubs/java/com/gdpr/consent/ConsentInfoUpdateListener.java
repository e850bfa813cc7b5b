// Stand-in for the GDPR consent library (not served here): answer of GDPRHelper.requestConsentInfo.
package com.gdpr.consent;

public interface ConsentInfoUpdateListener {
    void onRequestSuccess(ConsentInfoStatus status);

    void onRequestFail();
}
