/*
 * Public-field record: id, name, image URL and a double yongJin.
 */
package com.pelbera.lingke.linke.model.entity;

public class YongJinBangEntity {
    public long id;
    //姓名
    public String name;
    //头像
    public String imgUrl;
    //佣金
    public double yongJin;
}
