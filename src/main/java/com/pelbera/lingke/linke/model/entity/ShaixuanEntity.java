/*
 * Holds one filter tag's id and name, and lets Android pass it between components in a Parcel by
 * writing and reading the two strings in the same order.
 */
package com.pelbera.lingke.linke.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * class:ShaixuanEntity
 * Function: 房源查询过滤标签
 */
public class ShaixuanEntity implements Parcelable {

    String property_feature_id;
    String name;

    /**
     * getId and setId read and write property_feature_id; there is no field named id.
     */
    public String getId() {
        return property_feature_id;
    }

    public void setId(String id) {
        this.property_feature_id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, id first and then name; swapping
        // either side swaps the two values on arrival.
        dest.writeString(property_feature_id);
        dest.writeString(name);
    }

    public ShaixuanEntity() {

    }

    public ShaixuanEntity(Parcel p) {
        this.property_feature_id = p.readString();
        this.name = p.readString();
    }

    public static final Parcelable.Creator<ShaixuanEntity> CREATOR = new Parcelable.Creator<ShaixuanEntity>() {

        public ShaixuanEntity createFromParcel(Parcel p) {
            return new ShaixuanEntity(p);
        }

        public ShaixuanEntity[] newArray(int size) {
            return new ShaixuanEntity[size];
        }
    };
}
