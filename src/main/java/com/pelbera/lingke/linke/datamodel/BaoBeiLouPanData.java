/*
 * Holds a property's id and name, which are fixed after construction, plus a selection type that
 * can change.
 */
package com.pelbera.lingke.linke.datamodel;

/**
 * A property that a customer can be reported to. type 1 = not selected (the start value),
 * 2 = selected in the report list.
 */
public class BaoBeiLouPanData {
    private String property_id;
    private String property_name;
    /**
     * Every new instance starts at 1. Only setType changes it, and no range is checked, so any int
     * can be stored.
     */
    private int type = 1;

    public BaoBeiLouPanData(String property_id, String property_name) {
        this.property_id = property_id;
        this.property_name = property_name;
    }

    public String getProperty_id() {
        return property_id;
    }

    public String getProperty_name() {
        return property_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
