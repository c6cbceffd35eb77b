package com.welnelor.Activity;

/**
 * Drawer "Credit card": MakePaymentFragment in its credit-drawer mode (HomeActivity passes
 * Utils.IS_CREDIT_DRAWER), where saved cards are listed, added and deleted.
 */
public class CreditCardFrag extends MakePaymentFragment {
}
