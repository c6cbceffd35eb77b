/*
 * Holds one fuel type as a plain bean. Each accessor reads or writes its field directly, with no
 * validation and no derived values, and numbers that arrive as text, such as price, stay text
 * here.
 */
package com.welnelor.Model;

/** A fuel the company delivers, with today's price per gallon and its division. */
public class FuelTypes {
    private int id;
    /**
     * An int, so it reads 0 until set, and a 0 here cannot be told apart from a division whose id
     * is 0.
     */
    private int divisionId;
    private String name;
    private String itemCode;
    /**
     * Kept as text, not a number. getPrice hands it back unparsed, so any sum or comparison needs
     * parsing and a plan for blank input.
     */
    private String price;
    private String companyId;
    private String customerVerified;
    private String createdAt;
    private String updatedAt;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getDivisionId() { return divisionId; }
    public void setDivisionId(int divisionId) { this.divisionId = divisionId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setItemCode(String itemCode) { this.itemCode = itemCode; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public void setCompanyId(String companyId) { this.companyId = companyId; }
    public String getCustomerVerified() { return customerVerified; }
    public void setCustomerVerified(String customerVerified) { this.customerVerified = customerVerified; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public String getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
}
