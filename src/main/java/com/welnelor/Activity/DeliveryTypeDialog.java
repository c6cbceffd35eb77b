/*
 * Lets the user choose between fuel tank and cylinder delivery in a dialog that has no title,
 * cannot be cancelled and shows itself from its constructor. Tapping either image reports
 * "FuelTank" or "CylinderTank" to the GetDeliverType callback and closes the dialog. The back
 * image closes it and asks the DeliveryFrag to finish. On creation it also starts loading all
 * addresses when the local address store is empty.
 */
package com.welnelor.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.welnelor.Dao.AddressDao;
import com.welnelor.callback.GetDeliverType;
import com.welnelor.orderpropane.R;
import com.welnelor.server.GetAllAddresses;

public class DeliveryTypeDialog extends Dialog implements View.OnClickListener {
    private final Context context;
    private DeliveryFrag deliveryFrag;
    private AddressDao addressDao;
    private GetDeliverType getDeliverType;
    private ProgressDialog dialog;
    private final String from;

    public DeliveryTypeDialog(Context context, DeliveryFrag deliveryFrag, String from, GetDeliverType getDeliverType) {
        super(context);
        this.context = context;
        this.deliveryFrag = deliveryFrag;
        this.getDeliverType = getDeliverType;
        this.from = from;
        // show() runs onCreate, so building the object is enough to display it.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.delivery_type_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and taps outside do not close it; only the three images do.
        setCancelable(false);
        PreferenceManager.getDefaultSharedPreferences(context);
        initView();
    }


    private void initView() {
        ImageView btn_fuel_type = findViewById(R.id.btn_fuel_type);
        ImageView btn_cylinder_type = findViewById(R.id.btn_cylinder_type);
        ImageView btn_back = findViewById(R.id.iv_back);
        addressDao = new AddressDao(context);
        btn_fuel_type.setOnClickListener(this);
        btn_cylinder_type.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait....");

        // Addresses are loaded only when none are stored, with the progress dialog passed in and
        // no callback.
        if (addressDao.getAddress() == null || addressDao.getAddress().size() == 0) {
            new GetAllAddresses(getContext(), null, dialog, true).GetAllAddressesApi();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fuel_type:
                // With a null callback the dialog still closes.
                if (getDeliverType != null) {
                    getDeliverType.tankTypeCheck(context, "FuelTank");
                }
                dismiss();
                break;
            case R.id.btn_cylinder_type:
                if (getDeliverType != null) {
                    getDeliverType.tankTypeCheck(context, "CylinderTank");
                }
                dismiss();
                break;
            case R.id.iv_back:
                dismiss();
                if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("service")) {
                    if (deliveryFrag != null) {
                        deliveryFrag.finishServiceFragment("finish");
                    }
                } else {
                    if (deliveryFrag != null) {
                        deliveryFrag.finishServiceFragment("finish");
                    }
                }
                break;
        }
    }
}
