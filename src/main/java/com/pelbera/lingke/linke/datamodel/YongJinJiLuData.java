/*
 * Holds one commission record of a chosen month. It is built once by a positional constructor and
 * read through getters, and it carries the month's total next to the record's own commission.
 */
package com.pelbera.lingke.linke.datamodel;

/**
 * One commission record of a chosen month; sum is the month's total.
 */
public class YongJinJiLuData {
    private String quser_name;
    private String property_name;
    private String commission;
    private String date;
    private String record_id;
    /**
     * month is the single month the record belongs to. months is the list that can be chosen.
     */
    private String month;
    private String[] months;
    private String sum;
    private String customerName;

    /**
     * Nine positional arguments, eight of them Strings. The months array is stored by reference,
     * and a swapped argument still compiles.
     */
    public YongJinJiLuData(String quser_name, String property_name, String commission, String date,
                           String record_id, String month, String[] months, String sum,
                           String customerName) {
        this.quser_name = quser_name;
        this.property_name = property_name;
        this.commission = commission;
        this.date = date;
        this.record_id = record_id;
        this.month = month;
        this.months = months;
        this.sum = sum;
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

    /**
     * Returns the month total as text, exactly as passed.
     */
    public String getSum() {
        return sum;
    }

    public String getCustomerName() {
        return customerName;
    }
}
