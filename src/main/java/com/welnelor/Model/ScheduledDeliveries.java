/*
 * Plain data holder for one scheduled delivery, filled field by field through setters; gallon
 * amounts, status and timestamps are kept as text exactly as given, with no parsing or checks.
 */
package com.welnelor.Model;

/** One scheduled delivery of an order: gallons requested and delivered, and its status. */
public class ScheduledDeliveries {
    private int id;
    private String fuel_name;
    /**
     * Kept as a string, so a caller must parse it before any arithmetic; a null or non-numeric
     * value is stored unchanged.
     */
    private String gallons_requested;
    private String gallons_delivered;
    /**
     * Status text is stored verbatim; no set of allowed values is enforced here.
     */
    private String status;
    private String created_at;
    private String updated_at;

    public void setId(int id) { this.id = id; }
    public void setFuel_name(String fuel_name) { this.fuel_name = fuel_name; }
    public String getGallons_requested() { return gallons_requested; }
    public void setGallons_requested(String gallons_requested) { this.gallons_requested = gallons_requested; }
    public String getGallons_delivered() { return gallons_delivered; }
    public void setGallons_delivered(String gallons_delivered) { this.gallons_delivered = gallons_delivered; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
    public String getUpdated_at() { return updated_at; }
    public void setUpdated_at(String updated_at) { this.updated_at = updated_at; }
}
