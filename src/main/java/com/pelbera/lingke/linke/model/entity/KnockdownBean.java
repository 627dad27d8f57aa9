/*
 * Holds one deal of the deal list as Gson parsed it; every field is read through a getter. The
 * only exception is status, which also has a setter, so a screen can change the customer state
 * locally without parsing again.
 */
package com.pelbera.lingke.linke.model.entity;

/**
 * One deal of the deal management list (Gson). people_status 0 = grabbed, 1 = sent; returnState
 * 0 = within the protection period, 2 = after it; status is the customer state.
 */
public class KnockdownBean {
    private String customerName;
    private String propertyName;
    private String commission;
    private String date;
    /**
     * Gson matches fields by name, so people_status keeps the underscore of its JSON key; renaming
     * the field would leave it at 0 after parsing.
     */
    private int people_status;
    private int returnState;
    private int status;
    private String recordId;
    private String customerId;

    public String getCustomerName() {
        return customerName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getCommission() {
        return commission;
    }

    public String getDate() {
        return date;
    }

    public int getPeople_status() {
        return people_status;
    }

    public int getReturnState() {
        return returnState;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getCustomerId() {
        return customerId;
    }
}
