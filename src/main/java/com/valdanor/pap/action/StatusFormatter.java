package com.valdanor.pap.action;

public class StatusFormatter {

    /**
     * 转换为接口需要的状态码
     *
     * @param isSuccessful 该行为是否成功
     * @return 接口需要的状态码，0为成功、1为失败
     */
    static String toStatusCode(boolean isSuccessful) {
        // Inverted from the boolean: true gives "0", false gives "1".
        return String.valueOf(isSuccessful ? 0 : 1);
    }
}
