/*
 * Stand-in written for this project for the share SDK (com.umeng.socialize), which no registry serves.
 * Gives the screen its share service.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
