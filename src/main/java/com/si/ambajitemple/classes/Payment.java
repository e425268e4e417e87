/*
 * Holds thirteen values of one gateway response as strings, set only through the constructor. The
 * fields are package-private and have no getters, so only classes in this package can read them.
 */
package com.si.ambajitemple.classes;

/**
 * The fields of one payment gateway response.
 */
public class Payment {
    String orderId, bankRefNo, orderStatus, failuerMsg, paymentMode, statusCode, statusMsg, currency, amount,
            billingName, billingEmail, responseCode, transDate;

    /**
     * All thirteen parameters are Strings, so their order is the only thing that maps each value
     * to its field.
     */
    public Payment(String orderId, String bankRefNo, String orderStatus, String failuerMsg, String paymentMode,
                   String statusCode, String statusMsg, String currency, String amount, String billingName,
                   String billingEmail, String responseCode, String transDate) {
        this.orderId = orderId;
        this.bankRefNo = bankRefNo;
        this.orderStatus = orderStatus;
        this.failuerMsg = failuerMsg;
        this.paymentMode = paymentMode;
        this.statusCode = statusCode;
        this.statusMsg = statusMsg;
        this.currency = currency;
        this.amount = amount;
        this.billingName = billingName;
        this.billingEmail = billingEmail;
        this.responseCode = responseCode;
        this.transDate = transDate;
    }
}
