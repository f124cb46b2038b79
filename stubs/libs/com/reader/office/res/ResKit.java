/*
 * Stand-in for the office viewer's (com.reader.office, not served) ResKit, its table of UI
 * strings. Plain stand-in: the viewer's string table is not shipped, so a key comes back as it is.
 */
package com.reader.office.res;

public class ResKit {

    private static final ResKit INSTANCE = new ResKit();

    public static ResKit instance() {
        return INSTANCE;
    }

    public String getLocalString(String key) {
        return key;
    }
}
