/*
 * Holds the values of one tank row while the user fills in an address form, read and written
 * through plain accessors.
 */
package com.welnelor.Model;

/** Form state of one tank row while an address is being entered. */
public class NumberTanks {
    /**
     * An int, so it stays 0 until setFuelTypes runs.
     */
    private int fuelTypes;
    private String tankSize;
    private String tankOwnership;
    /**
     * Both coordinates start at 0.0, which is a valid position, so an unset location looks like a
     * real one. The caller must track whether a position was captured.
     */
    private double tankLatitude;
    private double tankLongitude;
    private String image;

    public int getFuelTypes() { return fuelTypes; }
    public void setFuelTypes(int fuelTypes) { this.fuelTypes = fuelTypes; }
    public String getTankSize() { return tankSize; }
    public void setTankSize(String tankSize) { this.tankSize = tankSize; }
    public String getTankOwnership() { return tankOwnership; }
    public void setTankOwnership(String tankOwnership) { this.tankOwnership = tankOwnership; }
    public double getTankLatitude() { return tankLatitude; }
    public void setTankLatitude(double tankLatitude) { this.tankLatitude = tankLatitude; }
    public double getTankLongitude() { return tankLongitude; }
    public void setTankLongitude(double tankLongitude) { this.tankLongitude = tankLongitude; }
    public String getImage() { return image; }
}
