package com.zaltadex.bean;

/**
 * A server payload after RequRespUtil has decoded it: the plain response JSON and whether its
 * signature checked out.
 */
public class AppDataDe {
    public String app_service_resp_de;
    public boolean app_service_sign_check;
}
