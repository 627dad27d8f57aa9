/*
 * Read-only holder for two strings of a server reply; it has getters and no setters.
 */
package com.pelbera.lingke.linke.activity;

/**
 * A short server answer (Gson): the message and, for the wallet, the balance.
 */
public class Bean {
    private String msg;
    private String money;

    public String getMsg() {
        return msg;
    }

    public String getMoney() {
        return money;
    }
}
