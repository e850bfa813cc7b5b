// Stand-in for Flexbox (not served here): flex direction values.
package com.google.android.flexbox;

public interface FlexDirection {
    int ROW = 0;
}
