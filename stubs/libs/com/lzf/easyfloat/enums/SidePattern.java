/*
 * Stand-in for EasyFloat (com.lzf.easyfloat), not served by any registry. Working replacement.
 * Where a dragged float window settles: where it was dropped, or on the nearer side edge.
 */
package com.lzf.easyfloat.enums;

public enum SidePattern {
    DEFAULT, RESULT_HORIZONTAL
}
