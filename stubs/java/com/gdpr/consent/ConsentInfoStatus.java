// Stand-in for the GDPR consent library (not served here): whether the user is in the EEA.
package com.gdpr.consent;

public enum ConsentInfoStatus {
    EEA, NOT_EEA
}
