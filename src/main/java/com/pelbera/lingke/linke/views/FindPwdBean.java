/*
 * Holds two strings that Gson fills through the private fields; there are no setters, so only
 * parsing gives them values.
 */
package com.pelbera.lingke.linke.views;

/**
 * The error text of the SMS verification SDK (Gson): a description and its detail.
 */
public class FindPwdBean {
    private String description;
    private String detail;

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }
}
