package com.welnelor.server;

import android.content.Context;

import com.welnelor.Constants;
import com.welnelor.Utils.Parsing;

/**
 * Fetches the company's vehicle tank sizes into VehicleSizeDao. The boolean is the callers' flag;
 * they all pass false and nothing depends on it.
 */
public class GetVehicleSize {
    private Context context;

    public GetVehicleSize(Context context, boolean isProgress) {
        this.context = context;
    }

    public void GetVehicleApi() {
        new PortalGet(context, Constants.DOMAIN_URL + "api/v2/companies/" + Constants.COMPANY_ID + "/vehicle_sizes") {
            @Override
            void store(String response) {
                Parsing.getVehicleSizeData(context, response);
            }
        }.execute();
    }
}
