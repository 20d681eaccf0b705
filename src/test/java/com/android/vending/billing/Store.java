package com.android.vending.billing;

/** Lets tests make the billing stand-in answer purchases as paid. */
public class Store {
    public static void answerPaid(boolean paid) {
        InAppBilling.answersPaid = paid;
    }
}
