package com.valdanor.pap.action;

import androidx.annotation.Keep;

import com.valdanor.pap.action.activate.ActivateReporter;
import com.valdanor.pap.executor.TaskExecutor;

import java.util.LinkedHashMap;
import java.util.Map;

@Keep
public class PAPActionHelper {

    // 激活API
    static void onEventActivate() {
        // Runs off the caller's thread so init returns without waiting on activation.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ActivateReporter.getInstance().report();
            }
        });
    }

    // 注册数据
    @Keep
    public static void onEventRegister(int way, boolean isSuccess) {
        Map<String, String> map = new LinkedHashMap<>();
        // NONE leaves register_way out instead of sending -1.
        if (way != ActionParamValue.NONE) {
            map.put("register_way", String.valueOf(way));
        }
        map.put("register_status", ActionStatus.of(isSuccess));
        // Dropped if PAPAction has not been initialised.
        PAPAction.onActionTrack(ActionType.REGISTER, map);
    }

    @Keep
    public static void onEventOrderWay(int payChannel, long price, boolean isSuccess) {
        Map<String, String> map = new LinkedHashMap<>();
        if (payChannel != ActionParamValue.NONE) {
            map.put("order_way", String.valueOf(payChannel));
        }
        // Only -1 is left out. A price of 0 or any other negative value is still sent.
        if (price != ActionParamValue.NONE) {
            map.put("order_price", String.valueOf(price));
        }
        map.put("order_status", ActionStatus.of(isSuccess));
        PAPAction.onActionTrack(ActionType.PAY_ORDER, map);
    }

}
