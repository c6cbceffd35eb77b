package com.welnelor.Model;

/** A zip code the company delivers to; shown by its zip in drop-downs. */
public class DeliveryZip {
    private String zipCode;

    public String getZipCode() { return zipCode; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }

    @Override
    public String toString() {
        return zipCode;
    }
}
