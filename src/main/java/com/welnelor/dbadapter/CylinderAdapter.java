package com.welnelor.dbadapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Model.Address;
import com.welnelor.Model.PropaneCylinder;
import com.welnelor.Model.TankCylinder;
import com.welnelor.orderpropane.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists the propane cylinders on the address forms with a quantity and a remove box each, and
 * reports both through GetQuantity. The address is the one being edited (null for a new one); the
 * int and the two flags are what every caller passes (0, false, false) and change nothing.
 */
public class CylinderAdapter extends RecyclerView.Adapter<CylinderAdapter.CylinderViewHolder> {

    private final Context context;
    private final Address address;
    private final ArrayList<PropaneCylinder> cylinders;
    private final GetQuantity getQuantity;
    private final Set<Integer> removedCylinderIds = new HashSet<>();

    public CylinderAdapter(Context context, Address address, int addressPosition, ArrayList<PropaneCylinder> cylinders,
                           boolean isCustProfile, boolean isPreview, GetQuantity getQuantity) {
        this.context = context;
        this.address = address;
        this.cylinders = cylinders;
        this.getQuantity = getQuantity;
    }

    @Override
    public CylinderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CylinderViewHolder(LayoutInflater.from(context).inflate(R.layout.row_cylinder, parent, false));
    }

    @Override
    public void onBindViewHolder(CylinderViewHolder holder, int position) {
        PropaneCylinder cylinder = cylinders.get(position);
        int tankCylinderId = getTankCylinderId(cylinder.getId());
        holder.tvSize.setText(cylinder.getTankSize());
        holder.tvPrice.setText("$" + cylinder.getPrice());
        // The old watcher and listener go first, so filling a recycled row reports nothing.
        holder.etQuantity.removeTextChangedListener(holder.watcher);
        holder.cbRemove.setOnCheckedChangeListener(null);
        holder.etQuantity.setText(cylinder.getQuantity());
        holder.cbRemove.setChecked(removedCylinderIds.contains(cylinder.getId()));
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cylinder.setQuantity(s.toString());
                getQuantity.getQuanityValue(s.toString(), holder.getAdapterPosition(), cylinder.getId());
            }
        };
        holder.etQuantity.addTextChangedListener(holder.watcher);
        holder.cbRemove.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                removedCylinderIds.add(cylinder.getId());
            } else {
                removedCylinderIds.remove(cylinder.getId());
            }
            getQuantity.getRemove(isChecked, holder.getAdapterPosition(), tankCylinderId);
        });
    }

    // Id of the edited address's cylinder row for this propane cylinder, or 0 when it has none.
    private int getTankCylinderId(int propaneCylinderId) {
        if (address != null && address.getTankCylinderArrayList() != null) {
            for (TankCylinder tankCylinder : address.getTankCylinderArrayList()) {
                if (tankCylinder.getPropaneCylinderId() == propaneCylinderId) {
                    return tankCylinder.getId();
                }
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return cylinders.size();
    }

    public class CylinderViewHolder extends RecyclerView.ViewHolder {
        TextView tvSize, tvPrice;
        EditText etQuantity;
        CheckBox cbRemove;
        TextWatcher watcher;

        public CylinderViewHolder(View itemView) {
            super(itemView);
            tvSize = itemView.findViewById(R.id.tv_cylinder_size);
            tvPrice = itemView.findViewById(R.id.tv_cylinder_price);
            etQuantity = itemView.findViewById(R.id.et_cylinder_qty);
            cbRemove = itemView.findViewById(R.id.cb_cylinder_remove);
        }
    }

    /**
     * Callbacks of the cylinder rows: a quantity typed (row position, cylinder id) and the remove
     * box toggled (row position, id of the address's cylinder row).
     */
    public interface GetQuantity {
        void getQuanityValue(String quantity, int position, int cylinderId);

        void getRemove(boolean isRemove, int position, int id);
    }
}
