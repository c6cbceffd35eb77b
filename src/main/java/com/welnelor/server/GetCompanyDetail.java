package com.welnelor.server;

import android.content.Context;

import com.welnelor.Constants;
import com.welnelor.callback.IAddressApiRequest;
import com.welnelor.callback.IServerRequest;

/**
 * Fetches the zip setting and the divisions' zips and tank sizes for the sign-up form and hands the
 * reply on. The booleans and the IAddressApiRequest keep GetCompanySettings' signature; nothing
 * depends on them.
 */
public class GetCompanyDetail {
    private Context context;
    private IServerRequest iServerRequest;

    public GetCompanyDetail(Context context, boolean isNotify, IServerRequest iServerRequest,
                            IAddressApiRequest iAddressApiRequest, boolean isFromMain) {
        this.context = context;
        this.iServerRequest = iServerRequest;
    }

    public void getCompanyDetailApi() {
        new PortalGet(context, Constants.DOMAIN_URL + "api/v2/companies/" + Constants.COMPANY_ID + "/company_detail") {
            @Override
            protected void onPostExecute(String response) {
                iServerRequest.onReceived(response);
            }
        }.execute();
    }
}
