/*
 * Strips spaces and dashes from the number and trims the CVC once in the constructor, then checks
 * on demand: validateCard needs a Luhn-valid number, an expiry not before today's month, and a CVC
 * length set by the number's prefix.
 */
package com.stripe.android.model;

import java.util.Calendar;

/**
 * Stand-in for the Stripe Android SDK's card model: the card checks the app calls (number by
 * Luhn, CVC, expiry month and year).
 */
public class Card {

    public static final String[] PREFIXES_AMERICAN_EXPRESS = {"34", "37"};

    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;

    public Card(String number, int expMonth, int expYear, String cvc) {
        this.number = number == null ? "" : number.replaceAll("[\\s-]", "");
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc == null ? "" : cvc.trim();
    }

    public String getNumber() {
        return number;
    }

    public int getExpMonth() {
        return expMonth;
    }

    public int getExpYear() {
        return expYear;
    }

    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    public boolean validateNumber() {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public boolean validateExpYear() {
        return expYear >= Calendar.getInstance().get(Calendar.YEAR);
    }

    public boolean validateExpiryDate() {
        if (expMonth < 1 || expMonth > 12 || !validateExpYear()) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        return expYear > now.get(Calendar.YEAR) || expMonth >= now.get(Calendar.MONTH) + 1;
    }

    public boolean validateCVC() {
        boolean amex = false;
        for (String prefix : PREFIXES_AMERICAN_EXPRESS) {
            amex |= number.startsWith(prefix);
        }
        return cvc.matches(amex ? "\\d{4}" : "\\d{3}");
    }
}
