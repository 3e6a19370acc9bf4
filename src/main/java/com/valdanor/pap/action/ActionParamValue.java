/*
 * Integer codes used in event parameters. NONE tells the helper methods to leave a field out, and
 * the nested classes give the pay-channel and register-way codes, which are sent as decimal
 * strings.
 */
package com.valdanor.pap.action;

import androidx.annotation.Keep;

/**
 * 方法参数使用的数值
 */
@Keep
public class ActionParamValue {
    /**
     * 参数值为空
     */
    @Keep
    public static final int NONE = -1;

    /**
     * 支付渠道
     */
    @Keep
    public static class PayChannel {
        /**
         * The codes start at 0, so none of them equals NONE, and any of them is sent as
         * "order_way".
         */
        public static final int WECHAT = 0;
        public static final int ALIPAY = 1;
        public static final int OTHERS = 2;
    }

    /**
     * 注册方式
     */
    @Keep
    public static class RegisterWay {
        public static final int WECHAT = 0;
        public static final int QQ = 1;
        public static final int WEIBO = 2;
        public static final int GAME_ACCOUNT = 3;
        public static final int OTHERS = 4;
    }
}
