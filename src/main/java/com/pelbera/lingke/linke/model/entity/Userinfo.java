/*
 * Bean for user details filled in on a form: name, sex, two phones, picture, id and property
 * numbers, develop, area and city ids, and two image paths, each with a getter and setter. It has
 * the same fields and accessors as UserInfoModel.Users but is a separate top-level type, so
 * neither can be assigned to the other.
 */
package com.pelbera.lingke.linke.model.entity;

/**
 * 用户基本信息填写
 */
public class Userinfo {

    String realName;
    /**
     * sex is a primitive int, so it reads 0 when unset; every other field is a String and reads
     * null until set.
     */
    int sex;

    public String getMobile_phone1() {
        return mobile_phone1;
    }

    public void setMobile_phone1(String mobile_phone1) {
        this.mobile_phone1 = mobile_phone1;
    }

    public String getMobile_phone2() {
        return mobile_phone2;
    }

    public void setMobile_phone2(String mobile_phone2) {
        this.mobile_phone2 = mobile_phone2;
    }

    /**
     * The two phone fields are independent, and nothing here checks or formats their contents.
     */
    String mobile_phone1;
    String mobile_phone2;

    String picture;

    String id_num;

    String property_num;

    String develop;

    String areaid;

    String cityid;

    String backPic;

    String frontPic;

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getBackPic() {
        return backPic;
    }

    public void setBackPic(String backPic) {
        this.backPic = backPic;
    }

    public String getFrontPic() {
        return frontPic;
    }

    public void setFrontPic(String frontPic) {
        this.frontPic = frontPic;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getDevelop() {
        return develop;
    }

    public void setDevelop(String develop) {
        this.develop = develop;
    }

    public String getId_num() {
        return id_num;
    }

    public void setId_num(String id_num) {
        this.id_num = id_num;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getProperty_num() {
        return property_num;
    }

    public void setProperty_num(String property_num) {
        this.property_num = property_num;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
