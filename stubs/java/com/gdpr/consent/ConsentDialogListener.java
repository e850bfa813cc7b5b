// Stand-in for the GDPR consent library (not served here): receives the answer of GDPRHelper.showConsentDialog.
package com.gdpr.consent;

public interface ConsentDialogListener {
    void onConsentResult(ConsentStatus status);
}
