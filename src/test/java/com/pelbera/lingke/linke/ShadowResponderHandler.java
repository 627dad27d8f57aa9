/*
 * Stands in, under Robolectric, for loopj's inner responder handler: the shadow constructor keeps
 * the response handler it is given, and each message the main looper later delivers is passed on
 * to that handler's own handleMessage.
 */
package com.pelbera.lingke.linke;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * loopj 1.4.4 hands answers to the main looper through a handler that holds the app's response handler only
 * weakly. On a device the looper runs the answer at once; in a test the answer waits until the test idles the
 * looper, and a garbage collection meanwhile would drop it. This shadow holds the response handler strongly.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class ShadowResponderHandler {
    private AsyncHttpResponseHandler responder;

    /**
     * Robolectric runs this in place of the real constructor body, so the real weak reference is
     * never made and the field above is the only link to the responder.
     */
    @Implementation
    protected void __constructor__(AsyncHttpResponseHandler responder) {
        this.responder = responder;
    }

    @Implementation
    protected void handleMessage(Message message) {
        ReflectionHelpers.callInstanceMethod(responder, "handleMessage", ClassParameter.from(Message.class, message));
    }
}
