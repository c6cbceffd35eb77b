/*
 * Shows a non-cancelable list of the addresses AddressDao reads, one line each from
 * Utils.getAddress, and hands the tapped address's id to the host through iAddressDialog. The
 * constructor sets both fields before calling show(), because show() runs onCreate, which reads
 * them. Each button dismisses the dialog and calls finishServiceFragment("finish"); the
 * new-address button then also calls addNewAddress.
 */
package com.welnelor.Activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welnelor.Dao.AddressDao;
import com.welnelor.Model.Address;
import com.welnelor.Utils.Utils;
import com.welnelor.orderpropane.R;

import java.util.ArrayList;

/**
 * Lets the customer pick one of the stored addresses and reports the pick through iAddressDialog.
 * Constructing it also shows it; "from" names the calling screen and changes nothing.
 */
public class AddressDialog extends Dialog implements View.OnClickListener {

    private final Context context;
    private final iAddressDialog addressDialog;

    public AddressDialog(Context context, iAddressDialog addressDialog, String from) {
        super(context);
        this.context = context;
        this.addressDialog = addressDialog;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.address_dialog);
        // Back presses and outside taps don't close it, so it ends only through a row or a button.
        setCancelable(false);
        ArrayList<Address> addresses = new AddressDao(context).getAddress();
        ArrayList<String> lines = new ArrayList<>();
        // lines is built in the same order as addresses, so a list position indexes straight into
        // addresses.
        for (Address address : addresses) {
            lines.add(Utils.getAddress(address, context));
        }
        ListView lvAddress = findViewById(R.id.lv_address);
        lvAddress.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, lines));
        lvAddress.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            addressDialog.onAddressSelect(addresses.get(position).getId());
        });
        // An empty list shows the no-address label instead of a blank dialog.
        findViewById(R.id.tv_no_address).setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_dialog_new_address).setOnClickListener(this);
        findViewById(R.id.btn_address_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        addressDialog.finishServiceFragment("finish");
        if (v.getId() == R.id.btn_dialog_new_address) {
            addressDialog.addNewAddress(context);
        }
    }

    /**
     * Callbacks to the host screen: the picked address id, leaving the screen, or adding an
     * address.
     */
    public interface iAddressDialog {
        void onAddressSelect(int addressId);

        void finishServiceFragment(String flag);

        void addNewAddress(Context context);
    }
}
