package com.welnelor.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Reply bodies of the portal's Stripe card calls. */
public class GetStripeCards {

    /** A saved Stripe card. */
    public static class Datum {
        private String id;
        private String last4;
        @SerializedName("exp_month")
        private Integer expMonth;
        @SerializedName("exp_year")
        private Integer expYear;

        public String getId() { return id; }
        public String getLast4() { return last4; }
        public Integer getExpMonth() { return expMonth; }
        public Integer getExpYear() { return expYear; }
    }

    /** The customer's saved Stripe cards. */
    public static class GetStripeCardsList {
        private List<Datum> data;

        public List<Datum> getData() { return data; }
    }
}
