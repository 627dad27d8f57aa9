/*
 * Holds one commission record of the first page, set once in the constructor and read through
 * getters. Each record also carries the page-wide total in sum and the list of months that can be
 * chosen.
 */
package com.pelbera.lingke.linke.datamodel;

/**
 * One commission record of the first page; months holds the five months that can be chosen.
 */
public class YongJinJiLu {
    private String quser_name;
    private String property_name;
    private String commission;
    private String date;
    private String record_id;
    /**
     * sum is text, so comparing it with commission or adding to it needs parsing.
     */
    private String sum;
    private String[] months;
    private String customerName;

    /**
     * Eight positional arguments, seven of them Strings. A swapped pair still compiles, so callers
     * must keep this order.
     */
    public YongJinJiLu(String quser_name, String property_name, String commission, String date,
                       String record_id, String sum, String[] months, String customerName) {
        this.quser_name = quser_name;
        this.property_name = property_name;
        this.commission = commission;
        this.date = date;
        this.record_id = record_id;
        this.sum = sum;
        this.months = months;
        this.customerName = customerName;
    }

    public String getProperty_name() {
        return property_name;
    }

    public String getCommission() {
        return commission;
    }

    public String getDate() {
        return date;
    }

    public String getRecord_id() {
        return record_id;
    }

    public String getSum() {
        return sum;
    }

    /**
     * Returns the stored array itself. A write into it changes what this record holds.
     */
    public String[] getMonths() {
        return months;
    }

    public String getCustomerName() {
        return customerName;
    }
}
