/*
 * Carries one customer's detail, built once by a positional constructor and read through getters.
 * Unlike CustomerInformationData, the status history arrives already parsed into DateEntry
 * objects. The region comes as an id, and grabstatus is a number rather than text.
 */
package com.pelbera.lingke.linke.datamodel;

import java.util.List;

/**
 * Customer detail as the sending consultant sees it. status and date are those of the newest
 * history entry; dates is the whole status history.
 */
public class CustomerInformationsData {
    private String quser_name;
    private String status;
    private String tel;
    private String region_id;
    private String min_total_money;
    private String date;
    private String max_total_area;
    private String house_name;
    private String c_phone;
    private String max_total_money;
    private String remarks;
    private String min_total_area;
    private String layout;
    private String k_name;
    /**
     * grabstatus is the only top-level number. Every other scalar here is text.
     */
    private int grabstatus;
    /**
     * The list is stored as passed, so the caller and this object share one list.
     */
    private List<DateEntry> dates;
    private String recordId;

    /**
     * Seventeen positional arguments. Fifteen of them are Strings, so their order must match the
     * field order exactly, because a swap still compiles.
     */
    public CustomerInformationsData(String quser_name, String status, String tel, String region_id,
                                    String min_total_money, String date, String max_total_area,
                                    String house_name, String c_phone, String max_total_money,
                                    String remarks, String min_total_area, String layout, String k_name,
                                    int grabstatus, List<DateEntry> dates, String recordId) {
        this.quser_name = quser_name;
        this.status = status;
        this.tel = tel;
        this.region_id = region_id;
        this.min_total_money = min_total_money;
        this.date = date;
        this.max_total_area = max_total_area;
        this.house_name = house_name;
        this.c_phone = c_phone;
        this.max_total_money = max_total_money;
        this.remarks = remarks;
        this.min_total_area = min_total_area;
        this.layout = layout;
        this.k_name = k_name;
        this.grabstatus = grabstatus;
        this.dates = dates;
        this.recordId = recordId;
    }

    /**
     * One entry of the status history: the date and the customer state reached on it.
     */
    public static class DateEntry {
        private String date;
        /**
         * Here the state is an int. In CustomerInformationData the same state travels as text.
         */
        private int state_c;

        public DateEntry(String date, int state_c) {
            this.date = date;
            this.state_c = state_c;
        }

        public String getDate() {
            return date;
        }

        public int getState_c() {
            return state_c;
        }
    }

    public String getQuser_name() {
        return quser_name;
    }

    public String getStatus() {
        return status;
    }

    public String getRegion_id() {
        return region_id;
    }

    public String getMin_total_money() {
        return min_total_money;
    }

    public String getDate() {
        return date;
    }

    public String getMax_total_area() {
        return max_total_area;
    }

    public String getHouse_name() {
        return house_name;
    }

    public String getC_phone() {
        return c_phone;
    }

    public String getMax_total_money() {
        return max_total_money;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getMin_total_area() {
        return min_total_area;
    }

    public String getLayout() {
        return layout;
    }

    public int getGrabstatus() {
        return grabstatus;
    }

    /**
     * Returns the stored list itself, not a copy. Adding or removing entries through it changes
     * this object's history too.
     */
    public List<DateEntry> getDateList() {
        return dates;
    }

    public String getRecordId() {
        return recordId;
    }
}
