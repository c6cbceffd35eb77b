/*
 * Lists fuel types in the order dialog as radio buttons with a total price, showing only fuels
 * whose division id matches the given divisionID. Each bind adds the customer difference, a zone
 * difference found by fuel id, and the fuel's base price. It checks the row whose id equals the
 * current selection. Tapping a button unchecks the previous one, tells the dialog through
 * sendOrderFuelId and records the new id. Tapping "see others" passes the fuel's range list to the
 * dialog's onClick. The selected id, lastCheckedRB and isCustProfile are shared by all rows and
 * changed both by binding and by taps.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Activity.TodaysOrderDialog;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.RangeFuelPriceDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.RangeFuelPrice;
import com.welnelor.callback.OnitemClick;
import com.welnelor.orderpropane.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class TodayPriceAdapter extends RecyclerView.Adapter<TodayPriceAdapter.TodayViewHolder> {

    @Override
    public TodayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_fuelprice_dialog, parent, false);

        return new TodayViewHolder(itemView);
    }

    private ArrayList<Address> address;
    private Context context;
    /**
     * Holds the one checked button, so that a later tap can uncheck it. This makes the
     * buttons act as a single radio group across rows.
     */
    private RadioButton lastCheckedRB = null;
    /**
     * Text of the most recently tapped button, passed to the dialog when ranges are opened.
     */
    private String selectedFuel="";
    private TodaysOrderDialog todaysOrderDialog;
    private RangeFuelPriceDao rangeFuelPriceDao;
    private CustomerDao customerDao;
    private SeeOtherAdapter seeOtherAdapter;
    ArrayList<RangeFuelPrice> arrayList;
    OnitemClick onitemClick;
    private ArrayList<FuelTypes> fuelTypes;
    private  AddressDao addressDao;
    /**
     * Starts false; a "see others" tap sets it true and nothing here sets it back. After that,
     * binds skip the whole setup block for matching rows.
     */
    private boolean isCustProfile ;
    private String divisionID;
    /**
     * Fuel type id of the current selection; it starts with the constructor value and is replaced
     * on each button tap.
     */
    int id;
    int addressId;
    /**
     * priceDiffObj maps fuel type id strings to price differences for getZonePrice.
     */
    private JSONObject zonePrice= null, priceDiffObj;
    private  String CustpriceDiffObj ;

    public TodayPriceAdapter(Context addresss_fragment, ArrayList<FuelTypes> fuelTypes, TodaysOrderDialog todaysOrderDialog, String divisionID, int addressId, int id,JSONObject priceDiffObj,String custpriceDiffObj) {
        this.context = addresss_fragment;
        this.fuelTypes = fuelTypes;
        this.todaysOrderDialog = todaysOrderDialog;
        this.divisionID = divisionID;
        this.id = id;
        this.addressId = addressId;
        this.priceDiffObj = priceDiffObj ;
        this.CustpriceDiffObj = custpriceDiffObj ;

    }

    @Override
    public void onBindViewHolder( final  TodayViewHolder holder, int i) {

        addressDao = new AddressDao(context);
        customerDao= new CustomerDao(context);
        rangeFuelPriceDao = new RangeFuelPriceDao(context);
        // Divisions are compared as strings, so the fuel's numeric division id is turned into text
        // with String.valueOf.
        final String defaultDivisionId = divisionID;
        final String fuelDivisionId = String.valueOf(fuelTypes.get(i).getDivisionId());
        String custdiffPrice = !TextUtils.isEmpty(CustpriceDiffObj) ? CustpriceDiffObj:"0";
        Float cusrtpriceDiff = Float.parseFloat(custdiffPrice);
        Float zonePrice  = getZonePrice(priceDiffObj, fuelTypes.get(i).getId());
        // A missing base price counts as 0 in the total, but the price text is then not set (see
        // the null check further down).
        Float base = fuelTypes.get(i).getPrice() != null ? Float.parseFloat(fuelTypes.get(i).getPrice()) : 0f;
        // Example: base 3.2, zone difference 0.15 and customer difference 0 give 3.35, shown as
        // "$3.350".
        Float total = cusrtpriceDiff+zonePrice + base;

        // Set on every bind because row views are recycled; otherwise a reused button would keep
        // the checked state of its previous row.
        holder.radioButton.setChecked(id == fuelTypes.get(i).getId());
        if(id == fuelTypes.get(i).getId()){
            // Remembered so that a tap on another row can uncheck this button.
            lastCheckedRB = holder.radioButton;
        }
        // The range list is loaded from the DAO on each bind and captured for the "see others"
        // listener.
        final ArrayList<RangeFuelPrice>rangelist = rangeFuelPriceDao.getRangePriceByFuelId(fuelTypes.get(i).getId());

        if(defaultDivisionId.equalsIgnoreCase(fuelDivisionId)) {
            if(!isCustProfile) {
                holder.llTodaysOrder.setVisibility(View.VISIBLE);
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.radioButton.setText(fuelTypes.get(i).getName());

                // Fuels that have quantity ranges show the "see others" link instead of a single
                // price.
                if(rangelist.size() > 0){
                    holder.tvSeeOthers.setVisibility(View.VISIBLE);
                    holder.tvFuelPrice.setVisibility(View.GONE);
                }else{
                    holder.tvFuelPrice.setVisibility(View.VISIBLE);
                    holder.tvSeeOthers.setVisibility(View.GONE);
                }
                if (fuelTypes.get(i).getPrice() != null) {
                    holder.tvFuelPrice.setText("$"+String.format("%.3f", total));
                }

                // Copy of the bind-time position for the listeners, which use it to look up the
                // fuel id.
                final int position= i ;
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The previous button is unchecked before the new one is checked, so that
                        // only one stays checked across rows.
                        if (lastCheckedRB != null) {
                            lastCheckedRB.setChecked(false);
                        }
                        holder.radioButton.setChecked(true);
                        selectedFuel = holder.radioButton.getText().toString();
                        // The dialog is notified before id is updated to the tapped fuel.
                        todaysOrderDialog.sendOrderFuelId();
                        id = fuelTypes.get(position).getId();
                        lastCheckedRB = holder.radioButton;
                    }
                });


                holder.tvSeeOthers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isCustProfile = true;
                        selectedFuel = holder.radioButton.getText().toString();
                        // Sends the range list and fuel id captured at bind time, along with the
                        // now-true flag.
                        todaysOrderDialog.onClick(isCustProfile, rangelist, selectedFuel, fuelTypes.get(position).getId());
                    }
                });
            }

        }else {
            // Fuels of other divisions are hidden, so the row takes up no space.
            holder.llTodaysOrder.setVisibility(View.GONE);
            holder.radioButton.setVisibility(View.GONE);
            holder.tvFuelPrice.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        Log.i("fuel_size====>", fuelTypes.size()+"");
        return fuelTypes.size();
    }


    class TodayViewHolder extends RecyclerView.ViewHolder {

        LinearLayoutCompat llTodaysOrder,llseeother;
        RadioButton radioButton;
        AppCompatTextView tvSeeOthers, tvFuelPrice;

        public TodayViewHolder(View itemView) {
            super(itemView);
            llseeother = itemView.findViewById(R.id.ll_see_other_description);
            radioButton = itemView.findViewById(R.id.radio1);
            tvFuelPrice = itemView.findViewById(R.id.tvFuelPrice);
            llTodaysOrder=itemView.findViewById(R.id.llTodaysOrder);
            tvSeeOthers = itemView.findViewById(R.id.tv_see_others);

        }
    }

    // Price difference for the given fuel type id in the zone object, or 0 if absent.
    private Float getZonePrice(JSONObject zonePrice, int fuelId){
        // Same lookup as in SeeOtherAdapter: one key per pass, non-integer keys are caught and
        // skipped, and 0 is returned when nothing matches.
        Float mPrice = 0.0f;

        if(zonePrice != null &&  zonePrice.length() > 0) {
            String checkfuelId;
            String mZmPrice;
            Iterator keys = zonePrice.keys();
            for (int i = 0; i < zonePrice.length(); i++) {
                try {
                    checkfuelId = keys.next().toString();
                    mZmPrice = zonePrice.getString(checkfuelId);
                    if (Integer.parseInt(checkfuelId) == fuelId ) {
                        mPrice = Float.parseFloat(mZmPrice);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i("fuelZoneprice", mPrice+"");
        return  mPrice;
    }
}
