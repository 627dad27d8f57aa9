/*
 * Maps the whole ranking answer through Gson: success and msg at the top level, plus two nested
 * static classes. MyData holds the user's own figures and RankListItem holds one row of the list.
 * A caller checks getSuccess() first, because data and myData may be null when the server sends
 * only msg.
 */
package com.pelbera.lingke.linke.model.entity;

import java.util.List;

/**
 * The commission ranking of commissionlist.action (Gson): success 1 = data holds the ranking,
 * otherwise msg says why; myData is the user's own deal count and rank.
 */
public class RankListMobil {
    private int success;
    private String msg;
    private MyData myData;
    private List<RankListItem> data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public MyData getMyData() {
        return myData;
    }

    public List<RankListItem> getData() {
        return data;
    }

    /**
     * The user's own deal count and rank, both kept as strings, so any arithmetic on them has to
     * parse them first.
     */
    public static class MyData {
        private String count;
        private String rank;

        public String getCount() {
            return count;
        }

        public String getRank() {
            return rank;
        }
    }

    /**
     * One ranking row. Gson fills property_name by its JSON key, and count and rank stay strings
     * as the server sends them.
     */
    public static class RankListItem {
        private String rank;
        private String kind;
        private String realName;
        private String property_name;
        private String count;

        public String getRank() {
            return rank;
        }

        public String getKind() {
            return kind;
        }

        public String getRealName() {
            return realName;
        }

        public String getProperty_name() {
            return property_name;
        }

        public String getCount() {
            return count;
        }
    }
}
