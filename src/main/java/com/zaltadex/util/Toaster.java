package com.zaltadex.util;

/**
 * The other name some screens use for {@link ToastUtil}; it adds nothing.
 */
public class Toaster extends ToastUtil {
}
