package com.zaltadex.util;

/**
 * The other name some screens use for {@link ClipboardUtils}.
 */
public class ClipboardUtil extends ClipboardUtils {
}
