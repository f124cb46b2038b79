package com.zaltadex.bean;

/**
 * The app update setting managed on the review screen (dictionary type 34); the update text is
 * Base64.
 */
public class UpdateAppBean {
    public boolean app_update_on;
    public int app_version_code;
    public String app_version_name;
    public String app_update_cotent;
}
