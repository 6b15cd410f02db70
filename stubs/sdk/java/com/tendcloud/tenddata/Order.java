/*
 * Stand-in for the TalkingData SDK's com.tendcloud.tenddata.Order (analytics: nothing is sent).
 * Keeps the order id, amount, currency and items given to it.
 */
package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.List;

public class Order {

    private final String orderId;
    private final int amount;
    private final String currencyType;
    private final List<String> items = new ArrayList<>();

    private Order(String orderId, int amount, String currencyType) {
        this.orderId = orderId;
        this.amount = amount;
        this.currencyType = currencyType;
    }

    public static Order createOrder(String orderId, int amount, String currencyType) {
        return new Order(orderId, amount, currencyType);
    }

    public Order addItem(String itemId, String category, String name, int unitPrice, int amount) {
        items.add(itemId + "/" + category + "/" + name + "/" + unitPrice + "x" + amount);
        return this;
    }

    @Override
    public String toString() {
        return "Order{" + orderId + ", " + amount + " " + currencyType + ", " + items + "}";
    }
}
