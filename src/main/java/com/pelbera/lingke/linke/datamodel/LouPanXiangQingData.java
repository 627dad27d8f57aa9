/*
 * Holds one property's detail, fixed at construction and read through getters. Money, day counts
 * and flags are ints, while dates, texts and the picture stay as passed strings.
 */
package com.pelbera.lingke.linke.datamodel;

/**
 * Property detail. money is the commission, money_p the average price, junction the settlement
 * days; zhanshi 0 hides the report button.
 */
public class LouPanXiangQingData {
    private int id;
    /**
     * junction is a whole number of days.
     */
    private int junction;
    private String definition;
    private String address;
    private String name;
    /**
     * money and money_p are ints, so amounts with a fraction cannot be held.
     */
    private int money;
    /**
     * Both dates are kept as raw text, and their format is not checked here.
     */
    private String begin_date;
    private String date;
    private int money_p;
    private String p_picture;
    private int counselor;
    private int grab;
    private int notgrab;
    private String rule_content;
    /**
     * Any value other than 0 leaves the report button visible, and no range is checked.
     */
    private int zhanshi;

    /**
     * Fifteen positional arguments that mix ints and Strings. Arguments of the same type can be
     * swapped without a compile error, so callers must keep this order.
     */
    public LouPanXiangQingData(int id, int junction, String definition, String address, String name,
                               int money, String begin_date, String date, int money_p, String p_picture,
                               int counselor, int grab, int notgrab, String rule_content, int zhanshi) {
        this.id = id;
        this.junction = junction;
        this.definition = definition;
        this.address = address;
        this.name = name;
        this.money = money;
        this.begin_date = begin_date;
        this.date = date;
        this.money_p = money_p;
        this.p_picture = p_picture;
        this.counselor = counselor;
        this.grab = grab;
        this.notgrab = notgrab;
        this.rule_content = rule_content;
        this.zhanshi = zhanshi;
    }

    public int getJunction() {
        return junction;
    }

    public String getDefinition() {
        return definition;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public int getMoney() {
        return money;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public String getDate() {
        return date;
    }

    public int getMoney_p() {
        return money_p;
    }

    /**
     * The screen compares this value with 0 to decide whether the report button is shown.
     */
    public int getZhanshi() {
        return zhanshi;
    }
}
