package com.welnelor.Activity;

/**
 * Drawer "Make a payment": MakePaymentFragment opened without "preview" arguments, so the amount
 * and notes typed here are paid on the customer's account.
 */
public class MakePaymentTabFragment extends MakePaymentFragment {
}
