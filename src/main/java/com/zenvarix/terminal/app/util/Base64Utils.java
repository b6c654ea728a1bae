package com.zenvarix.terminal.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

/**
 * Decodes images the server sends as Base64 text (QR codes, posters).
 */
public class Base64Utils {

    /**
     * Accepts plain Base64 or a data url ("data:image/png;base64,..."). Returns null for empty or
     * undecodable text.
     */
    public static Bitmap getImage(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        String data = base64;
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
