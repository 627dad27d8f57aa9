/*
 * Bundles the two lists of a property detail answer so both can be handed on as one object.
 */
package com.pelbera.lingke.linke.datamodel;

import java.util.ArrayList;

/**
 * A property detail answer: the detail rows and the property's house types.
 */
public class LouPanOneData {
    private ArrayList<LouPanXiangQingData> lpxqdata;
    private ArrayList<HouseTypeData> htdata;

    /**
     * Both lists are kept by reference. The getters return these same lists, so any change made
     * through them is shared.
     */
    public LouPanOneData(ArrayList<LouPanXiangQingData> lpxqdata, ArrayList<HouseTypeData> htdata) {
        this.lpxqdata = lpxqdata;
        this.htdata = htdata;
    }

    public ArrayList<LouPanXiangQingData> getLpxqdata() {
        return lpxqdata;
    }

    public ArrayList<HouseTypeData> getHtdata() {
        return htdata;
    }
}
