/*
 * Immutable value holder for one contact-us message. All five fields are final, set once by the
 * constructor, and only read back through getters.
 */
package com.welnelor.Model;

/** A contact-us message: its category, text and the sender's contact details. */
public class ContactDetail {
    private final String categoryName;
    private final String message;
    private final String email;
    private final String phoneNumber;
    private final boolean existingCustomer;

    /**
     * No argument is checked, so null strings are stored as given. existingCustomer is read
     * through getExistingCustomer.
     */
    public ContactDetail(String categoryName, String message, String email, String phoneNumber, boolean existingCustomer) {
        this.categoryName = categoryName;
        this.message = message;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.existingCustomer = existingCustomer;
    }

    public String getCategoryName() { return categoryName; }
    public String getMessage() { return message; }
    public String getEmail() { return email; }
    public String getPhoneNumber() { return phoneNumber; }
    public boolean getExistingCustomer() { return existingCustomer; }
}
