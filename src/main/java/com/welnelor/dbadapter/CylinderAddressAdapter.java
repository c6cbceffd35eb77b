/*
 * Shows one row per delivery address, each with a check box and an inner list of its cylinders'
 * quantity fields, built by hand into a LinearLayout. Checking a box writes the selected flag on
 * the Address itself and then hands the whole list to DeliveryFrag. Typing a quantity sends
 * DeliveryFrag the propane cylinder id, the row's current position and the address. The inner rows
 * reuse the row_cylinder layout, with the price and the remove box hidden.
 */
package com.welnelor.dbadapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Activity.DeliveryFrag;
import com.welnelor.Model.Address;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.Utils;
import com.welnelor.orderpropane.R;

import java.util.ArrayList;

/**
 * Lists the delivery addresses of a cylinder order, each with a check box and its cylinders'
 * quantities. A check reports the list through GetCheckedState, a quantity goes to
 * DeliveryFrag.setQuantity. The two flags are what the only caller passes (false) and change
 * nothing.
 */
public class CylinderAddressAdapter extends RecyclerView.Adapter<CylinderAddressAdapter.AddressViewHolder> {

    private final FragmentActivity activity;
    private final ArrayList<Address> addressList;
    /**
     * Receives both the check state and each typed quantity.
     */
    private final DeliveryFrag deliveryFrag;

    public CylinderAddressAdapter(FragmentActivity activity, ArrayList<Address> addressList, boolean isCustProfile, boolean isPreview, DeliveryFrag deliveryFrag) {
        this.activity = activity;
        this.addressList = addressList;
        this.deliveryFrag = deliveryFrag;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_cylinder_address, parent, false));
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        Address address = addressList.get(position);
        holder.tvAddress.setText(Utils.getAddress(address, activity));
        // Clearing the listener before setChecked keeps a recycled row's old listener from firing
        // for this address while the box is being filled in.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(address.isSelected());
        holder.cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The flag is stored on the model, so the check survives recycling and setChecked
            // above restores it on the next bind.
            address.setSelected(isChecked);
            deliveryFrag.onGettingCheckedState(addressList);
        });
        // A recycled holder still holds the cylinder rows of the address it showed before; without
        // this they would pile up under the new ones.
        holder.llCylinders.removeAllViews();
        if (address.getTankCylinderArrayList() != null) {
            for (TankCylinder tankCylinder : address.getTankCylinderArrayList()) {
                // Inflated with attach set to false, so the row takes the LinearLayout's layout
                // params and is added only by addView below.
                View row = LayoutInflater.from(activity).inflate(R.layout.row_cylinder, holder.llCylinders, false);
                ((TextView) row.findViewById(R.id.tv_cylinder_size)).setText(tankCylinder.getTankSize());
                row.findViewById(R.id.tv_cylinder_price).setVisibility(View.GONE);
                row.findViewById(R.id.cb_cylinder_remove).setVisibility(View.GONE);
                EditText etQuantity = row.findViewById(R.id.et_cylinder_qty);
                // The text is set before the watcher is attached, so filling in the stored
                // quantity reports nothing to DeliveryFrag.
                etQuantity.setText(tankCylinder.getQuantity());
                etQuantity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The position is read when the user types, not when the row is bound, so
                        // it follows the row if the list has moved since.
                        deliveryFrag.setQuantity(s.toString(), tankCylinder.getPropaneCylinderId(), holder.getAdapterPosition(), address);
                    }
                });
                holder.llCylinders.addView(row);
            }
        }
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbSelect;
        TextView tvAddress;
        LinearLayout llCylinders;

        public AddressViewHolder(View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.cb_address_select);
            tvAddress = itemView.findViewById(R.id.tv_cylinder_address);
            llCylinders = itemView.findViewById(R.id.ll_cylinder_rows);
        }
    }
}
