/*
 * Turns activation, registration and payment outcomes into parameter maps for PAPAction.
 * Activation goes through the task executor; the register and pay helpers call the tracking path
 * on the caller's thread.
 */
package com.valdanor.pap.action;

import androidx.annotation.Keep;

import com.valdanor.pap.action.scheduler.ActivateManager;
import com.valdanor.pap.executor.TaskExecutor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 事件发送帮助类
 */
@Keep
public class PAPActionHelper {

    /**
     * This is package-private and is called from init. It runs the activation check through the
     * task executor instead of running it inline.
     */
    static void onEventActivate() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ActivateManager.getInstance().activate();
            }
        });
    }

    /**
     * 注册事件
     * @param registerWay 注册方式
     * @param isSuccessful 是否成功
     */
    @Keep
    public static void onEventRegister(int registerWay, boolean isSuccessful) {
        Map<String, String> map = new LinkedHashMap<>();
        // Passing NONE leaves the key out entirely. For example, onEventRegister(NONE, true) sends
        // only register_status "0".
        if (registerWay != ActionParamValue.NONE) {
            map.put("register_way", String.valueOf(registerWay));
        }
        map.put("register_status", StatusFormatter.toStatusCode(isSuccessful));
        PAPAction.onActionTrack(ActionType.REGISTER, map);
    }

    /**
     * 支付成功
     * @param orderPayChannel 订单支付方式
     * @param orderPrice 订单价格
     * @param isSuccessful 是否成功
     */
    @Keep
    public static void onEventOrderWay(int orderPayChannel, long orderPrice, boolean isSuccessful) {
        Map<String, String> map = new LinkedHashMap<>();
        if (orderPayChannel != ActionParamValue.NONE) {
            map.put("order_way", String.valueOf(orderPayChannel));
        }
        // orderPrice is compared with NONE after widening to long, so a price of -1 counts as
        // absent and is omitted.
        if (orderPrice != ActionParamValue.NONE) {
            map.put("order_price", String.valueOf(orderPrice));
        }
        map.put("order_status", StatusFormatter.toStatusCode(isSuccessful));
        PAPAction.onActionTrack(ActionType.PAY_ORDER, map);
    }
}
