package com.zaltadex.manager.permission;

/**
 * A permission with what it is asked for: the title and text shown before asking.
 */
public class PermissionExplainInfo {

    private final String permission;
    private final String title;
    private final String content;

    public PermissionExplainInfo(String permission, String title, String content) {
        this.permission = permission;
        this.title = title;
        this.content = content;
    }

    public String getPermission() {
        return permission;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
