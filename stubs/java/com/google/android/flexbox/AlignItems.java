// Stand-in for Flexbox (not served here): align-items values.
package com.google.android.flexbox;

public interface AlignItems {
    int STRETCH = 4;
}
