/*
 * Lists the events that can be tracked. Each constant's name is written into the "sub_op"
 * parameter and is also passed to the tracker as the event name.
 */
package com.valdanor.pap.action;

/**
 * 支持的统计事件
 */
public enum ActionType {
    /**
     * 激活行为
     */
    ACTIVATE("activate"),
    /**
     * 注册行为
     */
    REGISTER("register"),

    /**
     * 支付订单
     */
    PAY_ORDER("pay_order");

    private String eventName;

    ActionType(String name) {
        this.eventName = name;
    }

    public String getEventName() {
        return eventName;
    }
}
