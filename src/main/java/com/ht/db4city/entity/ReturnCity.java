/*
 * Plain data holder for one region row as MyAdapter shows it, with public fields and two
 * constructors.
 */
package com.ht.db4city.entity;

public class ReturnCity {
    public String regionId;
    public String regionCode;
    public String regionPcode;
    public String regionName;
    public String regionInitial;
    public String regionLevel;
    /**
     * Header letter that the adapter groups by; only the seven-argument constructor sets it.
     */
    public String letter;

    /**
     * Leaves letter null, and MyAdapter calls equals and toUpperCase on letter, so rows for that
     * adapter need the other constructor.
     */
    public ReturnCity(String regionId, String regionCode, String regionPcode,
                      String regionName, String regionInitial, String regionLevel) {
        this.regionId = regionId;
        this.regionCode = regionCode;
        this.regionPcode = regionPcode;
        this.regionName = regionName;
        this.regionInitial = regionInitial;
        this.regionLevel = regionLevel;
    }

    public ReturnCity(String letter, String regionId, String regionCode, String regionPcode,
                      String regionName, String regionInitial, String regionLevel) {
        this.regionId = regionId;
        this.regionCode = regionCode;
        this.regionPcode = regionPcode;
        this.regionName = regionName;
        this.regionInitial = regionInitial;
        this.regionLevel = regionLevel;
        this.letter = letter;
    }
}
