/*
 * Holds one customer's feedback entry. All eight fields are set together by the constructor, and
 * there are no setters, so the values stay as built.
 */
package com.welnelor.Model;

/** A customer's rating and message about the service. */
public class Feedback {
    private int id;
    private int customerId;
    private String emailAddress;
    private String message;
    /**
     * The rating is a float, so half steps such as 3.5 fit.
     */
    private float rating;
    private int isSync;
    private String createdAt;
    private String updatedAt;

    /**
     * No argument is checked; nulls and any rating value are stored as given.
     */
    public Feedback(int id, int customerId, String emailAddress, String message, float rating, int isSync, String createdAt, String updatedAt) {
        this.id = id;
        this.customerId = customerId;
        this.emailAddress = emailAddress;
        this.message = message;
        this.rating = rating;
        this.isSync = isSync;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public int getId() { return id; }
    public int getCustomerId() { return customerId; }
    public String getEmailAddress() { return emailAddress; }
    public String getMessage() { return message; }
    public float getRating() { return rating; }
}
