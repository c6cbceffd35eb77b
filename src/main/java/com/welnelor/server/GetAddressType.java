/*
 * Builds the company's address_types URL from the shared domain and company id and runs a
 * PortalGet. Its onPostExecute passes the response string to the listener unchanged.
 */
package com.welnelor.server;

import android.content.Context;

import com.welnelor.Constants;
import com.welnelor.callback.IServerRequest;

/**
 * Fetches the company's address types and hands the reply (a JSON array) on.
 */
public class GetAddressType {
    private Context context;
    private IServerRequest iServerRequest;

    public GetAddressType(Context context, IServerRequest iServerRequest) {
        this.context = context;
        this.iServerRequest = iServerRequest;
    }

    public void getAddressTypeApi() {
        new PortalGet(context, Constants.DOMAIN_URL + "api/v2/companies/" + Constants.COMPANY_ID + "/address_types") {
            @Override
            protected void onPostExecute(String response) {
                // The listener must not be null, because no check guards this call as GetOrderFuel
                // does.
                iServerRequest.onReceived(response);
            }
        }.execute();
    }
}
