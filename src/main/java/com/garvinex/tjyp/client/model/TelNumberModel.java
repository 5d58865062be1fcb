/*
 * Wraps a single MobileNumBelong value.
 */
package com.garvinex.tjyp.client.model;

/**
 * 手机号码query
 */
public class TelNumberModel {

    /**
     * The field has the same name as its type; in setMobileNumBelong the bare name MobileNumBelong
     * is the field being assigned.
     */
    private MobileNumBelong MobileNumBelong;

    public MobileNumBelong getMobileNumBelong() {
        return MobileNumBelong;
    }

    public void setMobileNumBelong(MobileNumBelong mobileNumBelong) {
        MobileNumBelong = mobileNumBelong;
    }
}
