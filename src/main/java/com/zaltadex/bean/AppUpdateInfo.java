package com.zaltadex.bean;

/**
 * A new app version the server announces: where to download it, its number, name and log, and
 * whether the main screen shows the update dialog.
 */
public class AppUpdateInfo {
    public int version_num;
    public String version_name;
    public String update_log;
    public String apk_url;
    public boolean is_main_dialog_on;

    public int getVersion_num() {
        return version_num;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public String getApk_url() {
        return apk_url;
    }

    public boolean isIs_main_dialog_on() {
        return is_main_dialog_on;
    }
}
