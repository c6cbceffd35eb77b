package com.welnelor.retrofit.models;

import com.google.gson.annotations.SerializedName;

/** A cylinder fuel the company sells; selected marks the chip the customer picked. */
public class GetFuelCylinder {
    private int id;
    @SerializedName("fuel_name")
    private String fuelName;
    private boolean selected;

    public int getId() { return id; }
    public String getFuelName() { return fuelName; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
