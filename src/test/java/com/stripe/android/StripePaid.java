package com.stripe.android;

/** Test code only: switches the Stripe stand-in between declining and accepting cards. */
public final class StripePaid {

    private StripePaid() {
    }

    public static void set(boolean paid) {
        Stripe.paid = paid;
    }
}
