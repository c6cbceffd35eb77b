/*
 * Serializable holder for one saved payment card, with gateway identifiers, a token, expiry,
 * billing address fields and a selection flag. Every field is a String except isSelect, and each
 * is set one by one through its setter.
 */
package com.welnelor.Model;

import java.io.Serializable;

/** A saved payment card of the customer at the card_connect or authorize_net gateway. */
public class CardDetail implements Serializable {
    private String accountId;
    private String accountType;
    /**
     * Kept as a String, not a boolean, so its value is whatever text was set.
     */
    private String defaultAccount;
    private String profieId;
    private String custPaymentProfieId;
    /**
     * Held as a plain String field and written out with the rest of the object when serialized.
     */
    private String token;
    private String name;
    private String expiry;
    private String address;
    private String city;
    private String region;
    private String postal;
    private String conutry;
    private String gsacard;
    private String auoptout;
    private String cofpermission;
    /**
     * Not transient, so this selection flag is serialized along with the card data. It defaults to
     * false.
     */
    private boolean isSelect;

    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public void setAccountType(String accountType) { this.accountType = accountType; }
    public void setDefaultAccount(String defaultAccount) { this.defaultAccount = defaultAccount; }
    /**
     * Both profile ids are read back through getters that keep the field spelling: getProfieId and
     * getCustPaymentProfieId.
     */
    public String getProfieId() { return profieId; }
    public void setProfieId(String profieId) { this.profieId = profieId; }
    public String getCustPaymentProfieId() { return custPaymentProfieId; }
    public void setCustPaymentProfieId(String custPaymentProfieId) { this.custPaymentProfieId = custPaymentProfieId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public void setName(String name) { this.name = name; }
    public String getExpiry() { return expiry; }
    public void setExpiry(String expiry) { this.expiry = expiry; }
    public void setAddress(String address) { this.address = address; }
    public void setCity(String city) { this.city = city; }
    public void setRegion(String region) { this.region = region; }
    public void setPostal(String postal) { this.postal = postal; }
    public void setConutry(String conutry) { this.conutry = conutry; }
    public void setGsacard(String gsacard) { this.gsacard = gsacard; }
    public void setAuoptout(String auoptout) { this.auoptout = auoptout; }
    public void setCofpermission(String cofpermission) { this.cofpermission = cofpermission; }
    public boolean getIsSelect() { return isSelect; }
    public void setIsSelect(boolean isSelect) { this.isSelect = isSelect; }
}
