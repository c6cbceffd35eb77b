/*
 * Downloads the company's propane cylinder list, stores each cylinder locally, then sends each
 * stored delivery address back to the server with a cylinder map built from the stored cylinders.
 * getCylinderApi builds the URL with the device id from shared preferences and starts
 * GetCylinderDetails. Its doInBackground fetches and saves the cylinders; onPostExecute, on the
 * main thread, reads cylinders and addresses back from their DAOs and issues one PUT per address
 * through ServerRequest. getJsonRequestAddress and getCylinderTankRequest shape those request
 * bodies, using the customer loaded in the constructor. The context must implement IServerRequest,
 * since it receives each PUT's result.
 */
package com.welnelor.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Model.PropaneCylinder;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.callback.IcylinderResponseReceived;
import com.welnelor.orderpropane.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCylinder implements IServerRequest {
    private Context context;
    /**
     * Loaded from the local database once at construction; supplies customer_id in every address
     * body.
     */
    private Customer customer;
    private boolean type;
    private boolean isNotify;

    public GetCylinder(Context context, boolean isNotify) {
        this.context = context;
        this.type=type;
        customer = new CustomerDao(context).getCustomer();
        this.isNotify=isNotify;
    }
    @Override
    public void onReceived(String response) {

    }

    public void getCylinderApi() {
        // If no device id was saved, getString returns null and string concatenation puts the text
        // "null" into the query.
        String android_id = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE).getString(Constants.DEVICE_ID, null);

        String url = "https://app.fuel-portal.example/api/v2/companies/" + Constants.COMPANY_ID + "/propane_cylinders?" + "device_id=" + android_id;
        GetCylinderDetails getCylinderDetails = new GetCylinderDetails(context, url);
        getCylinderDetails.execute();
    }

    class GetCylinderDetails extends AsyncTask<Void, Void, String> {
        private Context context;
        private String url;
        private IcylinderResponseReceived icylinderResponseReceived;
        GetCylinderDetails(Context context, String url) {
            this.context = context;
            this.url = url;
            this.icylinderResponseReceived = icylinderResponseReceived;
            Log.i("URL--->>", url);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String response = "";
            HttpURLConnection connection = null;
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("accept", "application/json");
                connection.setRequestProperty("Authorization", "Bearer " + Utils.getAccessToken(context));
                connection.setRequestMethod("GET");
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer stringBuffer = new StringBuffer();
                String line = "";
                while ((line = in.readLine()) != null) {
                    stringBuffer.append(line);
                }
                in.close();
                Utils.print(stringBuffer.toString());
                response = stringBuffer.toString();
                // Each parsed cylinder is inserted one at a time; if parsing throws, the catch
                // leaves response holding the raw body already assigned.
                ArrayList<PropaneCylinder> propaneCylinders = Parsing.parsePropaneCylinder(context, stringBuffer.toString());
                PropaneCylinderDao dao = new PropaneCylinderDao(context);
                for (PropaneCylinder propaneCylinder : propaneCylinders) {
                    dao.insertPropaneCylinder(propaneCylinder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (connection.getResponseMessage().equalsIgnoreCase(context.getString(R.string.unprocess_entity))) {
                        response = connection.getResponseMessage();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                connection.disconnect();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Cylinders come from the database, not from this response, so the addresses are sent
            // with whatever cylinders are stored even if this fetch failed.
            ArrayList<PropaneCylinder> cylinders = new PropaneCylinderDao(context).getPropaneCylinder();
            AddressDao addressDao = new AddressDao(context) ;
            ArrayList<Address> addresses =addressDao.getAddress();
            for (int i=0;i<addresses.size();i++)
            {
                Log.i("address_size===>",""+ addresses.size());
                Address address = addresses.get(i);
                PropaneCylinder cylinder;
                // One map per address, keyed by each cylinder's position in the list as a string:
                // "0", "1", and so on.
                JSONObject deliveryAddressCylindersTanks = new JSONObject();
                try {

                // An address with id 0 or below gets an empty cylinder map but is still sent in
                // the PUT below.
                if (address.getId() > 0) {

                    if (cylinders != null) {
                        for (int j = 0; j < cylinders.size(); j++) {
                            cylinder = cylinders.get(j);
                            ArrayList<TankCylinder> cylinderTank = address.getTankCylinderArrayList();
                            TankCylinder currentCylinder = null;
                            // Linear search for the address's tank entry linked to this cylinder;
                            // the first match wins.
                            for (int k = 0; k < cylinderTank.size(); k++) {
                                if (cylinderTank.get(k).getPropaneCylinderId() == cylinder.getId()) {
                                    currentCylinder = cylinderTank.get(k);

                                    break;
                                }
                            }
                            // Each entry has quantity "1", the cylinder id, the matching tank id
                            // or "0" when the address has none, and that tank's remove flag; for
                            // example cylinder 7 matched to tank 12 with isRemove false yields
                            // cylinder "7", id "12" and _destroy false.
                            deliveryAddressCylindersTanks.put(j + "",
                                    getCylinderTankRequest(address.getId(), "1", cylinder != null ? cylinder.getId() + "" : "0", currentCylinder != null ? currentCylinder.getId() + "" : "0", currentCylinder != null ? currentCylinder.isRemove() : false));
                        }
                    }
                }
                }catch (Exception e){
                    e.printStackTrace();
                    if (icylinderResponseReceived != null) {

                        icylinderResponseReceived.onCylinderResReceived(result);
                    } }
                // The PUT is issued even after an exception while building the map, carrying
                // whatever entries were added before it.
                String url = "https://app.fuel-portal.example/api/v2/delivery_addresses/"+address.getId();
                // The context is cast to IServerRequest to receive each result, so a context that
                // does not implement it throws ClassCastException here.
                ServerRequest addressRequest = new ServerRequest(context,
                        url, ServerType.ServerRequestType.PUT, getJsonRequestAddress(address, deliveryAddressCylindersTanks),
                        (IServerRequest) context, false,true);

                addressRequest.execute();
            }
            // Called once after every address request has been started, not after those requests
            // complete.
            if (icylinderResponseReceived != null) {

                icylinderResponseReceived.onCylinderResReceived(result);
            }
        }
    }

    /**
     * Builds customer_id, company_id, device_id, order_propane true and a nested delivery_address
     * with trimmed street, city, state, zip and sub-account values; returns null if any step
     * throws, for example on a null street.
     */
    private JSONObject getJsonRequestAddress(Address address, JSONObject deliveryAddressCylindersTanks) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
            JSONObject bKeyObj = new JSONObject();
            JSONObject addrObject = new JSONObject();
            bKeyObj.put("customer_id", customer.getId());
            bKeyObj.put("company_id", Constants.COMPANY_ID);
            addrObject.put("street", address.getStreet().toString().trim());
            addrObject.put("city", address.getCity().toString().trim());
            addrObject.put("state", address.getState().toString().trim());
            addrObject.put("zip_code", address.getZip().toString().trim());
            addrObject.put("sub_account_number", address.getSubAccountNo().toString().trim());
            // Fuel tanks are sent as an empty object, so only cylinder tanks carry entries.
            addrObject.put("fuel_tanks_attributes", new JSONObject());
            addrObject.put("cylinder_tanks_attributes", deliveryAddressCylindersTanks);
            bKeyObj.put("device_id", preferences.getString(Constants.DEVICE_ID, ""));
            bKeyObj.put("order_propane", true);
            bKeyObj.put("delivery_address", addrObject);

            return bKeyObj;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * For addressId 0 or below the entry holds only quantity and propane_cylinder_id; id and
     * _destroy are added only for a positive address id.
     */
    private JSONObject getCylinderTankRequest(int addressId, String quantity, String propaneCylId, String tnkId, boolean destroy) {
        JSONObject curObj = new JSONObject();
        try {
            curObj.put("quantity", quantity);
            curObj.put("propane_cylinder_id", propaneCylId);
            if (addressId > 0) {
                // id is added only for a positive numeric tank id, so the "0" passed for an
                // unmatched cylinder sends the entry without an id.
                if (tnkId !=null && !tnkId.equalsIgnoreCase("null")&&Integer.parseInt(tnkId)>0) {
                    curObj.put("id", tnkId);
                }
                // _destroy is the number 1 when the tank is to be removed and the boolean false
                // otherwise.
                curObj.put("_destroy", destroy ? 1 : false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Address Obj--->>", curObj.toString());

        return curObj;
    }
}
