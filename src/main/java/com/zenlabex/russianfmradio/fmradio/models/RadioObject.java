/*
 * Mutable holder for one radio station's details: several text descriptors of the station plus a
 * few integer fields for id, category and two flags. Each field has a matching getter and setter
 * with no checks, so any value, null included, is stored exactly as given. Implementing
 * Serializable lets a whole instance be put into an Intent extra or a Bundle and read back on
 * another screen.
 */
package com.zenlabex.russianfmradio.fmradio.models;

import java.io.Serializable;

public class RadioObject implements Serializable {


    private String radioDataRate;


    private String radioStream;


    private String radioCountry;


    private String radioAddress2;


    private String radioAddress1;


    private String radioFrequency;


    private String radioLanguage;


    private String radioType;


    private String radioImage;

    /**
     * Kept as an int rather than a boolean; it starts at 0 until setIsFavorite changes it.
     */
    private int isFavorite = 0;

    /**
     * Defaults to 0 when no category has been assigned.
     */
    private int categoryId = 0;

    /**
     * Has no initializer, so Java gives it 0 until setId runs; this is the same default as
     * categoryId, so a 0 alone does not show whether an id was ever set.
     */
    private int id;

    private String radioName;

    /**
     * Same int flag style as isFavorite, and also 0 by default.
     */
    private int isFamous = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getRadioImage() {
        return radioImage;
    }

    public void setRadioImage(String radioImage) {
        this.radioImage = radioImage;
    }

    public String getRadioType() {
        return radioType;
    }

    public void setRadioType(String radioType) {
        this.radioType = radioType;
    }

    public String getRadioLanguage() {
        return radioLanguage;
    }

    public void setRadioLanguage(String radioLanguage) {
        this.radioLanguage = radioLanguage;
    }

    public String getRadioFrequency() {
        return radioFrequency;
    }

    public void setRadioFrequency(String radioFrequency) {
        this.radioFrequency = radioFrequency;
    }

    public String getRadioAddress1() {
        return radioAddress1;
    }

    public void setRadioAddress1(String radioAddress1) {
        this.radioAddress1 = radioAddress1;
    }

    public String getRadioAddress2() {
        return radioAddress2;
    }

    public void setRadioAddress2(String radioAddress2) {
        this.radioAddress2 = radioAddress2;
    }

    public String getRadioCountry() {
        return radioCountry;
    }

    public void setRadioCountry(String radioCountry) {
        this.radioCountry = radioCountry;
    }

    public String getRadioStream() {
        return radioStream;
    }

    public void setRadioStream(String radioStream) {
        this.radioStream = radioStream;
    }

    public String getRadioDataRate() {
        return radioDataRate;
    }

    public void setRadioDataRate(String radioDataRate) {
        this.radioDataRate = radioDataRate;
    }

    public int getIsFamous() {
        return isFamous;
    }

    public void setIsFamous(int isFamous) {
        this.isFamous = isFamous;
    }
}
