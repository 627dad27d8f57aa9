/*
 * Holds one house type, fixed at construction. The numbers are whole ints, and the text fields are
 * kept as passed.
 */
package com.pelbera.lingke.linke.datamodel;

/**
 * One house type of a property: picture URL, type name, area and price.
 */
public class HouseTypeData {
    private int id;
    /**
     * Price and area are ints, so fractional values cannot be stored. No unit is set here.
     */
    private int price;
    private int area;
    private String type;
    private String show_picture;

    public HouseTypeData(int id, int price, int area, String type, String show_picture) {
        this.id = id;
        this.price = price;
        this.area = area;
        this.type = type;
        this.show_picture = show_picture;
    }

    public int getPrice() {
        return price;
    }

    public int getArea() {
        return area;
    }

    public String getType() {
        return type;
    }

    public String getShow_picture() {
        return show_picture;
    }
}
