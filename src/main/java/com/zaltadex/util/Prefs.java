package com.zaltadex.util;

/**
 * The other name some screens use for the settings store ({@link ConfigUtil}, {@link PersistTool}).
 */
public class Prefs extends ConfigUtil {
}
