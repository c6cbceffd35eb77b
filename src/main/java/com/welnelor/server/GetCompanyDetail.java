package com.welnelor.server;

import android.content.Context;

import com.welnelor.Constants;
import com.welnelor.callback.IAddressApiRequest;
import com.welnelor.callback.IServerRequest;

/**
 * Fetches the zip setting and the divisions' zips and tank sizes for the sign-up form and hands the
 * reply on. Like GetCompanySettings, a call from the main flow that is not a notification refresh
 * then chains the fuel types request, which the sign-up form's fuel lists read.
 */
public class GetCompanyDetail {
    private Context context;
    private IServerRequest iServerRequest;
    private IAddressApiRequest iAddressApiRequest;
    private boolean isNotify, isFromMain;

    public GetCompanyDetail(Context context, boolean isNotify, IServerRequest iServerRequest,
                            IAddressApiRequest iAddressApiRequest, boolean isFromMain) {
        this.context = context;
        this.iServerRequest = iServerRequest;
        this.iAddressApiRequest = iAddressApiRequest;
        this.isNotify = isNotify;
        this.isFromMain = isFromMain;
    }

    public void getCompanyDetailApi() {
        new PortalGet(context, Constants.DOMAIN_URL + "api/v2/companies/" + Constants.COMPANY_ID + "/company_detail") {
            @Override
            protected void onPostExecute(String response) {
                iServerRequest.onReceived(response);
                if (!isNotify && isFromMain) {
                    new GetOrderFuel(context, iServerRequest, true, true, iAddressApiRequest).getOrderFuelApi();
                }
            }
        }.execute();
    }
}
