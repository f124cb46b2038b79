package com.zaltadex.bean;

/**
 * A server payload as it comes over the wire (response, signature and key); RequRespUtil decodes it
 * in place into the fields of AppDataDe.
 */
public class AppData extends AppDataDe {
    public String app_service_resp;
    public String app_service_signinfo;
    public String OKT;
}
