package com.zaltadex.manager.updatefile;

/**
 * The server's answer to an upload: the kind of file and the address it is now served at.
 */
public class UpdateInfo {

    public int updateType;
    public String updateFilePath;
    public String updateFileExtension;
}
