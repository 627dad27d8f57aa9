/*
 * Carries one customer's detail, built once through a single positional constructor and then read
 * through getters. Every value is text, numbers and dates included, so callers parse what they
 * need. The status history in dates stays unparsed here.
 */
package com.pelbera.lingke.linke.datamodel;

/**
 * Customer detail as the grabbing consultant sees it. quyu is the region name; dates is the whole
 * status history (a JSON array of {date, state_c}) as text.
 */
public class CustomerInformationData {
    /**
     * All fields stay exactly as passed. Nothing is trimmed, validated or defaulted, so any of
     * them can be null.
     */
    private String sex;
    private String reminddate;
    private String errornumber;
    private String remindname;
    private String number;
    private String phone2;
    private String date;
    private String house_name;
    private String phone1;
    private String logname;
    /**
     * state_c holds the current state as text. Each entry in the dates history carries its own
     * state.
     */
    private String state_c;
    private String min_area;
    private String max_money;
    private String key_cus;
    private String logdate;
    private String max_area;
    private String layout;
    private String name;
    private String errorfang;
    private String mix_money;
    private String customer_id;
    private String tel;
    /**
     * quyu already holds the region name. The sending consultant's model carries a region_id
     * instead.
     */
    private String quyu;
    private String dates;
    private String userName;
    private String status;
    private String recordId;

    /**
     * Takes 27 String arguments in the same order as the fields. All of them share one type, so
     * two swapped arguments still compile and only show up as wrong values on screen. Callers must
     * keep this exact order.
     */
    public CustomerInformationData(String sex, String reminddate, String errornumber, String remindname,
                                   String number, String phone2, String date, String house_name,
                                   String phone1, String logname, String state_c, String min_area,
                                   String max_money, String key_cus, String logdate, String max_area,
                                   String layout, String name, String errorfang, String mix_money,
                                   String customer_id, String tel, String quyu, String dates,
                                   String userName, String status, String recordId) {
        this.sex = sex;
        this.reminddate = reminddate;
        this.errornumber = errornumber;
        this.remindname = remindname;
        this.number = number;
        this.phone2 = phone2;
        this.date = date;
        this.house_name = house_name;
        this.phone1 = phone1;
        this.logname = logname;
        this.state_c = state_c;
        this.min_area = min_area;
        this.max_money = max_money;
        this.key_cus = key_cus;
        this.logdate = logdate;
        this.max_area = max_area;
        this.layout = layout;
        this.name = name;
        this.errorfang = errorfang;
        this.mix_money = mix_money;
        this.customer_id = customer_id;
        this.tel = tel;
        this.quyu = quyu;
        this.dates = dates;
        this.userName = userName;
        this.status = status;
        this.recordId = recordId;
    }

    /**
     * Getters return the stored references. Since every field is an immutable String, callers
     * cannot change this object through them.
     */
    public String getSex() {
        return sex;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getDate() {
        return date;
    }

    public String getHouse_name() {
        return house_name;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getLogname() {
        return logname;
    }

    public String getState_c() {
        return state_c;
    }

    public String getMin_area() {
        return min_area;
    }

    public String getMax_money() {
        return max_money;
    }

    public String getKey_cus() {
        return key_cus;
    }

    public String getLogdate() {
        return logdate;
    }

    public String getMax_area() {
        return max_area;
    }

    public String getLayout() {
        return layout;
    }

    public String getMix_money() {
        return mix_money;
    }

    public String getQuyu() {
        return quyu;
    }

    /**
     * Returns the history as one raw text. Callers must parse it into date and state pairs, and
     * nothing here checks its shape.
     */
    public String getDates() {
        return dates;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * status is separate from state_c and is passed in on its own.
     */
    public String getStatus() {
        return status;
    }

    public String getRecordId() {
        return recordId;
    }
}
