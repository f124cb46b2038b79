package com.zaltadex.net;

import android.util.Base64;

import com.zaltadex.bean.AppData;
import com.zaltadex.util.LogUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app server's message rules. A request goes out as
 * {app_service_req: Base64(request JSON), app_service_signinfo: HMAC-SHA256(key, app_service_req)};
 * an answer's data comes as {app_service_resp: Base64(JSON), OKT: the server's time,
 * app_service_signinfo: HMAC-SHA256(key, OKT + app_service_resp)}. The key is shared with the server.
 */
public class RequRespUtil {
    private static final String TAG = "RequRespUtil";
    public static final String APP_SIGN_KEY = "zaltadex-app-server-sign-key";

    public static JSONObject encryptReqJson(JSONObject reqJson) {
        JSONObject signed = new JSONObject();
        String req = Base64.encodeToString(reqJson.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        try {
            signed.put("app_service_req", req);
            signed.put("app_service_signinfo", sign(req));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return signed;
    }

    /**
     * Decodes data in place: app_service_resp_de gets the answer's JSON and app_service_sign_check
     * whether its signature holds. With isCheckSign a body whose signature fails is withheld
     * (app_service_resp_de stays null). A null data gives an empty, unchecked AppData.
     */
    public static AppData excuteRepsAppBean(AppData data, boolean isCheckSign) {
        if (data == null) {
            return new AppData();
        }
        data.app_service_sign_check = data.app_service_resp != null && data.app_service_signinfo != null
                && data.app_service_signinfo.equals(sign((data.OKT == null ? "" : data.OKT) + data.app_service_resp));
        data.app_service_resp_de = null;
        if (data.app_service_resp != null && (data.app_service_sign_check || !isCheckSign)) {
            try {
                data.app_service_resp_de = new String(Base64.decode(data.app_service_resp, Base64.NO_WRAP), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "excuteRepsAppBean() not Base64: " + e);
            }
        }
        return data;
    }

    static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(APP_SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
