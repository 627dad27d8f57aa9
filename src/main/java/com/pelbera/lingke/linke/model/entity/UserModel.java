/*
 * Holds one nested QuserModel whose only field is an int sex.
 */
package com.pelbera.lingke.linke.model.entity;

/**
 * 类名：UserModel
 * 作用：用户数据类
 */
public class UserModel {

    public static class QuserModel {
        int sex;
    }

    QuserModel quser;
}
