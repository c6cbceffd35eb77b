/*
 * Shows each address as a radio button, with the fuel names of its tanks listed below when the
 * order is for fuel tanks. Both the names and the comma-joined fuel type ids are built during
 * binding. The click handler captures the ids, clears the selected flag on every other address,
 * redraws the list and reports the tapped address to FuelDialog.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Activity.FuelDialog;
import com.welnelor.Model.Address;
import com.welnelor.Model.FuelTank;
import com.welnelor.Utils.Utils;
import com.welnelor.orderpropane.R;

import java.util.ArrayList;

/**
 * Lists the addresses in FuelDialog, with the fuels of their tanks for a fuel order. Picking one
 * marks it selected and hands it to FuelDialog.sendOrderFuelId with its tanks' fuel type ids
 * joined by "," (empty for a cylinder order or an address without tanks).
 */
public class MultipleFuelsAdapter extends RecyclerView.Adapter<MultipleFuelsAdapter.FuelViewHolder> {

    private final Context context;
    private final ArrayList<Address> addressList;
    private final FuelDialog fuelDialog;
    /**
     * Set once from fuelOrCylinder; when false, no tank fuels are read or shown for any address.
     */
    private final boolean isFuelTank;

    public MultipleFuelsAdapter(Context context, ArrayList<Address> addressList, FuelDialog fuelDialog, String fuelOrCylinder) {
        this.context = context;
        this.addressList = addressList;
        this.fuelDialog = fuelDialog;
        // A substring test on "FuelTank", so null or any value without it counts as a cylinder
        // order.
        this.isFuelTank = fuelOrCylinder != null && fuelOrCylinder.contains("FuelTank");
    }

    @Override
    public FuelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FuelViewHolder(LayoutInflater.from(context).inflate(R.layout.row_multiple_fuel, parent, false));
    }

    @Override
    public void onBindViewHolder(FuelViewHolder holder, int position) {
        Address address = addressList.get(position);
        StringBuilder names = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        if (isFuelTank && address.getFuelTypesArrayList() != null) {
            for (FuelTank fuelTank : address.getFuelTypesArrayList()) {
                // Each value gets its separator only after the first entry. Tanks with fuel type
                // ids 3 and 7 give ids "3,7", while the names are joined by ", ".
                names.append(names.length() > 0 ? ", " : "").append(fuelTank.getFuelTypeName());
                ids.append(ids.length() > 0 ? "," : "").append(fuelTank.getFuelTypeId());
            }
        }
        holder.rbAddress.setText(Utils.getAddress(address, context));
        holder.rbAddress.setChecked(address.isSelected());
        holder.tvFuels.setText(names);
        // The fuel line is hidden when no names were collected, as for cylinder orders or
        // addresses without tanks.
        holder.tvFuels.setVisibility(names.length() > 0 ? View.VISIBLE : View.GONE);
        holder.rbAddress.setOnClickListener(v -> {
            for (Address other : addressList) {
                // Addresses are compared by reference, so exactly the tapped address stays
                // selected.
                other.setSelected(other == address);
            }
            notifyDataSetChanged();
            // The ids are the ones built when this row was bound, not rebuilt at click time.
            fuelDialog.sendOrderFuelId(ids.toString(), address);
        });
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    public class FuelViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbAddress;
        TextView tvFuels;

        public FuelViewHolder(View itemView) {
            super(itemView);
            rbAddress = itemView.findViewById(R.id.rb_fuel_address);
            tvFuels = itemView.findViewById(R.id.tv_fuel_names);
        }
    }
}
