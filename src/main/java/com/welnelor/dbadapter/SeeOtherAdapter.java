/*
 * Shows one row per quantity range of a fuel, each with its start and end amount and a per-unit
 * price. onBindViewHolder reads the unit choice "gallon_liter" from the default shared preferences
 * and parses the range bounds and price from the RangeFuelPrice. It then adds a customer price
 * difference and a zone difference, looked up by fuel type id through getZonePrice. The range
 * list, the zone JSON object and the customer difference string are fixed at construction and
 * shared by every row.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.RangeFuelPrice;
import com.welnelor.orderpropane.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class SeeOtherAdapter extends RecyclerView.Adapter<SeeOtherAdapter.SeeOtherViewHolder> {

    private CustomerDao customerDao;
    private Context context;
    private ArrayList<RangeFuelPrice> rangeList;
    /**
     * Unit label read from preferences; it is refreshed on every bind, so a changed setting shows
     * the next time a row is bound.
     */
    public String gallonLiter ;
    private   SharedPreferences sPerfs;
    private  SharedPreferences.Editor sEdit ;
    /**
     * Keys are fuel type ids as strings and values are price differences, as read by getZonePrice.
     */
    private JSONObject priceDiffObj ;
    /**
     * Customer-wide price difference as a numeric string; null or empty counts as "0" at bind
     * time.
     */
    String  CustpriceDiffObj;

    public SeeOtherAdapter(Context context, ArrayList<RangeFuelPrice> rangelist ,JSONObject priceDiffObj, String custpriceDiffobj) {
        this.context = context;
        this.rangeList = rangelist;
        this.priceDiffObj = priceDiffObj ;
        this.CustpriceDiffObj = custpriceDiffobj ;
    }

    @Override
    public SeeOtherViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.see_other_list, parent, false);

        return new SeeOtherViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SeeOtherViewHolder viewHolder, int i) {
        sPerfs = PreferenceManager.getDefaultSharedPreferences(context);
        sEdit = sPerfs.edit();
        gallonLiter = sPerfs.getString("gallon_liter","");
        final RangeFuelPrice rfp = rangeList.get(i);
        customerDao = new CustomerDao(context);
        String st=  !TextUtils.isEmpty(rfp.getGallonStartRange()) ? rfp.getGallonStartRange().toString().trim() : "";
        String et = !TextUtils.isEmpty(rfp.getGallonEndRange()) ? rfp.getGallonEndRange().toString().trim() : "";
        String price = !TextUtils.isEmpty(rfp.getPpg()) ? rfp.getPpg().toString().trim() : "";
        // The cast truncates toward zero, so a start range of "100.7" is shown as 100.
        int int_startRange= (int) Float.parseFloat(st);
        int int_endRange = (int) Float.parseFloat(et);
        Float ppg = Float.parseFloat(price);
        customerDao.getCustomer();
        String custdiffPrice = !TextUtils.isEmpty(CustpriceDiffObj) ? CustpriceDiffObj:"0";
        Float cusrtpriceDiff = Float.parseFloat(custdiffPrice);
        Float zonePrice  = getZonePrice(priceDiffObj, rfp.getFuelTypeId());
        // Example: ppg 2.5, zone difference 0.1 and customer difference 0.05 give 2.65, displayed
        // as "$2.650".
        Float sum = cusrtpriceDiff+ zonePrice + ppg;

        viewHolder.tvStart.setText(int_startRange +" gal");
        viewHolder.tvEnd.setText(int_endRange+" gal");
        // Only the exact word "Liters" (any case) switches to "ltr"; any other value, including an
        // empty preference, keeps "gal".
        if(gallonLiter.equalsIgnoreCase("Liters")) {
            viewHolder.tvStart.setText(int_startRange + " ltr");
            viewHolder.tvEnd.setText(int_endRange + " ltr");
        }
        viewHolder.tvSum.setText("$"+String.format("%.3f", sum));
    }

    @Override
    public int getItemCount() {
        return rangeList.size();
    }

    public class SeeOtherViewHolder extends RecyclerView.ViewHolder {

        LinearLayoutCompat llseeother;
        AppCompatTextView tvStart, tvEnd, tvSum;

        public SeeOtherViewHolder(View itemView) {
            super(itemView);
            llseeother = itemView.findViewById(R.id.ll_see_other_description);
            tvStart = itemView.findViewById(R.id.tv_start);
            tvEnd = itemView.findViewById(R.id.tv_end);
            tvSum = itemView.findViewById(R.id.tv_sum);

        }
    }

    // Price difference for the given fuel type id in the zone object, or 0 if absent.
    private Float getZonePrice(JSONObject zonePrice, int fuelId) {
        // Returned unchanged when the object is null or empty, or when no key matches fuelId.
        Float mPrice = 0.0f;

        if(zonePrice != null &&  zonePrice.length() > 0) {
            String checkfuelId;
            String mZmPrice;
            Iterator keys = zonePrice.keys();
            // Takes one key per pass, up to length() passes; a key that does not parse as an
            // integer throws, is caught below, and the loop goes on to the next key.
            for (int i = 0; i < zonePrice.length(); i++) {
                try {
                    checkfuelId = keys.next().toString();
                    mZmPrice = zonePrice.getString(checkfuelId);
                    // Example: with {"3":"0.25","7":"0.10"} and fuelId 7, the first key does not
                    // match and the second gives 0.10.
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
