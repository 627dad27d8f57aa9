/*
 * Holds one wallet record that Gson fills from JSON and the screens only read; the sign of money
 * tells which kind of record it is.
 */
package com.pelbera.lingke.linke.model.entity;

/**
 * One wallet record of findAccountRecord.action (Gson): a negative money is a withdrawal, a
 * positive one a settled commission.
 */
public class BalanceDetailMoble {
    private int money;
    private String date;

    public int getMoney() {
        return money;
    }

    public String getDate() {
        return date;
    }
}
