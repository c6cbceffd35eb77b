/*
 * Fills a dialog's text fields from one Customer and joins street, city, state and zip into one
 * line as "street, city, state zip". The constructor stores customer before show(), which runs
 * onCreate.
 */
package com.welnelor.Activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.welnelor.Model.Customer;
import com.welnelor.orderpropane.R;

/**
 * Shows the signed-in customer's name, email, phone, account number and address. Constructing it
 * also shows it.
 */
public class CustomerInfo extends Dialog {

    private final Customer customer;

    public CustomerInfo(Context context, Customer customer) {
        super(context);
        this.customer = customer;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customer_info_dialog);
        // With no customer, the fields keep the layout's own text, and the close button is still
        // wired below.
        if (customer != null) {
            ((TextView) findViewById(R.id.tv_info_name)).setText(customer.getName());
            ((TextView) findViewById(R.id.tv_info_email)).setText(customer.getEmail());
            ((TextView) findViewById(R.id.tv_info_phone)).setText(customer.getPhoneNumber());
            ((TextView) findViewById(R.id.tv_info_account)).setText(customer.getAccountNumber());
            ((TextView) findViewById(R.id.tv_info_address)).setText(customer.getStreet() + ", " + customer.getCity() + ", " + customer.getState() + " " + customer.getZip());
        }
        // Close only dismisses and reports nothing back.
        findViewById(R.id.btn_info_close).setOnClickListener(v -> dismiss());
    }
}
