package com.pelbera.lingke.linke.model.entity;

public class KeHuEntity {
    /**
     * No default is set, so shftd reads 0 until assigned.
     */
    public int shftd;//是否跟单
    public String name;//客户名字
    public String imgUrl;//客户头像
}
