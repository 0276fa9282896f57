/*
 * Holds the order id of a created payment; it stays null until set.
 */
package com.galderen.sdk_juhe.bean;

public class PayResultParam {
    public String orderId;
}
