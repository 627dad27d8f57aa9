/*
 * Public-field record with an id, name, image URL and phone number.
 */
package com.pelbera.lingke.linke.model.entity;

public class FriendEntity {
	public long id;
	public String Name;
	public String imgUrl;
	public String phoneNum;
}
