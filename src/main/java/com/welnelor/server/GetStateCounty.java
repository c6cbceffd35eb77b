package com.welnelor.server;

import android.content.Context;

import com.welnelor.Constants;
import com.welnelor.callback.ICountyAddressServerRequest;

/**
 * Fetches the company's state, county and city rows and hands the reply (a JSON array) on; the
 * caller stores it.
 */
public class GetStateCounty {
    private Context context;
    private ICountyAddressServerRequest iCountyAddressServerRequest;

    public GetStateCounty(Context context, ICountyAddressServerRequest iCountyAddressServerRequest) {
        this.context = context;
        this.iCountyAddressServerRequest = iCountyAddressServerRequest;
    }

    public void getStateCountyApi() {
        new PortalGet(context, Constants.DOMAIN_URL + "api/v2/companies/" + Constants.COMPANY_ID + "/county_states") {
            @Override
            protected void onPostExecute(String response) {
                iCountyAddressServerRequest.onAddressReceived(response);
            }
        }.execute();
    }
}
