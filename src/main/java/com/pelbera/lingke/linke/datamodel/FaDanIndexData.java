/*
 * Holds one customer row of a list. All values are set once in the constructor and only read
 * afterwards. key_cus is a number here, while the detail models keep it as text.
 */
package com.pelbera.lingke.linke.datamodel;

/**
 * One customer row of the order lists. In the grab-order lists show_picture carries the
 * property id.
 */
public class FaDanIndexData {
    private String state_c;
    private String customer_id;
    private String k_name;
    private String k_phone1;
    private String show_picture;
    private String propertyName;
    /**
     * The only numeric field. The other six values are kept as text.
     */
    private int key_cus;

    /**
     * Positional constructor with six String arguments. A swapped name and phone, for example,
     * still compiles, so callers must keep this order.
     */
    public FaDanIndexData(String state_c, String customer_id, String k_name, String k_phone1,
                          String show_picture, String propertyName, int key_cus) {
        this.state_c = state_c;
        this.customer_id = customer_id;
        this.k_name = k_name;
        this.k_phone1 = k_phone1;
        this.show_picture = show_picture;
        this.propertyName = propertyName;
        this.key_cus = key_cus;
    }

    public String getState_c() {
        return state_c;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getK_name() {
        return k_name;
    }

    public String getK_phone1() {
        return k_phone1;
    }

    /**
     * Callers must know which list the row came from to tell whether this is a picture or a
     * property id.
     */
    public String getShow_picture() {
        return show_picture;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public int getKey_cus() {
        return key_cus;
    }
}
