/*
 * Shows a message with OK and Cancel buttons; either button first calls the matching method of the
 * registered OnCtmAlertDialogListener, if one is set, and then dismisses the dialog.
 */
package com.pelbera.lingke.linke.views.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;

/**
 * Description: 自定义Button Alert Dialog<br>
 */
public class CtmAlertDialog extends Dialog {
    /**
     * Both constants equal the button ids, so a listener can compare view.getId() against them to
     * tell the buttons apart.
     */
    public static final int CANCEL_EVENT_ID = R.id.dlg_alert_cancel;
    public static final int OK_EVENT_ID = R.id.dlg_alert_ok;
    private Button btn_Ok, btn_Cancel;
    private TextView tv_msg;
    public OnCtmAlertDialogListener ocdl;

    public CtmAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CtmAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_alert);
        btn_Ok = (Button) findViewById(R.id.dlg_alert_ok);
        btn_Cancel = (Button) findViewById(R.id.dlg_alert_cancel);
        tv_msg = (TextView) findViewById(R.id.dlg_alert_msg);
        // A single listener serves both buttons and branches on the clicked view's id.
        btn_Ok.setOnClickListener(ocl);
        btn_Cancel.setOnClickListener(ocl);
    }

    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.dlg_alert_ok) {
                if (ocdl != null) {
                    ocdl.btnOk(v);
                }
                // Dismissal comes after the callback, so the dialog is still showing while btnOk
                // runs; with no listener set, the button only closes the dialog.
                dismiss();
            } else if (v.getId() == R.id.dlg_alert_cancel) {
                if (ocdl != null) {
                    ocdl.btnCancel(v);
                }
                dismiss();
            }
        }
    };

    /**
     * SET BTN LISTENER <br>
     *
     * @param ocdl
     */
    public void setbtnListener(OnCtmAlertDialogListener ocdl) {
        this.ocdl = ocdl;
    }
    /**
     * SET MSG <br>
     *
     * @param msg
     */
    public void setMsg(String msg) {
        // tv_msg is looked up in onCreate, so call this only after the dialog has been created,
        // for example after show().
        tv_msg.setText(msg);
    }
    public interface OnCtmAlertDialogListener {
        void btnOk(View view);
        void btnCancel(View view);
    }
}
