/*
 * Binds a list of coupons to rows that show the title, code, description, discount and expiry,
 * with one action button. The button's click sends the coupon to CouponFrag by one of three paths,
 * checked in a fixed order: claim, condition alert, or apply. fitsOrder carries the order checks.
 * It compares the coupon against the payment type, fuel type ids and gallons given to the
 * constructor, and stops at the first check that fails. The row views are looked up once in
 * CouponViewHolder and reused when a row is recycled.
 */
package com.welnelor.dbadapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Activity.CouponFrag;
import com.welnelor.Model.Coupon;
import com.welnelor.Utils.Utils;
import com.welnelor.orderpropane.R;

import java.util.ArrayList;

/**
 * Shows coupons. A coupon found by search is claimed through CouponFrag.getClaimed; any other is
 * picked through CouponFrag.getDiscount. For an order, a coupon whose payment types, fuel types or
 * minimum gallons the order does not meet shows its conditions instead. The tank type and
 * division are already filtered by CouponFrag.
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

    /**
     * Used to inflate rows, to reach the cash form of the payment type and to show the condition
     * alert.
     */
    private final FragmentActivity activity;
    private final ArrayList<Coupon> couponList;
    private final CouponFrag couponFrag;
    /**
     * Payment type of the current order; fitsOrder skips the payment check when this is empty.
     */
    private final String paymentType;
    private final ArrayList<String> fuelTypeIds;
    private final boolean isFromOrder;
    /**
     * Gallons of the order as text; fitsOrder parses it only for per-gallon coupons.
     */
    private final String orderGallons;

    /**
     * tankType and divisionId are accepted but not kept.
     */
    public CouponAdapter(FragmentActivity activity, ArrayList<Coupon> couponList, CouponFrag couponFrag, String paymentType,
                         ArrayList<String> fuelTypeIds, String tankType, boolean isFromOrder, String divisionId, String orderGallons) {
        this.activity = activity;
        this.couponList = couponList;
        this.couponFrag = couponFrag;
        this.paymentType = paymentType;
        this.fuelTypeIds = fuelTypeIds;
        this.isFromOrder = isFromOrder;
        this.orderGallons = orderGallons;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        Coupon coupon = couponList.get(position);
        holder.tvTitle.setText(coupon.getCouponTitle());
        holder.tvCode.setText(coupon.getCouponCode());
        holder.tvDescription.setText(coupon.getDescription());
        holder.tvDiscount.setText(coupon.getDiscount());
        holder.tvValid.setText(coupon.getValidTill());
        // The label follows the same flag the click checks first, so a claimed coupon reads as a
        // claim.
        holder.btnAction.setText(coupon.isClaimed() ? R.string.dlg_claim : R.string.dlg_apply);
        // isClaimed is tested before the order checks, so a coupon found by search is never held
        // back by the order's conditions.
        holder.btnAction.setOnClickListener(v -> {
            if (coupon.isClaimed()) {
                couponFrag.getClaimed(coupon);
            } else if (isFromOrder && !fitsOrder(coupon)) {
                Utils.showAlertDialogForPayment(activity, coupon);
            } else {
                couponFrag.getDiscount(coupon);
            }
        });
    }

    // The literal "null" counts as no condition, as in Utils.showAlertDialogForPayment.
    private boolean fitsOrder(Coupon coupon) {
        // The payment match is a case-insensitive substring test. With payment "cash,card" and
        // paymentType "Card", "card" is found and the check passes; the cash form of paymentType
        // gets a second try.
        String payment = coupon.getPayment();
        if (!isEmpty(payment) && !TextUtils.isEmpty(paymentType) && !payment.toLowerCase().contains(paymentType.toLowerCase())
                && !payment.toLowerCase().contains(Utils.codToCash(activity, paymentType, true).toLowerCase())) {
            return false;
        }
        // The coupon's fuel ids are split on "," and trimmed, and one match is enough. With "3, 5"
        // and fuelTypeIds ["5"], " 5" trims to "5" and matches.
        if (!isEmpty(coupon.getFuelTypeIds())) {
            boolean fuelMatch = false;
            for (String id : coupon.getFuelTypeIds().split(",")) {
                fuelMatch |= fuelTypeIds.contains(id.trim());
            }
            if (!fuelMatch) {
                return false;
            }
        }
        // The gallon minimum counts only for amount_per_gallon coupons; other types skip straight
        // to true.
        if ("amount_per_gallon".equalsIgnoreCase(coupon.getType()) && !isEmpty(coupon.getMinGallon())) {
            try {
                // Uses >=, so an order for exactly the minimum fits: "100" against "100" passes,
                // and "80" against "100" fails.
                return Float.parseFloat(orderGallons) >= Float.parseFloat(coupon.getMinGallon());
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    private static boolean isEmpty(String value) {
        // The test is case-insensitive, so "NULL" is treated as empty too.
        return TextUtils.isEmpty(value) || value.equalsIgnoreCase("null");
    }

    @Override
    public int getItemCount() {
        return couponList.size();
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvCode, tvDescription, tvDiscount, tvValid;
        Button btnAction;

        public CouponViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_coupon_title);
            tvCode = itemView.findViewById(R.id.tv_coupon_code);
            tvDescription = itemView.findViewById(R.id.tv_coupon_description);
            tvDiscount = itemView.findViewById(R.id.tv_coupon_discount);
            tvValid = itemView.findViewById(R.id.tv_coupon_valid);
            btnAction = itemView.findViewById(R.id.btn_coupon_action);
        }
    }
}
