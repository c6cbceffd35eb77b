/*
 * Carries one note of a conversation and flattens it into an Android Parcel and back again. The
 * protected Parcel constructor and writeToParcel must walk the fields in the same order. CREATOR
 * is the hook Android uses to rebuild notes, either one at a time or as arrays.
 */
package com.welnelor.Model;

import android.os.Parcel;
import android.os.Parcelable;

/** A message of the conversation on a quote or an order; Parcelable so a list rides in an Intent. */
public class Notes implements Parcelable {
    private int id;
    private int quotationId;
    private int employeeId;
    private int custId;
    private String message;
    private String createdAt;
    private String updatedAt;

    public Notes() {
    }

    /**
     * Reads four ints and then three strings, matching writeToParcel step for step. A field added
     * to one method but not the other shifts every value read after it.
     */
    protected Notes(Parcel in) {
        id = in.readInt();
        quotationId = in.readInt();
        employeeId = in.readInt();
        custId = in.readInt();
        message = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
    }

    /**
     * Parcelable requires a public static CREATOR. newArray only allocates the array, so each slot
     * is null until the framework fills it.
     */
    public static final Creator<Notes> CREATOR = new Creator<Notes>() {
        @Override
        public Notes createFromParcel(Parcel in) { return new Notes(in); }

        @Override
        public Notes[] newArray(int size) { return new Notes[size]; }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(quotationId);
        dest.writeInt(employeeId);
        dest.writeInt(custId);
        dest.writeString(message);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

    @Override
    public int describeContents() { return 0; }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getQuotationId() { return quotationId; }
    public void setQuotationId(int quotationId) { this.quotationId = quotationId; }
    public void setEmployeeId(int employeeId) { this.employeeId = employeeId; }
    public void setCustId(int custId) { this.custId = custId; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
}
