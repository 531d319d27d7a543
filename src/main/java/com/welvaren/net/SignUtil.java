/*
 * Checks content against a signature with a public key built into check, and stores or reads
 * strings per name in the private preferences file "ssjj_signature", under keys made of
 * "signature_" plus the name.
 */
package com.welvaren.net;

import android.content.Context;
import android.content.SharedPreferences;

public final class SignUtil {

    private static final String PREFER_KEY = "ssjj_signature";
    private static final String KEY_SIGNATURE = "signature_";

    public static boolean check(String content, String sign) {
        // Returns the result of Rsa.doCheck unchanged, passing the fixed key string as its third
        // argument.
        return Rsa.doCheck(content, sign,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDOCQX+KNGjDiMrGrLVz2Cwc3cpAWj/NAuBHDuB6AfBmP4F82tQbQcAI0iDgDbUVOSc79PvddW/zeLv03fnvj8plbqAFDhOIKbfujjH1EXGsEQfIsJ1q6dReLzjOxG+v8QDCK6FNp00RWjagy+0nF/6qBtKeyMCdlLJrUX5AnnAhwIDAQAB");
    }

    public static void save(Context context, String name, String dat) {
        SharedPreferences pref = context.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(KEY_SIGNATURE + name, dat);
        edit.commit();
    }

    /**
     * Returns "" when nothing was saved for the name.
     */
    public static String get(Context context, String name) {
        SharedPreferences pref = context.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
        return pref.getString(KEY_SIGNATURE + name, "");
    }
}
