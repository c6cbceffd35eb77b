package com.welnelor.Model;

/** Reply of the portal when a Stripe card is deleted. */
public class DeleteStripeCard {
    private String id;
    private boolean deleted;
}
