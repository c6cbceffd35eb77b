/*
 * Chains two requests. getOrderFuelApi optionally shows the dialog, fetches fuel types for the
 * company, device and customer, and in PortalGet's store step writes fuel types, proportional
 * prices and range prices to their tables. onPostExecute then dismisses the dialog, notifies the
 * listener and, when asked, starts GetAllAddresses with the same dialog. The customer is read once
 * in the constructor, so this instance does not see a login made after it was built.
 */
package com.welnelor.server;

import android.app.ProgressDialog;
import android.content.Context;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.PropotionalPriceDao;
import com.welnelor.Dao.RangeFuelPriceDao;
import com.welnelor.Model.Customer;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IAddressApiRequest;
import com.welnelor.callback.IServerRequest;

import org.json.JSONObject;

/**
 * Fetches the fuel types with their proportional and range prices and stores them, then hands the
 * reply on. With isAddress it then refreshes the logged-in customer's addresses, whose tanks take
 * their fuel names and prices from the stored fuel types.
 */
public class GetOrderFuel {
    private Context context;
    private IServerRequest iServerRequest;
    private boolean isProgress, isAddress;
    private IAddressApiRequest iAddressApiRequest;
    private ProgressDialog dialog;
    private Customer customer;

    public GetOrderFuel(Context context, IServerRequest iServerRequest, boolean isProgress, boolean isAddress,
                        IAddressApiRequest iAddressApiRequest) {
        this.context = context;
        this.iServerRequest = iServerRequest;
        this.isProgress = isProgress;
        this.isAddress = isAddress;
        this.iAddressApiRequest = iAddressApiRequest;
        // The dialog is created for every instance, even when isProgress is false, because it is
        // always dismissed and is passed on to GetAllAddresses.
        dialog = new ProgressDialog(context);
        customer = new CustomerDao(context).getCustomer();
    }

    public void getOrderFuelApi() {
        String deviceId = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE).getString(Constants.DEVICE_ID, "");
        // customer_id is left empty when no customer is stored, ending the URL with
        // "&customer_id=".
        String url = Constants.DOMAIN_URL + "api/v2/companies/" + Constants.COMPANY_ID + "/fuel_types?device_id=" + deviceId
                + "&customer_id=" + (customer != null ? customer.getId() : "");
        if (isProgress) {
            Utils.showProgressDialog(context, dialog, false);
        }
        new PortalGet(context, url) {
            @Override
            void store(String response) throws Exception {
                JSONObject jObj = new JSONObject(response);
                // The tables are written only when the reply has a fuel_types key. Otherwise the
                // stored data stays as it was, and the reply is still passed on.
                if (jObj.has("fuel_types")) {
                    new FuelTypeDao(context).insertFuelTypes(Parsing.parseFuelTypes(response));
                    new PropotionalPriceDao(context).insertPropotionalPrice(Parsing.getProptionalPrices(jObj));
                    new RangeFuelPriceDao(context).insertRangeFuelPrice(Parsing.getRangeFuelPrices(jObj));
                }
            }

            @Override
            protected void onPostExecute(String response) {
                // Dismissed whether or not it was shown, since isProgress is not checked here.
                Utils.dismissProgressDialog(context, dialog);
                if (iServerRequest != null) {
                    iServerRequest.onReceived(response);
                }
                // The address refresh needs a stored customer. Without one it is skipped even when
                // isAddress is true.
                if (isAddress && customer != null) {
                    new GetAllAddresses(context, iAddressApiRequest, dialog, false).GetAllAddressesApi();
                }
            }
        }.execute();
    }
}
