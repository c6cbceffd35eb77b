package com.welnelor.retrofit.models;

/** Body of the Stripe add-card call: the card token Stripe issued. */
public class StripeTokenModel {
    private final String token;

    public StripeTokenModel(String token) {
        this.token = token;
    }
}
