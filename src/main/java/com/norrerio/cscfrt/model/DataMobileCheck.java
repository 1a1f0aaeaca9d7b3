/*
 * Holds one record whose @SerializedName annotations tell Gson which JSON key fills each field, so
 * the Java field names need not match the keys. All twelve values are Strings with a plain getter
 * and setter each and no conversion or checking, and a key absent from the JSON leaves its field
 * null.
 */
package com.norrerio.cscfrt.model;

import com.google.gson.annotations.SerializedName;

public class DataMobileCheck{

    @SerializedName("csc_id")
    private String csc_id;

    /**
     * Bound to the JSON key "name", not "frt_name". Renaming the Java field keeps Gson's mapping
     * intact, but changing the annotation value changes which key is read and written.
     */
    @SerializedName("name")
    private String frt_name;

    @SerializedName("designation")
    private String designation;

    @SerializedName("img_user")
    private String img_user;

    @SerializedName("site_id")
    private String site_id;

    @SerializedName("state")
    private String state;

    /**
     * Bound to the JSON key "id". There is no getId, so callers read this value through getUserid.
     */
    @SerializedName("id")
    private String userid;

    @SerializedName("block")
    private String block;

    @SerializedName("district")
    private String district;

    @SerializedName("gp")
    private String gp;

    @SerializedName("champion_vle_name")
    private String champion_vle_name;

    /**
     * Held as a String, so the value is kept as given rather than parsed as a number.
     */
    @SerializedName("champion_vle_contact_number")
    private String champion_vle_contact_number;

    public String getCsc_id() {
        return csc_id;
    }

    public void setCsc_id(String csc_id) {
        this.csc_id = csc_id;
    }

    public String getFrt_name() {
        return frt_name;
    }

    public void setFrt_name(String frt_name) {
        this.frt_name = frt_name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getImg_user() {
        return img_user;
    }

    public void setImg_user(String img_user) {
        this.img_user = img_user;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getGp() {
        return gp;
    }

    public void setGp(String gp) {
        this.gp = gp;
    }

    public String getChampion_vle_name() {
        return champion_vle_name;
    }

    public void setChampion_vle_name(String champion_vle_name) {
        this.champion_vle_name = champion_vle_name;
    }

    public String getChampion_vle_contact_number() {
        return champion_vle_contact_number;
    }

    public void setChampion_vle_contact_number(String champion_vle_contact_number) {
        this.champion_vle_contact_number = champion_vle_contact_number;
    }
}
