/*
 * Carries one HTTP reply; the three strings start as empty strings, while headers starts as null.
 */
package com.pelbera.lingke.linke.model.entity;

import org.apache.http.Header;

/**
 * ClassName:HttpMsg
 * Function: Get/post 返回对象
 */
public class HttpMsg {
    public Header[] headers;
    public String response_code = "";
    public String response_msg = "";
    public String content = "";
}
