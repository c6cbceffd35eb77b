package com.welnelor.server;

import android.content.Context;

import com.welnelor.Constants;
import com.welnelor.callback.IAddressApiRequest;
import com.welnelor.callback.IServerRequest;

/**
 * Fetches the states, address types and vehicle tanks for the sign-up form in one reply, handed to
 * onReceived and then to onAddressReceived. The two booleans keep GetCompanySettings' signature;
 * the one caller passes false for both and nothing depends on them.
 */
public class GetAddressVehicalData {
    private Context context;
    private IServerRequest iServerRequest;
    private IAddressApiRequest iAddressApiRequest;

    public GetAddressVehicalData(Context context, boolean isNotify, IServerRequest iServerRequest,
                                 IAddressApiRequest iAddressApiRequest, boolean isFromMain) {
        this.context = context;
        this.iServerRequest = iServerRequest;
        this.iAddressApiRequest = iAddressApiRequest;
    }

    public void getAddressVehicalApi() {
        new PortalGet(context, Constants.DOMAIN_URL + "api/v2/companies/" + Constants.COMPANY_ID + "/address_vehicle_data") {
            @Override
            protected void onPostExecute(String response) {
                iServerRequest.onReceived(response);
                if (iAddressApiRequest != null) {
                    iAddressApiRequest.onAddressReceived(response);
                }
            }
        }.execute();
    }
}
