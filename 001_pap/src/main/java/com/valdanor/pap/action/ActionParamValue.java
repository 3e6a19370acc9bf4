package com.valdanor.pap.action;

import androidx.annotation.Keep;

/**
 * Codes travel as decimal strings, so their numbers must stay stable. NONE (-1) leaves the field
 * out.
 */
@Keep
public class ActionParamValue {

    // 未知为空
    @Keep
    public static final int NONE = -1;

    @Keep
    public static class PayChannel {
        public static final int WECHAT = 0;
        public static final int ALIPAY = 1;
        public static final int OTHERS = 2;
    }

    @Keep
    public static class RegisterWay {
        public static final int WECHAT = 0;
        public static final int QQ = 1;
        public static final int WEIBO = 2;
        public static final int GAME_ACCOUNT = 3;
        public static final int OTHERS = 4;
    }
}
