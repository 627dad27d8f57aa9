/*
 * Holds one ranking row. All values are text, plus two arrays that only the first page fills, so
 * rows from later pages may lack them.
 */
package com.pelbera.lingke.linke.datamodel;

/**
 * One row of the commission ranking. date, months and weeks come only with the first page.
 */
public class YongJinBangListData {
    private String picture;
    private String quser_id;
    private String realname;
    /**
     * commission is kept as text, so sorting or summing it needs parsing first.
     */
    private String commission;
    private String date;
    private String[] months;
    private String[] weeks;

    /**
     * The arrays are stored as passed, not copied, so the caller and this row share them.
     */
    public YongJinBangListData(String picture, String quser_id, String realname, String commission,
                               String date, String[] months, String[] weeks) {
        this.picture = picture;
        this.quser_id = quser_id;
        this.realname = realname;
        this.commission = commission;
        this.date = date;
        this.months = months;
        this.weeks = weeks;
    }

    public String getPicture() {
        return picture;
    }

    public String getQuser_id() {
        return quser_id;
    }

    public String getRealname() {
        return realname;
    }

    public String getCommission() {
        return commission;
    }
}
