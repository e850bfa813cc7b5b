// Stand-in for the GDPR consent library (not served here): the user's ad personalization answer.
package com.gdpr.consent;

public enum ConsentStatus {
    UNKNOWN, PERSONALIZED, NON_PERSONALIZED
}
