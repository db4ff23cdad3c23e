// Stand-in for the store licensing library's NullDeviceLimiter: it sets no device limit.
package com.google.android.vending.licensing;

public class NullDeviceLimiter {
}
