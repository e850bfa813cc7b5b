// Stand-in for Flexbox (not served here): flex wrap values.
package com.google.android.flexbox;

public interface FlexWrap {
    int WRAP = 1;
}
