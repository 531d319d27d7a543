package com.welvaren.net;

import java.util.Map;

public interface WelvarenRealNameLister {
    /**
     * The code value that onRealNameCallback receives when real-name verification succeeds.
     */
    int success = 1;

    static public final String KEY_ID_NUMBER = "idNumber";
    static public final String KEY_AGE = "age";

    /**
     * @param code   返回码，1 (success) 表示成功
     * @param msg    返回信息
     * @param params 携带参数 key/value形式，key 见 KEY_ID_NUMBER、KEY_AGE
     */
    void onRealNameCallback(int code, String msg, Map params);
}
