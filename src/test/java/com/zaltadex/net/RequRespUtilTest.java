package com.zaltadex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.DictionaryInfoList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message rules between the app and its server, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RequRespUtilTest extends ServerStandInCase {

    /**
     * The base request JSON gets dictionaryType 41 and is encrypted and signed; the answer body is
     * parsed as an AppBean of AppData.
     */
    private AppBean<AppData> dictionaryAnswer() throws Exception {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject json = manager.buildRequstParamJson().put("dictionaryType", 41);
        return manager.getAppBusiness().getDictionaryListByTypeStatus(
                manager.buildRequestFormBody(RequRespUtil.encryptReqJson(json).toString())).execute().body();
    }

    @Test
    public void aSignedAnswerIsDecodedAndATamperedOneFailsTheCheck() throws Exception {
        // true asks for the signature to be checked. A valid answer passes and decodes to an empty
        // dictionary list.
        AppData data = RequRespUtil.excuteRepsAppBean(dictionaryAnswer().data, true);
        assertTrue(data.app_service_sign_check);
        assertEquals("{\"dictionaryList\":[]}", data.app_service_resp_de);

        // the answer's body changed on the way: checked, it is withheld; unchecked, decoded but marked
        AppData tampered = dictionaryAnswer().data;
        // The encrypted body is swapped for another encrypted payload, taken from a request's
        // app_service_req field, while the old signature stays in place.
        tampered.app_service_resp = RequRespUtil.encryptReqJson(new JSONObject().put("dictionaryList", "x")).getString("app_service_req");
        assertNull(RequRespUtil.excuteRepsAppBean(tampered, true).app_service_resp_de);
        AppData unchecked = RequRespUtil.excuteRepsAppBean(tampered, false);
        assertFalse(unchecked.app_service_sign_check);
        assertEquals("{\"dictionaryList\":\"x\"}", unchecked.app_service_resp_de);

        // the signed time is part of the signature
        AppData otherTime = dictionaryAnswer().data;
        // Only the signed time changes here, and that alone fails the check.
        otherTime.OKT = "1";
        assertFalse(RequRespUtil.excuteRepsAppBean(otherTime, true).app_service_sign_check);

        // A null answer still gives an AppData object, with the check false and no decoded text.
        AppData none = RequRespUtil.excuteRepsAppBean(null, false);
        assertFalse(none.app_service_sign_check);
        assertNull(none.app_service_resp_de);
    }

    @Test
    public void theServerRefusesABadSignatureAndUnsignedCalls() throws Exception {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject signed = RequRespUtil.encryptReqJson(new JSONObject().put("userId", 2));
        String sign = signed.getString("app_service_signinfo");
        // The first character of the signature is flipped, '0' to '1' and anything else to '0', so
        // it always differs from the real one.
        signed.put("app_service_signinfo", (sign.charAt(0) == '0' ? "1" : "0") + sign.substring(1));
        AppBean<AppData> refused = manager.getLoginAccountApi().getUserById(manager.buildRequestFormBody(signed.toString())).execute().body();
        assertEquals("1002", refused.retCode);

        // A plain JSON body with no signature fields is answered with 1001, while a wrong
        // signature gets 1002.
        AppBean<AppData> unsigned = manager.getLoginAccountApi().getUserById(manager.buildRequestFormBody("{\"userId\":2}")).execute().body();
        assertEquals("1001", unsigned.retCode);

        // the sister apps' dictionary look-up is the one call sent unsigned: a plain answer
        AppBean<DictionaryInfoList> plain = manager.getAppBusinessLangsonghui().getDictionaryListByTypeStatus(
                manager.buildRequestFormBody("{\"dictionaryType\":41,\"dictionaryStatus\":0}")).execute().body();
        // "0000" is the success code, and the body is plain data rather than an encrypted AppData.
        assertEquals("0000", plain.retCode);
        assertTrue(plain.data.dictionaryList.isEmpty());
    }
}
