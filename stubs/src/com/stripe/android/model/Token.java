package com.stripe.android.model;

/** Stand-in for the Stripe Android SDK's card token. */
public class Token {

    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
