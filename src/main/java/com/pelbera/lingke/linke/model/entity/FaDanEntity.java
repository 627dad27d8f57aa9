/*
 * Public-field record of a customer: an id, name, phone and a reported flag.
 */
package com.pelbera.lingke.linke.model.entity;

public class FaDanEntity{
    public long id;
    public String name;
    //客户手机号
    public String phoneNum;
    //客户是否报备
    public int shifoubaobei;
}
