/*
 * Mutable record of one vehicle tank size, filled by setters; only id and name can be read back,
 * and tankSize is held as text.
 */
package com.welnelor.Model;

/** A vehicle tank size offered for vehicle fuel deliveries. */
public class VehicleSize {
    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private String name;
    private String tankSize;
    private String createdAt;
    private String updatedAt;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setTankSize(String tankSize) { this.tankSize = tankSize; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
}
