/*
 * Plain mutable holder for one customer row, with a getter and a setter for each field; nothing is
 * checked, so sex keeps any int and name or date may be null.
 */
package com.pelbera.lingke.linke.model.entity;

/**
 * A customer row of the grab list: name, sex (1 = female) and date.
 */
public class Customer {
    private String name;
    private int sex;
    private String date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
