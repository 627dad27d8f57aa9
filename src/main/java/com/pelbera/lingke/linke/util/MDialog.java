/*
 * Builds the app's shared dialogs and reports the user's choice through the OnClickButtonListener
 * callback. The dialog is returned after create() without being shown, so the caller calls show().
 */
package com.pelbera.lingke.linke.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Dialogs shared by the screens.
 */
public class MDialog {

    /**
     * Asks where a picture comes from: "从相册选择" calls ok (gallery), "拍照" calls cancel
     * (camera). Closing the dialog otherwise calls neither.
     */
    public static Dialog getChooseHeadImgDialog(Activity activity, final OnClickButtonListener listener) {
        return new AlertDialog.Builder(activity)
                .setItems(new String[]{"从相册选择", "拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index in the items array, so 0 is the gallery entry and any
                        // other index is the camera entry.
                        if (which == 0) {
                            // ok always receives null here, so a listener must not expect a Bundle
                            // from this dialog.
                            listener.ok(null);
                        } else {
                            listener.cancel();
                        }
                    }
                })
                .create();
    }

    /**
     * Two-way callback; in the head-image dialog ok stands for gallery and cancel for camera, not
     * for confirm and abort.
     */
    public interface OnClickButtonListener {
        void ok(Bundle bundle);

        void cancel();
    }
}
