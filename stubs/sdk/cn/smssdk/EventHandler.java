/*
 * Stand-in written for this project for the SMS verification SDK (cn.smssdk), which no registry serves.
 * The screens subclass it and receive the results of SMSSDK's calls in afterEvent.
 */
package cn.smssdk;

public class EventHandler {

	/**
	 * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
	 * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
	 * @param data   on RESULT_ERROR a Throwable whose message is JSON {description, detail}
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
