package com.zaltadex.manager.updatefile;

/**
 * The newest update file the server holds for a type (UploadDownController); the app
 * only passes it on.
 */
public class UpdateInfo {
    private int updateType;
    private String updateFilePath;
    private String updateFileExtension;
    private int updateYunType;
}
