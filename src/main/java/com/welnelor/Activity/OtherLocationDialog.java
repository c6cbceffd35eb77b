/*
 * Builds one row per Division into a container: an address line from join, and a phone label that,
 * when tapped, hands that division's number to Utils.callCompany with the dialog's Activity. The
 * constructor stores both fields before show(), which runs onCreate. A null list leaves only the
 * close button.
 */
package com.welnelor.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelor.Model.Division;
import com.welnelor.Utils.Utils;
import com.welnelor.orderpropane.R;

import java.util.ArrayList;

/**
 * Lists the company's other locations (divisions) with their address and phone; tapping a phone
 * calls it. Constructing it also shows it.
 */
public class OtherLocationDialog extends Dialog {

    private final Activity activity;
    private final ArrayList<Division> divisions;

    public OtherLocationDialog(Activity activity, ArrayList<Division> divisions) {
        super(activity);
        this.activity = activity;
        this.divisions = divisions;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.other_location_dialog);
        LinearLayout llLocations = findViewById(R.id.ll_locations);
        if (divisions != null) {
            for (Division division : divisions) {
                // Inflated against llLocations for its layout params but not attached; addView
                // below adds it.
                View row = getLayoutInflater().inflate(R.layout.other_location_row, llLocations, false);
                ((TextView) row.findViewById(R.id.tv_location_address)).setText(join(division.getStreetAddress(), division.getCity(), division.getState()));
                TextView tvPhone = row.findViewById(R.id.tv_location_phone);
                // Held in a local so that each row's listener keeps its own division's number.
                String phone = division.getPhoneNumber();
                tvPhone.setText(phone);
                tvPhone.setOnClickListener(v -> Utils.callCompany(activity, phone));
                llLocations.addView(row);
            }
        }
        findViewById(R.id.btn_location_close).setOnClickListener(v -> dismiss());
    }

    // Non-empty parts joined with ", ".
    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                // The separator goes in only once text holds something, so skipped parts leave no
                // stray comma: join(" 12 Oak St ", "", "Austin") gives "12 Oak St, Austin".
                text.append(text.length() > 0 ? ", " : "").append(part.trim());
            }
        }
        return text.toString();
    }
}
