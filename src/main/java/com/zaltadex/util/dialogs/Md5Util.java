/*
 * Produces lowercase hex MD5 digests and builds a signature input from an object's fields.
 * generateSignInfo reads the object's own declared fields into a map sorted by field name. It then
 * hands that map, with the key, to the map-based overload.
 */
package com.zaltadex.util.dialogs;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.TreeMap;

public class Md5Util {

    private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public static String digest(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            bytes = messageDigest.digest(bytes);
            // A 16-byte MD5 result becomes 32 hex characters.
            return byteArrayToHexString(bytes);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static String generateSignInfo(Object object, String signKey) throws IllegalArgumentException, IllegalAccessException {
        TreeMap<String, String> map = convertBeanToMap(object);
        String signInfo = generateSignInfo(map, signKey);
        return signInfo;
    }

    private static String byteArrayToHexString(byte[] bytes) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            resultSb.append(byteToHexString(bytes[i]));
        }
        return resultSb.toString();
    }

    private static String byteToHexString(byte b) {
        // Bytes are signed, so negatives are shifted into 0..255. Byte -1 gives 255, which splits
        // into 15 and 15 and becomes "ff", while byte 10 gives "0a".
        int n = b;
        if (n < 0) {
            n += 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    private static TreeMap<String, String> convertBeanToMap(Object bean) throws IllegalArgumentException, IllegalAccessException {
        TreeMap<String, String> newMap = new TreeMap<>();
        if (bean == null) {
            return newMap;
        }
        // Only fields declared on the runtime class are read, not inherited ones. Null values are
        // skipped, and the TreeMap orders keys by field name.
        Field[] fields = bean.getClass().getDeclaredFields();
        Field.setAccessible(fields, true);

        for (Field field : fields) {
            Object obj = field.get(bean);
            if (obj != null) {
                if (obj instanceof Double) {
                    newMap.put(field.getName(), formatDb2Str((Double) obj));
                } else {
                    newMap.put(field.getName(), obj.toString());
                }

            }
        }
        return newMap;
    }

    private static String formatDb2Str(Double db) {
        // Rounds to two fixed decimals in a locale using a dot: 3.456 becomes "3.46" and 2.0
        // becomes "2.00".
        return new DecimalFormat("0.00").format(db);
    }
}
