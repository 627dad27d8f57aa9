/*
 * Bean wrapping one property_name String, which is null until set; it is shaped like
 * UserInfoModel.House.
 */
package com.pelbera.lingke.linke.model.entity;

public class Userinfos {

    String property_name;

    public String getProperty_name() {
        return property_name;
    }

    public void setProperty_name(String property_name) {
        this.property_name = property_name;
    }
}
