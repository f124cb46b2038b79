/*
 * Stand-in for EasyFloat (com.lzf.easyfloat), not served by any registry. Working replacement.
 * Handed the float window's inflated layout once, before it is shown.
 */
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
