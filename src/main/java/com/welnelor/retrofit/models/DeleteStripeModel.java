package com.welnelor.retrofit.models;

/** Body of the Stripe card delete call: the card id. */
public class DeleteStripeModel {
    private final String id;

    public DeleteStripeModel(String id) {
        this.id = id;
    }
}
