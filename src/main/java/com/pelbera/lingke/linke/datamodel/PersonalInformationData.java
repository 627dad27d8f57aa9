/*
 * Holds six profile values as text. They are set once in the constructor, with no setters and no
 * getters.
 */
package com.pelbera.lingke.linke.datamodel;

/**
 * The consultant's profile as mydatashow.action sends it.
 */
public class PersonalInformationData {
    private String picture;
    private String realName;
    private String sex;
    /**
     * Both phone numbers are text, so leading zeros and symbols survive. Either one can be null.
     */
    private String mobile_phone1;
    private String mobile_phone2;
    private String develop;

    public PersonalInformationData(String picture, String realName, String sex, String mobile_phone1,
                                   String mobile_phone2, String develop) {
        this.picture = picture;
        this.realName = realName;
        this.sex = sex;
        this.mobile_phone1 = mobile_phone1;
        this.mobile_phone2 = mobile_phone2;
        this.develop = develop;
    }
}
