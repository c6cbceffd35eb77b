package com.welnelor.Activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welnelor.callback.ISuccessDialog;
import com.welnelor.orderpropane.R;

/**
 * Shows a message with its buttons and reports the pressed one through ISuccessDialog: "ok" or
 * "phn" for a business-hours notice, "add_more" or "exit" once an order is placed.
 */
public class SuccessDialog extends Dialog implements View.OnClickListener {

    private final String message;
    private final ISuccessDialog iSuccessDialog;
    private final boolean isBusinessHours;

    public SuccessDialog(Context context, String message, ISuccessDialog iSuccessDialog, boolean isBusinessHours) {
        super(context);
        this.message = message;
        this.iSuccessDialog = iSuccessDialog;
        this.isBusinessHours = isBusinessHours;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.success_dialog);
        // With a callback only the buttons close it, so the host always hears the choice.
        setCancelable(iSuccessDialog == null);
        ((TextView) findViewById(R.id.tv_success_message)).setText(message);
        Button btnOther = findViewById(R.id.btn_success_other);
        btnOther.setText(isBusinessHours ? R.string.dlg_call : R.string.dlg_order_more);
        btnOther.setVisibility(iSuccessDialog == null ? View.GONE : View.VISIBLE);
        btnOther.setOnClickListener(this);
        findViewById(R.id.btn_success_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (iSuccessDialog != null) {
            if (v.getId() == R.id.btn_success_ok) {
                iSuccessDialog.onSuccessCallback(isBusinessHours ? "ok" : "exit");
            } else {
                iSuccessDialog.onSuccessCallback(isBusinessHours ? "phn" : "add_more");
            }
        }
    }
}
