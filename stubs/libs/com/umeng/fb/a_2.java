/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb, obfuscated names the app calls), not served by
 * any registry. How new feedback replies would be announced.
 * Part of the plain stand-in.
 */
package com.umeng.fb;

public enum a_2 {
    AlertDialog
}
