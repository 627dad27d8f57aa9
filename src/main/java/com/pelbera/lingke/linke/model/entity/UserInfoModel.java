/*
 * Groups a user's details with area, city and develop names and a nested house record, as
 * getter/setter beans. The nested Users class holds personal fields and image paths, and House
 * holds one property name. The outer model only keeps references to them, so each nested object
 * and every String field is null until its setter is called.
 */
package com.pelbera.lingke.linke.model.entity;

/**
 * 类名：UserInfoModel
 * 作用：用户信息model
 */
public class UserInfoModel {

    /**
     * Returns the stored Users reference itself, so changes made through it show up in this model;
     * it is null until setQuser runs.
     */
    public Users getQuser() {
        return quser;
    }

    public void setQuser(Users quser) {
        this.quser = quser;
    }

    /**
     * A static nested class, so it can be built without an outer UserInfoModel; its fields are
     * package-private and are reached from other packages only through these accessors.
     */
    public static class Users {
        String realName;
        /**
         * sex is a primitive int, so an unset value reads as 0 rather than null.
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

        String mobile_phone1;
        String mobile_phone2;

        String picture;

        String id_num;

        String property_num;

        String develop;

        /**
         * areaid and cityid are stored here as Strings, while the outer model has its own areaName
         * and cityName fields.
         */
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

    Users quser;//用户

    String areaName;
    String cityName;
    String developName;
    /**
     * house stays null until setHouse is called, so getHouse().getProperty_name() throws unless a
     * House was set.
     */
    House house;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDevelopName() {
        return developName;
    }

    public void setDevelopName(String developName) {
        this.developName = developName;
    }


    public House getHouse() {
        return house;
    }

    public void setHouse(House house) {
        this.house = house;
    }

    /**
     * Static nested holder for a single property name.
     */
    public static class House {

        String property_name;

        public String getProperty_name() {
            return property_name;
        }

        public void setProperty_name(String property_name) {
            this.property_name = property_name;
        }
    }


}
