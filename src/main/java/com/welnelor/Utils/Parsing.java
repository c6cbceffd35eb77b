/*
 * Converts JSON responses from the server into the app's model objects: quotes, orders, customers
 * and their addresses, company and division settings, notifications, notes, saved cards, price
 * tables and lookup lists. Every method is static, and most follow one pattern: build a fresh
 * object or list, fill it from optString/optInt reads, and return whatever was built before an
 * exception, which is only printed. The order parsers share three helpers: getParseAddress for
 * line items, getNotesFromQuoatation for notes and getScheduledDeliveriesList for delivery
 * schedules. The address parsers look up cylinder sizes and fuel type names through local DAOs.
 * Several methods also write notes, zip codes, county data, vehicle sizes, notification image
 * paths and shared preferences, or send broadcasts, so calling them has side effects beyond the
 * returned value.
 */
package com.welnelor.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CountyStateDataDao;
import com.welnelor.Dao.DeliveryZipDao;
import com.welnelor.Dao.FuelTankDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.NotesDao;
import com.welnelor.Dao.NotificationDao;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Dao.VehicleSizeDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.CardDetail;
import com.welnelor.Model.Company;
import com.welnelor.Model.CompanySettings;
import com.welnelor.Model.CountyStateData;
import com.welnelor.Model.Customer;
import com.welnelor.Model.DeliveryZip;
import com.welnelor.Model.Division;
import com.welnelor.Model.DivisionSettings;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.Notes;
import com.welnelor.Model.Notification;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.PropaneCylinder;
import com.welnelor.Model.PropotionalPrice;
import com.welnelor.Model.Quotation;
import com.welnelor.Model.RangeFuelPrice;
import com.welnelor.Model.ScheduledDeliveries;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Model.VehicleSize;
import com.welnelor.orderpropane.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parsing {
    /**
     * Parses a top-level JSON array of quotes into Quotation objects, one per element, in array
     * order. Any exception mid-loop is printed and the quotes completed before the failure are
     * returned. An empty result can therefore mean either no quotes or a failure on the first
     * element.
     */
    public static ArrayList<Quotation> getQuotations(String result, Context context) {
        ArrayList<Quotation> quatationArryList = new ArrayList<>();
        try {
            // The response must be a JSON array at the top level. An object response throws here,
            // before any quote is built, and the method returns an empty list.
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                Quotation quatationObj = new Quotation();
                // optInt returns 0 when id is missing or not numeric, so a quote without a usable
                // server id is kept with id 0 rather than rejected.
                quatationObj.setServerId(jObject.optInt("id"));
                quatationObj.setCreatedAt(jObject.optString("created_at"));
                quatationObj.setUpdatedAt(jObject.optString("updated_at"));
                quatationObj.setUserNotes(jObject.optString("query"));
                quatationObj.setPhone(jObject.optString("phone_number"));
                quatationObj.setAddress(jObject.optString("street"));
                quatationObj.setCity(jObject.optString("city"));
                quatationObj.setState(jObject.optString("state"));
                quatationObj.setZip(jObject.optString("zip"));
                quatationObj.setFuelType(jObject.optString("fuel_type_id"));
                quatationObj.setTankGaugeReading(jObject.optString("remaining_fuel"));
                quatationObj.setName(jObject.optString("user_name"));
                quatationObj.setQuote(jObject.optString("total_estimated_cost"));
                quatationObj.setEmailAddress(jObject.optString("email"));
                quatationObj.setTankSize(jObject.optString("tank_size"));
                quatationObj.setStatus(jObject.optString("quote_status"));
                // The account number is set to an empty string for every quote, and no account
                // field is read from the response.
                quatationObj.setAccountNumber("");
                quatationObj.setCustomerId(jObject.optInt("customer_id"));

                // additional_info is read with optJSONObject, which yields null when the key is
                // absent. The next dereference then throws, and the catch below ends the loop, so
                // this quote and every later one are missing from the result.
                JSONObject jObjAddtionalInfo = jObject.optJSONObject("additional_info");
                FuelTank fuelTankObj = new FuelTank();
                fuelTankObj.setTankSize(jObjAddtionalInfo.optString("tank_size"));
                fuelTankObj.setFuelTypeId(jObjAddtionalInfo.optInt("fuel_type_id"));
                // Fuel price, fuel name and invoice title are taken from additional_info, while
                // the fuel type id and tank size stored on the quotation come from the top-level
                // quote object.
                quatationObj.setFuelPrice(jObjAddtionalInfo.optString("fuel_type_price"));
                quatationObj.setFuelName(jObjAddtionalInfo.optString("fuel_name"));
                quatationObj.setInvoice_title(jObjAddtionalInfo.optString("invoice_title"));
                // Notes are parsed and also inserted into the local notes table by
                // getNotesFromQuoatation, so parsing a quote list writes every note to the
                // database. A missing notes key gives null, which that helper absorbs in its own
                // catch, returning an empty list without losing the quote.
                JSONArray jsonArrayNotes = jObject.optJSONArray("notes");
                quatationObj.setNotesArrayList(getNotesFromQuoatation(jsonArrayNotes, context));
                // Every parser in this class marks server-sourced records with sync state 2. A new
                // parser should use the same value so its records match the rest.
                quatationObj.setIsSync(2);
                quatationArryList.add(quatationObj);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return quatationArryList;
    }


    /**
     * Builds the delivery addresses nested in a customer object, together with each address's fuel
     * tanks and cylinder tanks; getCustomer and getSignUpCustomer call it. Unlike getAllAddress,
     * it does not look up fuel type names or prices, and it ignores tank ownership, coordinates
     * and location images.
     */
    public static ArrayList<Address> getAddress(JSONObject jObjCustomer, Context context) {
        ArrayList<Address> addressArrayList = new ArrayList<>();
        FuelTankDao fuelTankDao = new FuelTankDao(context);
        try {
            // When delivery_addresses is absent, optJSONArray returns null and the loop's length
            // call throws. The catch then returns an empty list, and the customer fields parsed by
            // the caller are unaffected.
            JSONArray jsonArrayAddress = jObjCustomer.optJSONArray("delivery_addresses");
            for (int i = 0; i < jsonArrayAddress.length(); i++) {
                ArrayList<FuelTank> fuelTypesArrayList = new ArrayList<>();
                ArrayList<TankCylinder> tankCylinderArrayList = new ArrayList<>();
                JSONObject jObjAddress = jsonArrayAddress.getJSONObject(i);
                // fuel_tanks and cylinder_tanks are both required for each address. If either is
                // missing, its loop throws, and this address and all later ones are dropped, while
                // earlier addresses stay in the result.
                JSONArray jsonArrayFuelTypes = jObjAddress.optJSONArray("fuel_tanks");
                JSONArray jsonArrayPopCylinder = jObjAddress.optJSONArray("cylinder_tanks");

                Address addressObj = new Address();
                addressObj.setId(jObjAddress.optInt("id"));
                addressObj.setCreatedAt(jObjAddress.optString("created_at"));
                addressObj.setSubAccountNo(jObjAddress.optString("sub_account_number"));
                addressObj.setUpdatedAt(jObjAddress.optString("updated_at"));
                addressObj.setCity(jObjAddress.optString("city"));
                addressObj.setState(jObjAddress.optString("state"));
                addressObj.setStreet(jObjAddress.optString("street"));
                addressObj.setZip(jObjAddress.optString("zip_code"));
                addressObj.setCounty(jObjAddress.optString("county"));
                addressObj.setAddressType(jObjAddress.optString("address_type"));
                // optBoolean accepts JSON booleans and the strings true/false. A missing or null
                // service_address becomes false.
                addressObj.setServiceAddress(jObjAddress.optBoolean("service_address"));
                addressObj.setDivisionId(jObjAddress.optInt("division_id"));

                //   fuel types parsing
                for (int j = 0; j < jsonArrayFuelTypes.length(); j++) {
                    JSONObject jObjFuelType = jsonArrayFuelTypes.optJSONObject(j);
                    FuelTank fuelTankObject = new FuelTank();
                    fuelTankObject.setId(jObjFuelType.optString("id"));
                    fuelTankObject.setTankSize(jObjFuelType.optString("tank_size"));
                    // Each tank is stamped with its parent address id, taken from the enclosing
                    // address object rather than from any field of the tank itself.
                    fuelTankObject.setAddressId(jObjAddress.optInt("id"));
                    fuelTankObject.setFuelTypeId(jObjFuelType.optInt("fuel_type_id"));
                    fuelTankObject.setCreatedAt(jObjFuelType.optString("created_at"));
                    fuelTankObject.setUpdatedAt(jObjFuelType.optString("updated_at"));
                    fuelTypesArrayList.add(fuelTankObject);
                }

                addressObj.setFuelTypesArrayList(fuelTypesArrayList);

                // cylinder tank types parsing
                PropaneCylinderDao propaneCylinderDao = new PropaneCylinderDao(context);
                // The full cylinder catalog is loaded from the local database once per address and
                // scanned linearly for each cylinder tank, so the work grows as addresses ×
                // cylinder tanks × catalog entries. If the catalog has not been stored yet, the
                // list is empty and every tank size stays unset.
                ArrayList<PropaneCylinder> allpropaneCylinderList = propaneCylinderDao.getPropaneCylinder();
                for (int j = 0; j < jsonArrayPopCylinder.length(); j++) {
                    JSONObject jObjPopCylinder = jsonArrayPopCylinder.optJSONObject(j);
                    TankCylinder tankCylinderObj = new TankCylinder();
                    tankCylinderObj.setId(jObjPopCylinder.optInt("id"));
                    tankCylinderObj.setPropaneCylinderId(jObjPopCylinder.optInt("propane_cylinder_id"));
                    tankCylinderObj.setQuantity(jObjPopCylinder.optString("quantity"));
                    tankCylinderObj.setAddressId(jObjAddress.optInt("id"));
                    tankCylinderObj.setCreatedAt(jObjPopCylinder.optString("created_at"));
                    tankCylinderObj.setUpdatedAt(jObjPopCylinder.optString("updated_at"));
                    // Linear search that matches propane_cylinder_id against catalog ids; the
                    // first match supplies the size and stops the search. Example:
                    // propane_cylinder_id 3 with catalog ids 1, 3, 5 takes the size of entry 3,
                    // while id 9 matches nothing and the tank size stays unset.
                    for (int k = 0; k < allpropaneCylinderList.size(); k++) {
                        PropaneCylinder propaneCylinder = allpropaneCylinderList.get(k);
                        if (propaneCylinder.getId() == tankCylinderObj.getPropaneCylinderId()) {
                            tankCylinderObj.setTankSize(propaneCylinder.getTankSize());
                            break;
                        }
                    }
                    tankCylinderArrayList.add(tankCylinderObj);

                }
                addressObj.setTankCylinderArrayList(tankCylinderArrayList);
                addressArrayList.add(addressObj);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return addressArrayList;
    }

    /**
     * Parses a top-level JSON array of addresses, each with its fuel tanks and cylinder tanks.
     * Beyond what getAddress reads, it also reads tank ownership, tank coordinates and location
     * image, and fills each fuel tank's name and price from the locally stored fuel types. Any
     * failure returns the addresses completed so far.
     */
    public static ArrayList<Address> getAllAddress(String result, Context context) {
        ArrayList<Address> addressArrayList = new ArrayList<>();

        FuelTankDao fuelTankDao = new FuelTankDao(context);
        try {
            // The response must be an array. Invalid JSON or an object at the top level throws
            // here and yields an empty list.
            JSONArray jsonArrayAddress = new JSONArray(result);
            for (int i = 0; i < jsonArrayAddress.length(); i++) {
                ArrayList<FuelTank> fuelTypesArrayList = new ArrayList<>();
                ArrayList<TankCylinder> tankCylinderArrayList = new ArrayList<>();
                JSONObject jObjAddress = jsonArrayAddress.getJSONObject(i);
                JSONArray jsonArrayFuelTypes = jObjAddress.optJSONArray("fuel_tanks");
                // Both tank arrays are required for every address, as in getAddress: a missing one
                // throws in its loop and cuts the result short at this address.
                JSONArray jsonArrayPopCylinder = jObjAddress.optJSONArray("cylinder_tanks");

                Address addressObj = new Address();
                addressObj.setId(jObjAddress.optInt("id"));
                addressObj.setCreatedAt(jObjAddress.optString("created_at"));
                addressObj.setSubAccountNo(jObjAddress.optString("sub_account_number"));
                addressObj.setUpdatedAt(jObjAddress.optString("updated_at"));
                addressObj.setCity(jObjAddress.optString("city"));
                addressObj.setState(jObjAddress.optString("state"));
                addressObj.setStreet(jObjAddress.optString("street"));
                addressObj.setZip(jObjAddress.optString("zip_code"));
                addressObj.setCounty(jObjAddress.optString("county"));
                addressObj.setAddressType(jObjAddress.optString("address_type"));
                addressObj.setServiceAddress(jObjAddress.optBoolean("service_address"));
                addressObj.setDivisionId(jObjAddress.optInt("division_id"));


                // One FuelTypeDao is created per address and queried once per fuel tank, so fuel
                // types must already be stored locally. A tank whose type id is not found,
                // including id 0 when fuel_type_id is absent, keeps no name or price.
                FuelTypeDao fuelTypeDao = new FuelTypeDao(context);
                // fuels types parsing
                for (int j = 0; j < jsonArrayFuelTypes.length(); j++) {
                    JSONObject jObjFuelType = jsonArrayFuelTypes.optJSONObject(j);
                    FuelTank fuelTankObject = new FuelTank();

                    fuelTankObject.setId(jObjFuelType.optString("id"));
                    fuelTankObject.setTankSize(jObjFuelType.optString("tank_size"));
                    fuelTankObject.setAddressId(jObjAddress.optInt("id"));
                    fuelTankObject.setFuelTypeId(jObjFuelType.optInt("fuel_type_id"));
                    fuelTankObject.setTankOwnedBy(jObjFuelType.optString("tank_owned_by"));
                    // Coordinates arrive as text that may be empty or the literal "null", which is
                    // what optString returns for a JSON null. Both are replaced by "0.0" before
                    // parsing, so "null" gives 0.0 and "41.5" gives 41.5. A non-numeric value such
                    // as "abc" makes parseDouble throw, which ends the whole address list at this
                    // tank.
                    if (jObjFuelType.has("latitude")) {
                        fuelTankObject.setLatitude(Double.parseDouble(!TextUtils.isEmpty(jObjFuelType.optString("latitude")) && !jObjFuelType.optString("latitude").equalsIgnoreCase("null") ? jObjFuelType.optString("latitude") : "0.0"));
                    }
                    // Longitude follows the latitude rule. When the key is missing entirely, the
                    // setter is not called and the tank keeps its unset value rather than 0.0.
                    if (jObjFuelType.has("longitude")) {
                        fuelTankObject.setLongitude(Double.parseDouble(!TextUtils.isEmpty(jObjFuelType.optString("longitude")) && !jObjFuelType.optString("longitude").equalsIgnoreCase("null") ? jObjFuelType.optString("longitude") : "0.0"));
                    }

                    // The image path is copied only when the key exists, so an absent key leaves
                    // the field unset instead of storing an empty string.
                    if (jObjFuelType.has("avatar")) {
                        fuelTankObject.setTankLocationImage(jObjFuelType.optString("avatar"));
                    }
                    // The lookup result is null-checked because no stored fuel type may exist for
                    // the id. In that case name and price are simply left unset.
                    FuelTypes fuelTypes = fuelTypeDao.getFuelTypes(fuelTankObject.getFuelTypeId());
                    if (fuelTypes != null) {
                        fuelTankObject.setFuelTypeName(fuelTypes.getName());
                        fuelTankObject.setFuelTypePrice(fuelTypes.getPrice());
                    }
                    fuelTankObject.setCreatedAt(jObjFuelType.optString("created_at"));
                    fuelTankObject.setUpdatedAt(jObjFuelType.optString("updated_at"));
                    fuelTypesArrayList.add(fuelTankObject);
                }
                addressObj.setFuelTypesArrayList(fuelTypesArrayList);

                // types cylinder parsing
                PropaneCylinderDao propaneCylinderDao = new PropaneCylinderDao(context);
                // Same catalog lookup as in getAddress, loaded per address: the first catalog
                // entry whose id equals propane_cylinder_id supplies the tank size.
                ArrayList<PropaneCylinder> allpropaneCylinderList = propaneCylinderDao.getPropaneCylinder();
                // propane cylinder tank array types
                for (int j = 0; j < jsonArrayPopCylinder.length(); j++) {
                    JSONObject jObjPopCylinder = jsonArrayPopCylinder.optJSONObject(j);
                    TankCylinder tankCylinderObj = new TankCylinder();
                    tankCylinderObj.setId(jObjPopCylinder.optInt("id"));
                    tankCylinderObj.setPropaneCylinderId(jObjPopCylinder.optInt("propane_cylinder_id"));
                    tankCylinderObj.setQuantity(jObjPopCylinder.optString("quantity"));
                    tankCylinderObj.setAddressId(jObjAddress.optInt("id"));
                    tankCylinderObj.setCreatedAt(jObjPopCylinder.optString("created_at"));
                    tankCylinderObj.setUpdatedAt(jObjPopCylinder.optString("updated_at"));
                    // Stops at the first matching id. Duplicate ids in the catalog therefore never
                    // affect the result, since later entries are not reached.
                    for (int k = 0; k < allpropaneCylinderList.size(); k++) {
                        PropaneCylinder propaneCylinder = allpropaneCylinderList.get(k);
                        if (propaneCylinder.getId() == tankCylinderObj.getPropaneCylinderId()) {
                            tankCylinderObj.setTankSize(propaneCylinder.getTankSize());
                            break;
                        }

                    }
                    tankCylinderArrayList.add(tankCylinderObj);

                }
                addressObj.setTankCylinderArrayList(tankCylinderArrayList);
                addressArrayList.add(addressObj);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return addressArrayList;
    }


    /**
     * Parses the response to an address creation, whose delivery_address object holds the address
     * and its tank arrays. When signUpAdd is true, fuel tanks are not read and the address's fuel
     * tank list is left unset; cylinder tanks are read in both modes. On failure the Address is
     * still returned, with the fields set before the exception.
     */
    public static Address getNewAddress(String result, Context context, boolean signUpAdd) {

        Address address = new Address();
        ArrayList<FuelTank> fuelTypesArrayList = new ArrayList<>();
        ArrayList<TankCylinder> tankCylinderArrayList = new ArrayList<>();
        FuelTankDao fuelTankDao = new FuelTankDao(context);
        try {
            JSONObject jObject = new JSONObject(result);
            // A missing delivery_address yields null and the first setter throws. The caught
            // exception leaves a blank Address, which the caller receives instead of null.
            JSONObject jObjAddress = jObject.optJSONObject("delivery_address");

            address.setId(jObjAddress.optInt("id"));
            address.setSubAccountNo(jObjAddress.optString("sub_account_number"));
            address.setStreet(jObjAddress.optString("street"));
            address.setCity(jObjAddress.optString("city"));
            address.setState(jObjAddress.optString("state"));
            address.setZip(jObjAddress.optString("zip_code"));
            address.setCounty(jObjAddress.optString("county"));
            address.setAddressType(jObjAddress.optString("address_type"));
            address.setCreatedAt(jObjAddress.optString("created_at"));
            address.setUpdatedAt(jObjAddress.optString("updated_at"));
            address.setServiceAddress(jObjAddress.optBoolean("service_address"));
            // From here on, only tank data is read. All address fields are already set, so a later
            // failure still returns a usable address without its tank lists.
            address.setDivisionId(jObjAddress.optInt("division_id"));

            JSONArray jsonArrayFuelTypes = jObjAddress.optJSONArray("fuel_tanks");
            JSONArray jsonArrayTankCylinder = jObjAddress.optJSONArray("cylinder_tanks");
            ArrayList<TankCylinder> tankCylinders = new ArrayList<>();
            ArrayList<FuelTank> fuelTanks1 = new ArrayList<>();

            if (jsonArrayFuelTypes != null && !signUpAdd) {

                for (int j = 0; j < jsonArrayFuelTypes.length(); j++) {
                    JSONObject jObjFuelType = jsonArrayFuelTypes.optJSONObject(j);
                    final FuelTank fuelTankObject = new FuelTank();
                    fuelTankObject.setId(jObjFuelType.optString("id"));
                    fuelTankObject.setTankSize(jObjFuelType.optString("tank_size"));
                    fuelTankObject.setAddressId(address.getId());
                    fuelTankObject.setFuelTypeId(jObjFuelType.optInt("fuel_type_id"));
                    fuelTankObject.setTankOwnedBy(jObjFuelType.optString("tank_owned_by"));
                    if (jObjFuelType.has("latitude")) {
                        fuelTankObject.setLatitude(Double.parseDouble(!TextUtils.isEmpty(jObjFuelType.optString("latitude")) && !jObjFuelType.optString("latitude").equalsIgnoreCase("null") ? jObjFuelType.optString("latitude") : "0.0"));
                    }
                    if (jObjFuelType.has("longitude")) {
                        fuelTankObject.setLongitude(Double.parseDouble(!TextUtils.isEmpty(jObjFuelType.optString("longitude")) && !jObjFuelType.optString("longitude").equalsIgnoreCase("null") ? jObjFuelType.optString("longitude") : "0.0"));
                    }
                    if (jObjFuelType.has("avatar")) {
                        fuelTankObject.setTankLocationImage(jObjFuelType.optString("avatar"));
                    }
                    fuelTankObject.setCreatedAt(jObjFuelType.optString("created_at"));
                    fuelTankObject.setUpdatedAt(jObjFuelType.optString("updated_at"));

                    fuelTanks1.add(fuelTankObject);
                }
            }

            // This pass builds the fuel tanks that end up attached to the address. It needs both
            // signUpAdd false and a present fuel_tanks array, so a missing array leaves the list
            // empty instead of throwing.
            if (!signUpAdd && jsonArrayFuelTypes != null)
                for (int j = 0; j < jsonArrayFuelTypes.length(); j++) {
                    JSONObject jObjFuelType = jsonArrayFuelTypes.optJSONObject(j);
                    final FuelTank fuelTankObject = new FuelTank();
                    fuelTankObject.setId(jObjFuelType.optString("id"));
                    fuelTankObject.setTankSize(jObjFuelType.optString("tank_size"));
                    fuelTankObject.setAddressId(jObjAddress.optInt("id"));
                    fuelTankObject.setFuelTypeId(jObjFuelType.optInt("fuel_type_id"));
                    fuelTankObject.setTankOwnedBy(jObjFuelType.optString("tank_owned_by"));
                    // Same coordinate rule as in getAllAddress: empty or "null" text becomes 0.0,
                    // and non-numeric text throws and ends the parse before either tank list is
                    // attached.
                    if (jObjFuelType.has("latitude")) {
                        fuelTankObject.setLatitude(Double.parseDouble(!TextUtils.isEmpty(jObjFuelType.optString("latitude")) && !jObjFuelType.optString("latitude").equalsIgnoreCase("null") ? jObjFuelType.optString("latitude") : "0.0"));
                    }
                    if (jObjFuelType.has("longitude")) {
                        fuelTankObject.setLongitude(Double.parseDouble(!TextUtils.isEmpty(jObjFuelType.optString("longitude")) && !jObjFuelType.optString("longitude").equalsIgnoreCase("null") ? jObjFuelType.optString("longitude") : "0.0"));
                    }
                    if (jObjFuelType.has("avatar")) {
                        fuelTankObject.setTankLocationImage(jObjFuelType.optString("avatar"));
                    }
                    fuelTankObject.setCreatedAt(jObjFuelType.optString("created_at"));
                    fuelTankObject.setUpdatedAt(jObjFuelType.optString("updated_at"));
                    fuelTypesArrayList.add(fuelTankObject);

                    // A new FuelTypeDao is created for each tank, and the lookup runs after the
                    // tank is already in the list. Because the list holds the same object, the
                    // name and price filled here still appear in the result.
                    FuelTypeDao fuelTypeDao = new FuelTypeDao(context);
                    FuelTypes fuelTypes = fuelTypeDao.getFuelTypes(fuelTankObject.getFuelTypeId());
                    if (fuelTypes != null) {
                        fuelTankObject.setFuelTypeName(fuelTypes.getName());
                        fuelTankObject.setFuelTypePrice(fuelTypes.getPrice());
                    }
                }

            // populate cylinder types parsing
            for (int j = 0; j < jsonArrayTankCylinder.length(); j++) {
                // cylinder_tanks is read without a null check, so a response lacking it throws in
                // this loop. Neither tank list has been attached yet, so the returned Address then
                // carries no tank lists at all.
                JSONObject jObjPopCylinder = jsonArrayTankCylinder.optJSONObject(j);
                TankCylinder tankCylinderObj = new TankCylinder();
                tankCylinderObj.setId(jObjPopCylinder.optInt("id"));
                tankCylinderObj.setPropaneCylinderId(jObjPopCylinder.optInt("propane_cylinder_id"));
                tankCylinderObj.setAddressId(jObjAddress.optInt("id"));
                tankCylinderObj.setQuantity(jObjPopCylinder.optString("quantity"));
                tankCylinderObj.setCreatedAt(jObjPopCylinder.optString("created_at"));
                tankCylinderObj.setUpdatedAt(jObjPopCylinder.optString("updated_at"));
                // Here a cylinder's size and fuel price come straight from the response. The list
                // parsers instead look the size up in the local cylinder catalog.
                tankCylinderObj.setTankSize(jObjPopCylinder.optString("tank_size"));
                tankCylinderObj.setFuelTypePrice(jObjPopCylinder.optString("fuel_type_price"));
                tankCylinders.add(tankCylinderObj);
            }

            // populate cylinder types parsing
            for (int j = 0; j < jsonArrayTankCylinder.length(); j++) {
                // This second pass over the same cylinder array builds the list that is attached
                // to the address below. Each element is read again, so the attached objects are
                // separate instances from any built earlier.
                JSONObject jObjPopCylinder = jsonArrayTankCylinder.optJSONObject(j);
                TankCylinder tankCylinderObj = new TankCylinder();
                tankCylinderObj.setId(jObjPopCylinder.optInt("id"));
                tankCylinderObj.setPropaneCylinderId(jObjPopCylinder.optInt("propane_cylinder_id"));
                tankCylinderObj.setAddressId(jObjAddress.optInt("id"));
                tankCylinderObj.setQuantity(jObjPopCylinder.optString("quantity"));
                tankCylinderObj.setCreatedAt(jObjPopCylinder.optString("created_at"));
                tankCylinderObj.setUpdatedAt(jObjPopCylinder.optString("updated_at"));
                tankCylinderObj.setTankSize(jObjPopCylinder.optString("tank_size"));
                tankCylinderObj.setFuelTypePrice(jObjPopCylinder.optString("fuel_type_price"));
                tankCylinderArrayList.add(tankCylinderObj);
            }

            address.setTankCylinderArrayList(tankCylinderArrayList);
            // Fuel tanks are attached only for non-sign-up responses. Sign-up addresses keep
            // whatever fuel tank list a new Address starts with.
            if (!signUpAdd) {
                address.setFuelTypesArrayList(fuelTypesArrayList);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Parses a top-level JSON array of orders into OrderDelivery objects with billing address,
     * fees, taxes, notes, scheduled deliveries and one Address per line item. billing_address is
     * read with getJSONObject, so an order without it throws. Like any other failure, this ends
     * the loop and returns only the orders parsed before it.
     */
    public static ArrayList<OrderDelivery> getOrders(String result, Context context) {
        ArrayList<OrderDelivery> quatationArryList = new ArrayList<>();
        try {
            // Invalid JSON, or an object instead of an array, throws before any order is built and
            // gives an empty list.
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                OrderDelivery quatationObj = null;
                quatationObj = new OrderDelivery();
                JSONObject jObject = jArray.getJSONObject(i);
                JSONObject jsonObjectBilling = jObject.getJSONObject("billing_address");

                quatationObj.setSpecialDiscount(jObject.optString("special_discount"));
                quatationObj.setDeliveryDay(jObject.optString("delivery_date"));
                quatationObj.setTankFillLocation(jObject.optString("tank_fill_location"));
                // optString gives "" for a missing key, so this log call always has a non-null
                // message, even when the order has no fill location.
                Log.i("dlocation==>", quatationObj.getTankFillLocation());
                quatationObj.setServerId(jObject.optInt("id"));
                quatationObj.setCreatedAt(jObject.optString("created_at"));
                quatationObj.setUpdatedAt(jObject.optString("updated_at"));
                quatationObj.setOrderNote(jObject.optString("order_notes"));
                quatationObj.setUserName(jObject.optString("user_name"));
                quatationObj.setUserEmail(jObject.optString("email"));
                quatationObj.setUserCompanyName(jObject.optString("company_name"));
                quatationObj.setPhone(jObject.optString("phone_number"));
                quatationObj.setPaymentType(jObject.optString("payment_type"));
                quatationObj.setCrossNote(jObject.optString("cross_road"));
                quatationObj.setSideNote(jObject.optString("side_road"));
                quatationObj.setColorNote(jObject.optString("color_structure"));
                quatationObj.setFillLocationNote(jObject.optString("fill_location_road"));
                quatationObj.setCustomerId(jObject.optInt("customer_id"));
                quatationObj.setStatus(jObject.optString("status"));
                quatationObj.setDiscount(jObject.optString("discount"));
                quatationObj.setCouponCode(jObject.optString("coupon_code"));
                // The coupon type is stored through setAmount and the coupon amount through
                // setPercentageValue. Code reading the order must use those getters for type and
                // amount respectively.
                quatationObj.setAmount(jObject.optString("coupon_type"));
                quatationObj.setPercentageValue(jObject.optString("coupon_amount"));
                quatationObj.setPaymentStatus(jObject.optString("payment_status"));

                quatationObj.setBillingStreetAddress(jsonObjectBilling.optString("street_address"));
                quatationObj.setBillingCity(jsonObjectBilling.optString("city"));
                quatationObj.setBillingState(jsonObjectBilling.optString("state"));
                quatationObj.setBillingZip(jsonObjectBilling.optString("zip_code"));
                // line_items is read with optJSONArray but not null-checked. An order lacking it
                // throws when the loop below calls length, which drops this order and those after
                // it.
                JSONArray jsonArrayAddress = jObject.optJSONArray("line_items");
                // additional_info is required: when absent, optJSONObject returns null and the
                // next line throws, dropping this order and all later ones.
                JSONObject jsonObjectAdditionalInfo = jObject.optJSONObject("additional_info");
                quatationObj.setPriceDifferential(jsonObjectAdditionalInfo.optString("price_differential"));
                quatationObj.setDeliveryDateLabel(jsonObjectAdditionalInfo.optString("delivery_date_label"));
                quatationObj.setOrderInvoice(jsonObjectAdditionalInfo.optString("order_invoice_title"));
                quatationObj.setOrderInvoiceEnabled(jsonObjectAdditionalInfo.optString("invoice_note_enabled"));
                JSONObject jsonObjectFeeDetails = jsonObjectAdditionalInfo.optJSONObject("fee_details");
                JSONObject jsonObjectTaxDetails = jsonObjectAdditionalInfo.optJSONObject("tax_details");

                // fee_details is optional and kept as the raw JSONObject. Its keys are not
                // interpreted here, so any fee structure the server sends is passed through
                // unchanged.
                if (jsonObjectFeeDetails != null) {
                    quatationObj.setOtherFee(jsonObjectFeeDetails);
                }

                ArrayList<Address> addressList = new ArrayList<>();
                // Each line item becomes its own Address through getParseAddress, which also
                // writes order-level values such as invoice title, reference type and tank type
                // into this order. With several line items, the order ends up holding the values
                // from the last one.
                for (int k = 0; k < jsonArrayAddress.length(); k++) {
                    JSONObject jsonObjectAddress = jsonArrayAddress.getJSONObject(k);
                    Address address = getParseAddress(jsonObjectAddress, context, quatationObj);
                    // Tax details are attached only to the first line item's address. Example:
                    // with three line items and tax_details present, sales, state, county and city
                    // tax land on the first address, while the second and third keep those fields
                    // unset.
                    if (k == 0 && jsonObjectTaxDetails != null) {
                        address.setSalesTax(jsonObjectTaxDetails.optString("sales_tax"));
                        address.setStateTax(jsonObjectTaxDetails.optString("state_tax"));
                        address.setCountyTax(jsonObjectTaxDetails.optString("county_tax"));
                        address.setCityTax(jsonObjectTaxDetails.optString("city_tax"));
                    }
                    addressList.add(address);
                }
                quatationObj.setAddressArrayList(addressList);

                JSONArray jsonArrayNotes = jObject.optJSONArray("notes");
                quatationObj.setNotesArrayList(getNotesFromQuoatation(jsonArrayNotes, context));
                quatationObj.setIsSync(2);
                // scheduled_deliveries goes through getScheduledDeliveriesList, which catches its
                // own errors. A missing array therefore gives an empty schedule list instead of
                // losing the order.
                quatationObj.setScheduledDeliveries(getScheduledDeliveriesList(jObject.optJSONArray("scheduled_deliveries")));

                quatationArryList.add(quatationObj);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return quatationArryList;

    }

    /**
     * Reads the single company object nested under "company". A missing key throws inside the try,
     * so the caller receives a Company with no fields set rather than null. Latitude and longitude
     * stay as raw strings here, unlike the tank coordinates elsewhere, which are parsed to
     * doubles.
     */
    public static Company getCompany(String result) {
        Company companyObj = new Company();
        try {
            JSONObject jObj = new JSONObject(result);
            JSONObject jsonObject = jObj.getJSONObject("company");
            companyObj.setId(jsonObject.optInt("id"));
            companyObj.setName(jsonObject.optString("name"));
            companyObj.setPhoneNumber(jsonObject.optString("phone_number"));
            companyObj.setStreetAddress(jsonObject.optString("address"));
            companyObj.setEmail(jsonObject.optString("email"));
            companyObj.setCity(jsonObject.optString("city"));
            companyObj.setState(jsonObject.optString("state"));
            companyObj.setAndroidLatestVersion(jsonObject.optString("android_propane_version"));
            companyObj.setLatititue(jsonObject.optString("latitude"));
            companyObj.setLongitude(jsonObject.optString("longitude"));
            companyObj.setLogo_url(jsonObject.optString("avatar"));
            companyObj.setCreatedAt(jsonObject.optString("created_at"));
            companyObj.setUpdatedAt(jsonObject.optString("updated_at"));
            // The website link is stored as given; a JSON null arrives as the text "null", because
            // this value does not pass through getJsonStringValid.
            companyObj.setVisitUsLink(jsonObject.optString("website_url"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return companyObj;
    }

    /**
     * Returns the companies listed under sub_companies, each tagged with the id of the parent
     * company object from the same response. If company is missing, nothing is parsed; if
     * sub_companies is missing, the loop throws on a null array. Both cases return an empty list.
     */
    public static ArrayList<Company> getSubCompanies(String result) {

        ArrayList<Company> companyArrayList = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(result);
            JSONObject companyJobj = jObj.getJSONObject("company");
            // The parent id is read once, before the loop, so every child receives the same value.
            // A parent without an id gives 0 to all children.
            int parentCompanyId = companyJobj.optInt("id");
            JSONArray jsonArrayCompany = jObj.optJSONArray("sub_companies");
            for (int i = 0; i < jsonArrayCompany.length(); i++) {
                JSONObject jsonObject = jsonArrayCompany.getJSONObject(i);
                Company companyObj = new Company();
                companyObj.setId(jsonObject.optInt("id"));
                companyObj.setParentCompanyId(parentCompanyId);
                companyObj.setName(jsonObject.optString("name"));
                companyObj.setPhoneNumber(jsonObject.optString("phone_number"));
                companyObj.setStreetAddress(jsonObject.optString("address"));
                companyObj.setEmail(jsonObject.optString("email"));
                companyObj.setCity(jsonObject.optString("city"));
                companyObj.setState(jsonObject.optString("state"));
                companyObj.setLatititue(jsonObject.optString("latitude"));
                companyObj.setLongitude(jsonObject.optString("longitude"));
                companyObj.setLogo_url(jsonObject.optString("avatar"));
                companyObj.setCreatedAt(jsonObject.optString("created_at"));
                companyObj.setUpdatedAt(jsonObject.optString("updated_at"));
                companyArrayList.add(companyObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return companyArrayList;
    }

    /**
     * Flattens company_setting into name/value rows, one CompanySettings per setting: array
     * settings become comma-joined strings, and scalar settings pass through getJsonStringValid.
     * Besides the returned list, it stores delivery zip codes, writes the custom offer and an
     * announcement flag to default preferences, and sends four broadcasts. Only JSONException is
     * caught, so a NullPointerException from a missing required array reaches the caller, possibly
     * after some of these side effects have run.
     */
    public static ArrayList<CompanySettings> getCompanySettings(String result, Context context) {
        ArrayList<CompanySettings> companySettingsArrayList = new ArrayList<>();
        try {

            JSONObject jObj = new JSONObject(result);
            JSONObject companyJobj = jObj.getJSONObject("company");
            // company and company_setting are required. A JSONException here is caught and an
            // empty list is returned before any zip code, preference or broadcast side effect
            // happens.
            JSONObject companySettingObj = companyJobj.getJSONObject("company_setting");

            StringBuilder stringBuilderTankSize = new StringBuilder();
            StringBuilder stringBuilderFuelType = new StringBuilder();
            StringBuilder stringBuilderTankGauge = new StringBuilder();
            StringBuilder stringBuilderPaymentType = new StringBuilder();
            final StringBuilder stringBuilderRadioButtonsList = new StringBuilder();
            StringBuilder stringBuilderExistingCustQuestion = new StringBuilder();
            StringBuilder stringBuilderNewCustQuestion = new StringBuilder();
            StringBuilder stringBuilderCustomerInfo = new StringBuilder();
            final StringBuilder stringBuilderTankType = new StringBuilder();
            final StringBuilder stringBuilderOwnedBy = new StringBuilder();

            // The tank size, fuel type, tank gauge and payment type arrays are required: a missing
            // one gives null from optJSONArray and length() throws a NullPointerException that
            // escapes this method. Each element is followed by a comma, so ["100","250"] becomes
            // "100,250,". Java's split on "," drops the trailing empty piece and gives back the
            // two items.
            JSONArray jsonArrayTankSize = companySettingObj.optJSONArray(Constants.TANK_SIZE);
            int length = jsonArrayTankSize.length();
            for (int i = 0; i < length; i++) {
                stringBuilderTankSize.append(jsonArrayTankSize.optString(i)).append(",");
            }
            CompanySettings companySettingsObj = new CompanySettings();
            companySettingsObj.setDropDownName(Constants.TANK_SIZE);
            companySettingsObj.setGetDropDownValue(stringBuilderTankSize.toString());
            // Rows built from arrays take their timestamps from the company object, while the
            // scalar rows below take them from company_setting. Timestamps in the result can
            // therefore differ by row type.
            companySettingsObj.setCreatedAt(companyJobj.optString("created_at"));
            companySettingsObj.setUpdatedAt(companyJobj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObj);


            JSONArray jsonArrayFuelType = companySettingObj.optJSONArray(Constants.FUEL_TYPE);
            int length1 = jsonArrayFuelType.length();
            for (int i = 0; i < length1; i++) {
                stringBuilderFuelType.append(jsonArrayFuelType.optString(i)).append(",");
            }
            CompanySettings companySettingsObjFuelType = new CompanySettings();
            companySettingsObjFuelType.setDropDownName(Constants.FUEL_TYPE);
            companySettingsObjFuelType.setGetDropDownValue(stringBuilderFuelType.toString());
            companySettingsObjFuelType.setCreatedAt(companyJobj.optString("created_at"));
            companySettingsObjFuelType.setUpdatedAt(companyJobj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjFuelType);

            JSONArray jsonArrayTankGauge = companySettingObj.optJSONArray(Constants.TANK_GAUGE);
            int length2 = jsonArrayTankGauge.length();
            for (int i = 0; i < length2; i++) {
                stringBuilderTankGauge.append(jsonArrayTankGauge.optString(i)).append(",");
            }
            CompanySettings companySettingsObjTankGauge = new CompanySettings();
            companySettingsObjTankGauge.setDropDownName(Constants.TANK_GAUGE);
            companySettingsObjTankGauge.setGetDropDownValue(stringBuilderTankGauge.toString());
            companySettingsObjTankGauge.setCreatedAt(companyJobj.optString("created_at"));
            companySettingsObjTankGauge.setUpdatedAt(companyJobj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjTankGauge);

            JSONArray jsonArrayPayType = companySettingObj.optJSONArray(Constants.PAYMENT_TYPE);
            int length3 = jsonArrayPayType.length();
            for (int i = 0; i < length3; i++) {
                stringBuilderPaymentType.append(jsonArrayPayType.optString(i)).append(",");
            }
            CompanySettings companySettingsObjPayType = new CompanySettings();
            companySettingsObjPayType.setDropDownName(Constants.PAYMENT_TYPE);
            companySettingsObjPayType.setGetDropDownValue(stringBuilderPaymentType.toString());
            companySettingsObjPayType.setCreatedAt(companyJobj.optString("created_at"));
            companySettingsObjPayType.setUpdatedAt(companyJobj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjPayType);

            CompanySettings companySettingsObjPaymentInfo = new CompanySettings();
            companySettingsObjPaymentInfo.setDropDownName(Constants.PAYMENT);
            // getJsonStringValid turns the JSON null text into "". A missing key already gives ""
            // from optString, so both cases store an empty value.
            companySettingsObjPaymentInfo.setGetDropDownValue(getJsonStringValid(companySettingObj.optString(Constants.PAYMENT)));
            companySettingsObjPaymentInfo.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjPaymentInfo.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjPaymentInfo);

            // The radio button options have their own try, so a missing array skips only this row:
            // the NullPointerException is caught here, the text built so far is logged, and
            // parsing continues with the next setting.
            try {
                JSONArray jsonArrayRadioButtonsList = companySettingObj.optJSONArray(Constants.RADIO_BUTTON_OPTIONS);
                int length30 = jsonArrayRadioButtonsList.length();
                for (int i = 0; i < length30; i++) {
                    stringBuilderRadioButtonsList.append(jsonArrayRadioButtonsList.optString(i)).append(",");
                }
                CompanySettings companySettingsObjRadioButtonsList = new CompanySettings();
                companySettingsObjRadioButtonsList.setDropDownName(Constants.RADIO_BUTTON_OPTIONS);
                companySettingsObjRadioButtonsList.setGetDropDownValue(stringBuilderRadioButtonsList.toString());
                companySettingsObjRadioButtonsList.setCreatedAt(companyJobj.optString("created_at"));
                companySettingsObjRadioButtonsList.setUpdatedAt(companyJobj.optString("updated_at"));
                companySettingsArrayList.add(companySettingsObjRadioButtonsList);
            } catch (Exception e) {
                Log.e("radiobuttonslist", "==>" + stringBuilderRadioButtonsList);
            }

            // existing customer questions
            JSONArray jsonArrayCustomerInfo = companySettingObj.optJSONArray(Constants.EXISTING_CUSTOMER_QUESTION);
            // The existing and new customer question arrays are optional. Their rows are added
            // regardless, with an empty value when the array is missing, so both question rows are
            // present whenever parsing gets this far.
            if (jsonArrayCustomerInfo != null) {
                int length30 = jsonArrayCustomerInfo.length();
                for (int i = 0; i < length30; i++) {
                    stringBuilderExistingCustQuestion.append(jsonArrayCustomerInfo.optString(i)).append(",");
                }
            }
            CompanySettings companySettingsObjQuestions = new CompanySettings();
            companySettingsObjQuestions.setDropDownName(Constants.EXISTING_CUSTOMER_QUESTION);
            companySettingsObjQuestions.setGetDropDownValue(stringBuilderExistingCustQuestion.toString());
            companySettingsObjQuestions.setCreatedAt(companyJobj.optString("created_at"));
            companySettingsObjQuestions.setUpdatedAt(companyJobj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjQuestions);

            // new customer questions
            JSONArray jsonArrayNewCustomerInfo = companySettingObj.optJSONArray(Constants.NEW_CUSTOMER_QUESTION);
            if (jsonArrayNewCustomerInfo != null) {
                int length30 = jsonArrayNewCustomerInfo.length();
                for (int i = 0; i < length30; i++) {
                    stringBuilderNewCustQuestion.append(jsonArrayNewCustomerInfo.optString(i)).append(",");
                }
            }
            CompanySettings companySettingsObjQuestion = new CompanySettings();
            companySettingsObjQuestion.setDropDownName(Constants.NEW_CUSTOMER_QUESTION);
            companySettingsObjQuestion.setGetDropDownValue(stringBuilderNewCustQuestion.toString());
            companySettingsObjQuestion.setCreatedAt(companyJobj.optString("created_at"));
            companySettingsObjQuestion.setUpdatedAt(companyJobj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjQuestion);

            CompanySettings companySettingsObjDelSmall = new CompanySettings();
            companySettingsObjDelSmall.setDropDownName(Constants.DELIVERY_SMALL_CYLINDER_FEE);
            companySettingsObjDelSmall.setGetDropDownValue(getJsonStringValid(companySettingObj.optString(Constants.DELIVERY_SMALL_CYLINDER_FEE)));
            companySettingsObjDelSmall.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjDelSmall.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjDelSmall);

            CompanySettings companySettingsObjDelLarge = new CompanySettings();
            companySettingsObjDelLarge.setDropDownName(Constants.DELIVERY_LARGE_CYLINDER_FEE);
            companySettingsObjDelLarge.setGetDropDownValue(getJsonStringValid(companySettingObj.optString(Constants.DELIVERY_LARGE_CYLINDER_FEE)));
            companySettingsObjDelLarge.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjDelLarge.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjDelLarge);

            CompanySettings companySettingsObjFee = new CompanySettings();
            companySettingsObjFee.setDropDownName(Constants.DELIVERY_FEE);
            companySettingsObjFee.setGetDropDownValue(getJsonStringValid(companySettingObj.optString(Constants.DELIVERY_FEE)));
            companySettingsObjFee.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjFee.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjFee);

            CompanySettings companySettingsObjMinGallons = new CompanySettings();
            companySettingsObjMinGallons.setDropDownName(Constants.MINIMUM_GALLONS);
            companySettingsObjMinGallons.setGetDropDownValue(getJsonStringValid(companySettingObj.optString(Constants.MINIMUM_GALLONS)));
            companySettingsObjMinGallons.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjMinGallons.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjMinGallons);

            CompanySettings companySettingsObjDeliveryTax = new CompanySettings();
            companySettingsObjDeliveryTax.setDropDownName(Constants.DELIVERY_TAX);
            companySettingsObjDeliveryTax.setGetDropDownValue(getJsonStringValid(companySettingObj.optString(Constants.DELIVERY_TAX)));
            companySettingsObjDeliveryTax.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjDeliveryTax.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjDeliveryTax);

            // Each delivery zip is inserted into the local zip table as it is read, with a fresh
            // DAO per element. Elements are converted with toString, so a numeric zip 12345 is
            // stored as "12345". The table is not cleared first here, so handling of zips already
            // stored is left to insertZipCode.
            JSONArray jsonArrayDeliveryLocation = companySettingObj.optJSONArray("delivery_location");
            if (jsonArrayDeliveryLocation != null) {
                if (jsonArrayDeliveryLocation.length() > 0) {
                    for (int i = 0; i < jsonArrayDeliveryLocation.length(); i++) {
                        DeliveryZipDao deliveryZipDao = new DeliveryZipDao(context);
                        DeliveryZip deliveryZip = new DeliveryZip();
                        Object o = jsonArrayDeliveryLocation.get(i);
                        String getString = o.toString();
                        deliveryZip.setZipCode(getString);
                        deliveryZipDao.insertZipCode(deliveryZip);
                    }
                }
            }

            // divisions is required and read without a null check. Each division adds one row
            // named delivery_location with its zips comma-joined, so two divisions produce two
            // rows of that same name, told apart only by their order in the list.
            JSONArray divisions = companySettingObj.optJSONArray("divisions");
            for (int i = 0; i < divisions.length(); i++) {
                JSONObject jsonObjectDivisions = divisions.optJSONObject(i);
                CompanySettings companySettingsDivisionObj = new CompanySettings();
                StringBuilder stringBuilderDeliveryLocation = new StringBuilder();
                JSONArray jsonArrayDivisionDeliveryLocation = jsonObjectDivisions.optJSONArray("delivery_location");
                if (jsonArrayDivisionDeliveryLocation != null) {
                    for (int j = 0; j < jsonArrayDivisionDeliveryLocation.length(); j++) {
                        stringBuilderDeliveryLocation.append(jsonArrayDivisionDeliveryLocation.optString(j)).append(",");
                    }
                }
                CompanySettings companySettingsObjDelivery = new CompanySettings();
                companySettingsObjDelivery.setDropDownName("delivery_location");
                companySettingsObjDelivery.setGetDropDownValue(stringBuilderDeliveryLocation.toString());
                companySettingsObjDelivery.setCreatedAt(companyJobj.optString("created_at"));
                companySettingsObjDelivery.setUpdatedAt(companyJobj.optString("updated_at"));
                companySettingsArrayList.add(companySettingsObjDelivery);
            }

            // The remaining scalar settings follow one pattern: the value passes through
            // getJsonStringValid and the timestamps come from company_setting.
            CompanySettings companySettingsObjFuelCylinderTank = new CompanySettings();
            companySettingsObjFuelCylinderTank.setDropDownName(Constants.FUEL_CYLINDER_TANK);
            companySettingsObjFuelCylinderTank.setGetDropDownValue(getJsonStringValid(companySettingObj.optString(Constants.FUEL_CYLINDER_TANK)));
            companySettingsObjFuelCylinderTank.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjFuelCylinderTank.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjFuelCylinderTank);

            CompanySettings companySettingsObjInvoice = new CompanySettings();
            companySettingsObjInvoice.setDropDownName("invoice_title");
            companySettingsObjInvoice.setGetDropDownValue(getJsonStringValid(companySettingObj.optString("invoice_title")));
            companySettingsObjInvoice.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjInvoice.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjInvoice);

            CompanySettings companySettingsObjZipEnabled = new CompanySettings();
            companySettingsObjZipEnabled.setDropDownName("zip_enabled");
            companySettingsObjZipEnabled.setGetDropDownValue(getJsonStringValid(companySettingObj.optString("zip_enabled")));
            companySettingsObjZipEnabled.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjZipEnabled.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjZipEnabled);

            CompanySettings companySettingsObjDeliverySchedule = new CompanySettings();
            companySettingsObjDeliverySchedule.setDropDownName("delivery_scheduled");
            companySettingsObjDeliverySchedule.setGetDropDownValue(getJsonStringValid(companySettingObj.optString("delivery_scheduled")));
            companySettingsObjDeliverySchedule.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjDeliverySchedule.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjDeliverySchedule);

            CompanySettings companySettingsObjStripKey = new CompanySettings();
            companySettingsObjStripKey.setDropDownName(Constants.STRIP_KEY);
            companySettingsObjStripKey.setGetDropDownValue(getJsonStringValid(companySettingObj.optString(Constants.STRIP_KEY)));
            companySettingsObjStripKey.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjStripKey.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjStripKey);

            CompanySettings companySettingsObjCustomerApproved = new CompanySettings();
            companySettingsObjCustomerApproved.setDropDownName("customer_approved");
            companySettingsObjCustomerApproved.setGetDropDownValue(getJsonStringValid(companySettingObj.optString("customer_approved")));
            companySettingsObjCustomerApproved.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjCustomerApproved.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjCustomerApproved);

            /**
             * send broadcast with the payment type
             * */
            Intent customerBroadcastIntent = new Intent();
            // The payment type goes out in the "type" extra. Because PAYMENT_TYPE holds an array,
            // optString sends its JSON text, e.g. ["Cash","Card"], not the comma-joined form
            // stored in the row above.
            customerBroadcastIntent.setAction("com.example.ACTION_CUSTOFFER");
            customerBroadcastIntent.putExtra("type", getJsonStringValid(companySettingObj.optString(Constants.PAYMENT_TYPE)));
            context.sendBroadcast(customerBroadcastIntent);

            /**
             * send broadcast with the invoice title
             * */
            Intent estBroadcastIntent = new Intent();
            estBroadcastIntent.setAction("com.example.ACTION_ESTIMATE");
            // The invoice title passes through getJsonStringValid, so receivers get "" rather than
            // "null" when the setting is unset.
            estBroadcastIntent.putExtra("type", getJsonStringValid(companySettingObj.optString("invoice_title")));
            context.sendBroadcast(estBroadcastIntent);

            /**
             * send broadcast with the zip enabled setting
             */
            Intent zipBroadcastIntent = new Intent();
            zipBroadcastIntent.setAction("com.example.ACTION_CUSTOFFER");
            // The zip_enabled value is sent with the same action and extra name as the payment
            // type broadcast, so a receiver registered for that action receives both, in this
            // order, distinguished only by value.
            zipBroadcastIntent.putExtra("type", getJsonStringValid(companySettingObj.optString("zip_enabled")));
            context.sendBroadcast(zipBroadcastIntent);

            /**
             * save custom offer in prefs....
             */
            String offer = "", description = "";
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // custom_offer is optional. When it is absent, both preference values are overwritten
            // with empty strings, which clears any offer saved by an earlier parse.
            if (companySettingObj.has("custom_offer")) {
                JSONObject jsonObjectCustomOffer = companySettingObj.optJSONObject("custom_offer");
                offer = jsonObjectCustomOffer.optString("title");
                description = jsonObjectCustomOffer.optString("description");
            }

            editor.putString("cust_offer_title_", offer);
            editor.putString("cust_offer_description_", description);
            // commit writes synchronously, so the offer is already in preferences when the
            // broadcast below is sent.
            editor.commit();

            /**
             * send broadcast to the constant offer title and description
             */
            Intent offerBroadcastIntent = new Intent();
            offerBroadcastIntent.setAction("com.example.ACTION_CUSTOFFER");
            // This broadcast carries only a flag extra. The offer title and description are
            // available only through the two preference keys written just before.
            offerBroadcastIntent.putExtra("cust_offer", "yes");
            context.sendBroadcast(offerBroadcastIntent);

            /**
             * Company fuel price display configuration
             */

            CompanySettings companySettingsFuelPrice = new CompanySettings();
            companySettingsFuelPrice.setDropDownName(Constants.FUEL_PRICE_SELECTION);
            companySettingsFuelPrice.setGetDropDownValue(getJsonStringValid(companySettingObj.optString(Constants.FUEL_PRICE_SELECTION)));
            companySettingsFuelPrice.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsFuelPrice.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsFuelPrice);

            /**
             * string for parse tank type list
             */
            JSONArray jsonArrayTankType = companySettingObj.optJSONArray("tank_type");
            // The tank type, owned-by and customer info rows are added only when their arrays
            // exist, unlike the question rows above. The size of the result therefore varies with
            // which keys the server sends.
            if (jsonArrayTankType != null) {
                int length30 = jsonArrayTankType.length();
                for (int i = 0; i < length30; i++) {
                    stringBuilderTankType.append(jsonArrayTankType.optString(i)).append(",");
                }
                CompanySettings companySettingsTankType = new CompanySettings();
                companySettingsTankType.setDropDownName("tank_type");
                companySettingsTankType.setGetDropDownValue(stringBuilderTankType.toString());
                companySettingsTankType.setCreatedAt(companyJobj.optString("created_at"));
                companySettingsTankType.setUpdatedAt(companyJobj.optString("updated_at"));
                companySettingsArrayList.add(companySettingsTankType);
            }
            /**
             * string for parse owned by list
             */
            JSONArray jsonArrayOwnedBy = companySettingObj.optJSONArray("propane_tank_owned_by");
            if (jsonArrayOwnedBy != null) {
                int length30 = jsonArrayOwnedBy.length();
                for (int i = 0; i < length30; i++) {
                    stringBuilderOwnedBy.append(jsonArrayOwnedBy.optString(i)).append(",");
                }
                CompanySettings companySettingsTankType = new CompanySettings();
                companySettingsTankType.setDropDownName("propane_tank_owned_by");
                companySettingsTankType.setGetDropDownValue(stringBuilderOwnedBy.toString());
                companySettingsTankType.setCreatedAt(companyJobj.optString("created_at"));
                companySettingsTankType.setUpdatedAt(companyJobj.optString("updated_at"));
                companySettingsArrayList.add(companySettingsTankType);
            }

            /**
             * yes or no tank location by company.
             */
            CompanySettings companySettingsTankLocation = new CompanySettings();
            companySettingsTankLocation.setDropDownName(Constants.TANK_LOCATION);
            companySettingsTankLocation.setGetDropDownValue(getJsonStringValid(companySettingObj.optString(Constants.TANK_LOCATION)));
            companySettingsTankLocation.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsTankLocation.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsTankLocation);

            /**
             * fuel delivery key and text
             */
            CompanySettings companySettingsFuelDelivery = new CompanySettings();
            companySettingsFuelDelivery.setDropDownName(Constants.FUEL_DELIVERY);
            companySettingsFuelDelivery.setGetDropDownValue(getJsonStringValid(companySettingObj.optString(Constants.FUEL_DELIVERY)));
            companySettingsFuelDelivery.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsFuelDelivery.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsFuelDelivery);

            // customer_info

            JSONArray jsonArrayInfo = companySettingObj.optJSONArray(Constants.CUSTOMER_INFO);
            if (jsonArrayInfo != null) {
                int length30 = jsonArrayInfo.length();
                for (int i = 0; i < length30; i++) {
                    stringBuilderCustomerInfo.append(jsonArrayInfo.optString(i)).append(",");
                }
                CompanySettings companySettingCustomerInfo = new CompanySettings();
                companySettingCustomerInfo.setDropDownName(Constants.CUSTOMER_INFO);
                companySettingCustomerInfo.setGetDropDownValue(stringBuilderCustomerInfo.toString());
                companySettingCustomerInfo.setCreatedAt(companyJobj.optString("created_at"));
                companySettingCustomerInfo.setUpdatedAt(companyJobj.optString("updated_at"));
                companySettingsArrayList.add(companySettingCustomerInfo);
            }

            /**
             * delivery_date_label
             */
            companySettingsObjInvoice = new CompanySettings();
            // The label rows reuse the companySettingsObjInvoice variable, but each assignment
            // creates a new object before it is added, so every row in the list is a distinct
            // instance.
            companySettingsObjInvoice.setDropDownName("delivery_date_label");
            companySettingsObjInvoice.setGetDropDownValue(getJsonStringValid(companySettingObj.optString("delivery_date_label")));
            companySettingsObjInvoice.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjInvoice.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjInvoice);

            /**
             * visit_us_label
             */
            companySettingsObjInvoice = new CompanySettings();
            companySettingsObjInvoice.setDropDownName("visit_us_label");
            companySettingsObjInvoice.setGetDropDownValue(getJsonStringValid(companySettingObj.optString("visit_us_label")));
            companySettingsObjInvoice.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjInvoice.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjInvoice);

            /**
             * payment_label
             */
            companySettingsObjInvoice = new CompanySettings();
            companySettingsObjInvoice.setDropDownName("payment_label");
            companySettingsObjInvoice.setGetDropDownValue(getJsonStringValid(companySettingObj.optString("payment_label")));
            companySettingsObjInvoice.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjInvoice.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjInvoice);

            /**
             * cheque_label
             */
            companySettingsObjInvoice = new CompanySettings();
            companySettingsObjInvoice.setDropDownName("cheque_label");
            companySettingsObjInvoice.setGetDropDownValue(getJsonStringValid(companySettingObj.optString("cheque_label")));
            companySettingsObjInvoice.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjInvoice.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjInvoice);

            /**
             * zip_code_message
             */
            companySettingsObjInvoice = new CompanySettings();
            companySettingsObjInvoice.setDropDownName("zip_code_message");
            companySettingsObjInvoice.setGetDropDownValue(getJsonStringValid(companySettingObj.optString("zip_code_message")));
            companySettingsObjInvoice.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjInvoice.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjInvoice);

            /** order_announcement_message
             */
            String announcementMsg = sharedPreferences.getString("order_announcement_message", "");
            if (!announcementMsg.equalsIgnoreCase(getJsonStringValid(companySettingObj.optString("order_announcement_message")))) {
                sharedPreferences.edit().putBoolean(context.getString(R.string.is_announc_dialog), false).commit();
                companySettingsObjInvoice = new CompanySettings();
                companySettingsObjInvoice.setDropDownName("order_announcement_message");
                companySettingsObjInvoice.setGetDropDownValue(getJsonStringValid(companySettingObj.optString("order_announcement_message")));
                companySettingsObjInvoice.setCreatedAt(companySettingObj.optString("created_at"));
                companySettingsObjInvoice.setUpdatedAt(companySettingObj.optString("updated_at"));
                companySettingsArrayList.add(companySettingsObjInvoice);
            }

            /**
             * order_invoice_title
             */
            companySettingsObjInvoice = new CompanySettings();
            companySettingsObjInvoice.setDropDownName("order_invoice_title");
            companySettingsObjInvoice.setGetDropDownValue(getJsonStringValid(companySettingObj.optString("order_invoice_title")));
            companySettingsObjInvoice.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjInvoice.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjInvoice);

            /**
             * invoice_note_enabled
             */
            companySettingsObjInvoice = new CompanySettings();
            companySettingsObjInvoice.setDropDownName("invoice_note_enabled");
            companySettingsObjInvoice.setGetDropDownValue(getJsonStringValid(companySettingObj.optString("invoice_note_enabled")));
            companySettingsObjInvoice.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjInvoice.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjInvoice);

            /**
             * gallon_liter key and text
             */
            CompanySettings companySettingsObjGallonOrLiter = new CompanySettings();
            // The gallon/liter unit setting is stored as a plain string row. No unit conversion
            // happens in this class.
            companySettingsObjGallonOrLiter.setDropDownName(Constants.GALLON_LITER);
            companySettingsObjGallonOrLiter.setGetDropDownValue(getJsonStringValid(companySettingObj.optString(Constants.GALLON_LITER)));
            companySettingsObjGallonOrLiter.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjGallonOrLiter.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjGallonOrLiter);

            // cross_road

            CompanySettings companySettingsObjCross = new CompanySettings();
            companySettingsObjCross.setDropDownName(Constants.CROSS_ROAD);
            companySettingsObjCross.setGetDropDownValue(getJsonStringValid(companySettingObj.optString(Constants.CROSS_ROAD)));
            companySettingsObjCross.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjCross.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjCross);

            CompanySettings companySettingsObjSide = new CompanySettings();
            companySettingsObjSide.setDropDownName(Constants.SIDE_ROAD);
            companySettingsObjSide.setGetDropDownValue(getJsonStringValid(companySettingObj.optString(Constants.SIDE_ROAD)));
            companySettingsObjSide.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjSide.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjSide);

            CompanySettings companySettingsObjColor = new CompanySettings();
            companySettingsObjColor.setDropDownName(Constants.COLOR_STRUCTURE);
            companySettingsObjColor.setGetDropDownValue(getJsonStringValid(companySettingObj.optString(Constants.COLOR_STRUCTURE)));
            companySettingsObjColor.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjColor.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjColor);

            CompanySettings companySettingsObjFillRoad = new CompanySettings();
            companySettingsObjFillRoad.setDropDownName(Constants.FILL_LOCATION_ROAD);
            companySettingsObjFillRoad.setGetDropDownValue(getJsonStringValid(companySettingObj.optString(Constants.FILL_LOCATION_ROAD)));
            companySettingsObjFillRoad.setCreatedAt(companySettingObj.optString("created_at"));
            companySettingsObjFillRoad.setUpdatedAt(companySettingObj.optString("updated_at"));
            companySettingsArrayList.add(companySettingsObjFillRoad);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return companySettingsArrayList;
    }

    /**
     * Normalizes text read with optString: null and the exact lowercase "null", which org.json
     * returns for a JSON null, both become "". Everything else is returned unchanged. The check is
     * case-sensitive, so "NULL" or " null" pass through as they are.
     */
    public static String getJsonStringValid(String string) {
        if (string == null || string.equals("null")) {
            return "";
        }
        return string;

    }

    /**
     * Reads the customer object nested under "customer", including payment types and delivery
     * addresses. The key is required through getJSONObject; when it is absent, the exception is
     * caught and an empty Customer is returned. A failure inside getAddress does not affect the
     * customer fields, because that helper catches its own errors and returns the addresses it
     * parsed.
     */
    public static Customer getCustomer(JSONObject jsonObjectCustomer, Context context) {
        Customer customerObj = new Customer();
        try {
            JSONObject jObj = jsonObjectCustomer.getJSONObject("customer");
            customerObj.setId(jObj.optInt("id"));
            customerObj.setDiscount(jObj.optString("discount"));
            customerObj.setCompanyId(jObj.optString("company_id"));
            customerObj.setHandlerId(jObj.optString("handler_id"));
            // Text fields get the same null-text check as getJsonStringValid, so a JSON null
            // becomes "" instead of the word "null". discount, company_id, handler_id,
            // price_differential, customer_type, company_name and division_id skip the check and
            // can hold "null".
            customerObj.setName(jObj.optString("name") != null && !jObj.optString("name").equals("null") ? jObj.optString("name") : "");
            customerObj.setStreet(jObj.optString("street") != null && !jObj.optString("street").equals("null") ? jObj.optString("street") : "");
            customerObj.setCity(jObj.optString("city") != null && !jObj.optString("city").equals("null") ? jObj.optString("city") : "");
            customerObj.setState(jObj.optString("state") != null && !jObj.optString("state").equals("null") ? jObj.optString("state") : "");
            customerObj.setZip(jObj.optString("zip") != null && !jObj.optString("zip").equals("null") ? jObj.optString("zip") : "");
            customerObj.setLocation(jObj.optString("location") != null && !jObj.optString("location").equals("null") ? jObj.optString("location") : "");
            customerObj.setAccountNumber(jObj.optString("account_number") != null && !jObj.optString("account_number").equals("null") ? jObj.optString("account_number") : "");
            customerObj.setPhoneNumber(jObj.optString("phone_number") != null && !jObj.optString("phone_number").equals("null") ? jObj.optString("phone_number") : "");
            customerObj.setCreatedAt(jObj.optString("created_at") != null && !jObj.optString("created_at").equals("null") ? jObj.optString("created_at") : "");
            customerObj.setUpdatedAt(jObj.optString("updated_at") != null && !jObj.optString("updated_at").equals("null") ? jObj.optString("updated_at") : "");
            customerObj.setSubAccount(jObj.optString("sub_account_number") != null && !jObj.optString("sub_account_number").equals("null") ? jObj.optString("sub_account_number") : "");
            customerObj.setEmail(jObj.optString("email") != null && !jObj.optString("email").equals("null") ? jObj.optString("email") : "");
            customerObj.setPriceDifferential(jObj.optString("price_differential"));
            customerObj.setUserType(jObj.optString("customer_type"));
            customerObj.setCompanyName(jObj.optString("company_name"));
            customerObj.setDivisionId(jObj.optString("division_id"));

            // payment_type is optional. The modes are comma-joined with a trailing comma, e.g.
            // ["cash","card"] becomes "cash,card,", and an absent array gives an empty string.
            JSONArray jsonArrayPaymentModes = jObj.optJSONArray("payment_type");
            StringBuilder stringBuilderPaymentModes = new StringBuilder();
            if (jsonArrayPaymentModes != null) {
                int length = jsonArrayPaymentModes.length();
                for (int i = 0; i < length; i++) {
                    stringBuilderPaymentModes.append(jsonArrayPaymentModes.optString(i)).append(",");
                }
            }
            customerObj.setPaymentType(stringBuilderPaymentModes.toString());

            // Addresses are read from the same customer object, so delivery_addresses must be
            // nested inside customer, not beside it.
            customerObj.setAddressArrayList(getAddress(jObj, context));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerObj;
    }

    /**
     * Same field mapping as getCustomer, for the sign-up response. customer is read with
     * optJSONObject, so when it is absent the first setter throws and an empty Customer is
     * returned. Payment types are not read here, leaving that field unset.
     */
    public static Customer getSignUpCustomer(JSONObject jsonObjectCustomer, Context context) {
        Customer customerObj = new Customer();
        try {
            JSONObject jObj = jsonObjectCustomer.optJSONObject("customer");
            customerObj.setId(jObj.optInt("id"));
            customerObj.setDiscount(jObj.optString("discount"));
            customerObj.setCompanyId(jObj.optString("company_id"));
            customerObj.setHandlerId(jObj.optString("handler_id"));
            customerObj.setName(jObj.optString("name") != null && !jObj.optString("name").equals("null") ? jObj.optString("name") : "");
            customerObj.setStreet(jObj.optString("street") != null && !jObj.optString("street").equals("null") ? jObj.optString("street") : "");
            customerObj.setCity(jObj.optString("city") != null && !jObj.optString("city").equals("null") ? jObj.optString("city") : "");
            customerObj.setState(jObj.optString("state") != null && !jObj.optString("state").equals("null") ? jObj.optString("state") : "");
            customerObj.setZip(jObj.optString("zip") != null && !jObj.optString("zip").equals("null") ? jObj.optString("zip") : "");
            customerObj.setLocation(jObj.optString("location") != null && !jObj.optString("location").equals("null") ? jObj.optString("location") : "");
            customerObj.setAccountNumber(jObj.optString("account_number") != null && !jObj.optString("account_number").equals("null") ? jObj.optString("account_number") : "");
            customerObj.setPhoneNumber(jObj.optString("phone_number") != null && !jObj.optString("phone_number").equals("null") ? jObj.optString("phone_number") : "");
            customerObj.setCreatedAt(jObj.optString("created_at") != null && !jObj.optString("created_at").equals("null") ? jObj.optString("created_at") : "");
            customerObj.setUpdatedAt(jObj.optString("updated_at") != null && !jObj.optString("updated_at").equals("null") ? jObj.optString("updated_at") : "");
            customerObj.setSubAccount(jObj.optString("sub_account_number") != null && !jObj.optString("sub_account_number").equals("null") ? jObj.optString("sub_account_number") : "");
            customerObj.setEmail(jObj.optString("email") != null && !jObj.optString("email").equals("null") ? jObj.optString("email") : "");
            customerObj.setPriceDifferential(jObj.optString("price_differential"));
            customerObj.setUserType(jObj.optString("customer_type"));
            customerObj.setCompanyName(jObj.optString("company_name"));
            customerObj.setDivisionId(jObj.optString("division_id"));

            customerObj.setAddressArrayList(getAddress(jObj, context));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerObj;
    }

    // Parser for Quotation Model class
    public static Quotation getQuotation(String result, Context context) {
        // Parses one quote from either a bare quote object or a wrapper whose "quote" key holds
        // it. Invalid JSON returns null, because the Quotation is created only after the text
        // parses. A failure after that returns the partly filled quote.
        Quotation quatationObj = null;
        try {
            JSONObject jObj = new JSONObject(result);
            if (jObj.has("quote")) {
                // The response text is parsed a second time to unwrap "quote". If quote is present
                // but not an object, optJSONObject returns null; the Quotation is still created,
                // the first getter call then throws, and an empty Quotation is returned.
                jObj = new JSONObject(result).optJSONObject("quote");
            }
            quatationObj = new Quotation();
            quatationObj.setServerId(jObj.optInt("id"));
            quatationObj.setCreatedAt(jObj.optString("created_at"));
            quatationObj.setUpdatedAt(jObj.optString("updated_at"));
            quatationObj.setUserNotes(jObj.optString("query"));
            quatationObj.setPhone(jObj.optString("phone_number"));
            // The street is read from "address" here, whereas getQuotations reads "street". A
            // single-quote response must carry the street under address for it to be kept.
            quatationObj.setAddress(jObj.optString("address"));
            quatationObj.setCity(jObj.optString("city"));
            quatationObj.setState(jObj.optString("state"));
            quatationObj.setZip(jObj.optString("zip"));
            quatationObj.setName(jObj.optString("user_name"));
            quatationObj.setFuelType(jObj.optString("fuel_type_id"));
            quatationObj.setTankGaugeReading(jObj.optString("remaining_fuel"));
            quatationObj.setQuote(jObj.optString("total_estimated_cost"));
            quatationObj.setEmailAddress(jObj.optString("email"));
            quatationObj.setTankSize(jObj.optString("tank_size"));
            quatationObj.setStatus(jObj.optString("quote_status"));
            quatationObj.setAccountNumber("");
            quatationObj.setCustomerId(jObj.optInt("customer_id"));

            // Only the invoice title is taken from additional_info here, so fuel price and fuel
            // name, which getQuotations reads, stay unset. A missing additional_info throws,
            // leaving notes unparsed and sync state unset on the returned quote.
            JSONObject jObjAddtionalInfo = jObj.optJSONObject("additional_info");
            quatationObj.setInvoice_title(jObjAddtionalInfo.optString("invoice_title"));
            JSONArray jsonArrayNotes = jObj.optJSONArray("notes");
            quatationObj.setNotesArrayList(getNotesFromQuoatation(jsonArrayNotes, context));
            quatationObj.setIsSync(2);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return quatationObj;
    }

    /**
     * Parses one order from a bare order object, whereas getOrderDeliveryFromServer first unwraps
     * "order". Billing address and scheduled deliveries are not read here; tank location and the
     * server message are. The OrderDelivery is created before parsing, so invalid JSON still
     * returns an empty object rather than null.
     */
    public static OrderDelivery getOrderDelivery(String result, Context context) {
        OrderDelivery quatationObj = null;
        try {
            quatationObj = new OrderDelivery();
            JSONObject jObj = new JSONObject(result);
            quatationObj.setServerId(jObj.optInt("id"));
            quatationObj.setCreatedAt(jObj.optString("created_at"));
            quatationObj.setUpdatedAt(jObj.optString("updated_at"));
            quatationObj.setOrderNote(jObj.optString("order_notes"));
            quatationObj.setCrossNote(jObj.optString("cross_road"));
            quatationObj.setSideNote(jObj.optString("side_road"));
            quatationObj.setColorNote(jObj.optString("color_structure"));
            quatationObj.setFillLocationNote(jObj.optString("fill_location_road"));
            quatationObj.setUserName(jObj.optString("user_name"));
            quatationObj.setUserEmail(jObj.optString("email"));
            quatationObj.setUserCompanyName(jObj.optString("company_name"));
            quatationObj.setPhone(jObj.optString("phone_number"));
            quatationObj.setDeliveryDay(jObj.optString("delivery_date"));
            quatationObj.setTankFillLocation(jObj.optString("tank_fill_location"));
            quatationObj.setTankLocation(jObj.optString("tank_location"));

            quatationObj.setPaymentType(jObj.optString("payment_type"));
            quatationObj.setDiscount(jObj.optString("discount"));
            quatationObj.setCouponCode(jObj.optString("coupon_code"));
            quatationObj.setAmount(jObj.optString("coupon_type"));
            quatationObj.setPercentageValue(jObj.optString("coupon_amount"));
            quatationObj.setPaymentStatus(jObj.optString("payment_status"));
            quatationObj.setCustomerId(jObj.optInt("customer_id"));
            quatationObj.setStatus(jObj.optString("status"));
            quatationObj.setUserAccountNumber(jObj.optString("account_number"));
            quatationObj.setMessage(jObj.optString("message"));
            // The message is also written to the static Constants.MESSAGE. Whichever of this
            // method or getOrderDeliveryFromServer ran last determines its value.
            Constants.MESSAGE = jObj.optString("message");

            JSONObject jsonObjectAdditionalInfo = jObj.optJSONObject("additional_info");
            // additional_info is required. When it is missing, this line throws and the order is
            // returned without invoice labels, fees, line items, notes or sync state.
            JSONObject jsonObjectFeeDetails = jsonObjectAdditionalInfo.optJSONObject("fee_details");
            JSONObject jsonObjectTaxDetails = jsonObjectAdditionalInfo.optJSONObject("tax_details");
            quatationObj.setOrderInvoice(jsonObjectAdditionalInfo.optString("order_invoice_title"));
            quatationObj.setDeliveryDateLabel(jsonObjectAdditionalInfo.optString("delivery_date_label"));
            quatationObj.setOrderInvoiceEnabled(jsonObjectAdditionalInfo.optString("invoice_note_enabled"));
            if (jsonObjectFeeDetails != null) {
                quatationObj.setOtherFee(jsonObjectFeeDetails);
            }
            JSONArray jsonArrayLineItem = jObj.optJSONArray("line_items");
            ArrayList<Address> addressArrayList = new ArrayList<>();
            // line_items is not null-checked, so an order without it throws here. Addresses are
            // built as in getOrders, with tax attached only to the first line item.
            for (int i = 0; i < jsonArrayLineItem.length(); i++) {
                JSONObject jsonObjectLineItem = jsonArrayLineItem.getJSONObject(i);
                Address address = getParseAddress(jsonObjectLineItem, context, quatationObj);
                if (i == 0 && jsonObjectTaxDetails != null) {
                    address.setSalesTax(jsonObjectTaxDetails.optString("sales_tax"));
                    address.setStateTax(jsonObjectTaxDetails.optString("state_tax"));
                    address.setCountyTax(jsonObjectTaxDetails.optString("county_tax"));
                    address.setCityTax(jsonObjectTaxDetails.optString("city_tax"));
                }
                addressArrayList.add(address);
            }
            quatationObj.setAddressArrayList(addressArrayList);

            JSONArray jsonArrayNotes = jObj.optJSONArray("notes");
            quatationObj.setNotesArrayList(getNotesFromQuoatation(jsonArrayNotes, context));
            quatationObj.setIsSync(2);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return quatationObj;
    }

    /**
     * Unwraps "order" from the response and maps it the way getOrders maps each element, including
     * the billing address. The message is read from the outer response, and notes and scheduled
     * deliveries are not parsed. A missing order makes the method return null; a missing
     * billing_address returns the object filled only up to the account number.
     */
    public static OrderDelivery getOrderDeliveryFromServer(String result, Context context) {
        OrderDelivery quatationObj = null;
        try {
            JSONObject jObjR = new JSONObject(result);
            JSONObject jObj = jObjR.optJSONObject("order");
            JSONObject jsonObjectBilling = jObj.optJSONObject("billing_address");
            quatationObj = new OrderDelivery();
            quatationObj.setServerId(jObj.optInt("id"));
            quatationObj.setCreatedAt(jObj.optString("created_at"));
            quatationObj.setUpdatedAt(jObj.optString("updated_at"));
            quatationObj.setOrderNote(jObj.optString("order_notes"));
            quatationObj.setCrossNote(jObj.optString("cross_road"));
            quatationObj.setSideNote(jObj.optString("side_road"));
            quatationObj.setColorNote(jObj.optString("color_structure"));
            quatationObj.setFillLocationNote(jObj.optString("fill_location_road"));
            quatationObj.setUserName(jObj.optString("user_name"));
            quatationObj.setUserEmail(jObj.optString("email"));
            quatationObj.setUserCompanyName(jObj.optString("company_name"));
            quatationObj.setPhone(jObj.optString("phone_number"));
            quatationObj.setPaymentType(jObj.optString("payment_type"));
            quatationObj.setDiscount(jObj.optString("discount"));
            quatationObj.setCouponCode(jObj.optString("coupon_code"));
            quatationObj.setAmount(jObj.optString("coupon_type"));
            quatationObj.setPercentageValue(jObj.optString("coupon_amount"));
            quatationObj.setPaymentStatus(jObj.optString("payment_status"));
            quatationObj.setCustomerId(jObj.optInt("customer_id"));
            quatationObj.setStatus(jObj.optString("status"));
            quatationObj.setUserAccountNumber(jObj.optString("account_number"));
            quatationObj.setBillingStreetAddress(jsonObjectBilling.optString("street_address"));
            quatationObj.setBillingCity(jsonObjectBilling.optString("city"));
            quatationObj.setBillingState(jsonObjectBilling.optString("state"));
            quatationObj.setBillingZip(jsonObjectBilling.optString("zip_code"));
            // The message sits beside "order" in the outer object, not inside it, so it is read
            // from jObjR.
            quatationObj.setMessage(jObjR.optString("message"));
            Constants.MESSAGE = jObjR.optString("message");

            // additional_info is required here too. Without it, line items are never parsed and
            // the returned order has no addresses.
            JSONObject jsonObjectAdditionalInfo = jObj.optJSONObject("additional_info");
            quatationObj.setPriceDifferential(jsonObjectAdditionalInfo.optString("price_differential"));
            quatationObj.setDeliveryDateLabel(jsonObjectAdditionalInfo.optString("delivery_date_label"));
            quatationObj.setOrderInvoice(jsonObjectAdditionalInfo.optString("order_invoice_title"));
            quatationObj.setOrderInvoiceEnabled(jsonObjectAdditionalInfo.optString("invoice_note_enabled"));
            JSONObject jsonObjectFeeDetails = jsonObjectAdditionalInfo.optJSONObject("fee_details");
            JSONObject jsonObjectTaxDetails = jsonObjectAdditionalInfo.optJSONObject("tax_details");
            if (jsonObjectFeeDetails != null) {
                quatationObj.setOtherFee(jsonObjectFeeDetails);
            }
            JSONArray jsonArrayLineItem = jObj.optJSONArray("line_items");
            ArrayList<Address> addressArrayList = new ArrayList<>();
            // Same per-line-item mapping as getOrders. Tax details go only onto the first address,
            // and order-level values end up taken from the last line item.
            for (int i = 0; i < jsonArrayLineItem.length(); i++) {
                JSONObject jsonObjectLineItem = jsonArrayLineItem.getJSONObject(i);
                Address address = getParseAddress(jsonObjectLineItem, context, quatationObj);
                if (i == 0 && jsonObjectTaxDetails != null) {
                    address.setSalesTax(jsonObjectTaxDetails.optString("sales_tax"));
                    address.setStateTax(jsonObjectTaxDetails.optString("state_tax"));
                    address.setCountyTax(jsonObjectTaxDetails.optString("county_tax"));
                    address.setCityTax(jsonObjectTaxDetails.optString("city_tax"));
                }
                addressArrayList.add(address);
            }
            quatationObj.setAddressArrayList(addressArrayList);
            quatationObj.setIsSync(2);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return quatationObj;
    }

    /**
     * Turns one order line item into an Address holding exactly one FuelTank and one TankCylinder,
     * both built from the same item. It also copies order-level values from the item into the
     * given OrderDelivery, overwriting what earlier items set. Only JSONException is caught, so a
     * missing additional_info or a bad id string raises a runtime exception in the caller, whose
     * own catch then ends its loop.
     */
    private static Address getParseAddress(JSONObject jsonObjectLineItem, Context context, OrderDelivery orderDelivery) {
        Address address = new Address();
        try {
            ArrayList<TankCylinder> tankTypeList = new ArrayList<>();
            ArrayList<FuelTank> fuelTypesTank = new ArrayList<>();
            // delivery_address_id is required: getInt throws JSONException when it is missing or
            // not numeric. That exception is caught here, and an Address with no fields set is
            // returned.
            address.setId(jsonObjectLineItem.getInt("delivery_address_id"));
            JSONObject jsonObjectAdditionalInfo = jsonObjectLineItem.optJSONObject("additional_info");
            // Address fields come from the line item's own additional_info, not from stored
            // addresses, so each order carries the address values that were sent with it.
            address.setCity(jsonObjectAdditionalInfo.optString("city"));
            address.setState(jsonObjectAdditionalInfo.optString("state"));
            address.setStreet(jsonObjectAdditionalInfo.optString("street"));
            address.setZip(jsonObjectAdditionalInfo.optString("zip_code"));
            address.setCounty(jsonObjectAdditionalInfo.optString("county"));
            address.setAddressType(jsonObjectAdditionalInfo.optString("address_type"));
            address.setAddressDeliveryTax(jsonObjectAdditionalInfo.optString("address_delivery_tax"));

            FuelTank fuelTank = new FuelTank();
            // reference_id becomes both the fuel tank id, as text, and the cylinder id, as a
            // number, so the same line item can be found in either list.
            fuelTank.setId(jsonObjectLineItem.optString("reference_id"));
            fuelTank.setTankSize(jsonObjectAdditionalInfo.optString("tank_size"));
            fuelTank.setFuelTypeId(jsonObjectAdditionalInfo.optInt("fuel_type_id"));
            fuelTank.setTankOwnedBy(jsonObjectAdditionalInfo.optString("tank_owned_by"));

            if (jsonObjectAdditionalInfo.has("latitude")) {
                fuelTank.setLatitude(Double.parseDouble(!TextUtils.isEmpty(jsonObjectAdditionalInfo.optString("latitude")) && !jsonObjectAdditionalInfo.optString("latitude").equalsIgnoreCase("null") ? jsonObjectAdditionalInfo.optString("latitude") : "0.0"));
            }
            if (jsonObjectAdditionalInfo.has("longitude")) {
                fuelTank.setLongitude(Double.parseDouble(!TextUtils.isEmpty(jsonObjectAdditionalInfo.optString("longitude")) && !jsonObjectAdditionalInfo.optString("longitude").equalsIgnoreCase("null") ? jsonObjectAdditionalInfo.optString("longitude") : "0.0"));
            }
            if (jsonObjectAdditionalInfo.has("avatar")) {
                fuelTank.setTankLocationImage(jsonObjectAdditionalInfo.optString("avatar"));
            }
            fuelTank.setFuelTypePrice(jsonObjectAdditionalInfo.optString("fuel_type_price"));
            // The address id is parsed again from its text form. A value of 42 gives "42" and
            // parses. A fractional 42.5 passes getInt above, which truncates, but makes parseInt
            // throw a NumberFormatException that reaches the caller.
            fuelTank.setAddressId(Integer.parseInt(jsonObjectLineItem.optString("delivery_address_id")));
            fuelTank.setFuelTypeName(jsonObjectAdditionalInfo.optString("fuel_name"));

            // The proportional pricing bounds come with each line item and are attached to its
            // tank as unparsed strings. Missing keys give empty strings.
            PropotionalPrice propotionalPrice = new PropotionalPrice();
            propotionalPrice.setMaximumSurcharge(jsonObjectAdditionalInfo.optString("maximum_surcharge"));
            propotionalPrice.setMinimumSurcharge(jsonObjectAdditionalInfo.optString("minimum_surcharge"));
            propotionalPrice.setMaxPrice(jsonObjectAdditionalInfo.optString("maximum_price"));
            propotionalPrice.setMinPrice(jsonObjectAdditionalInfo.optString("minimum_price"));
            propotionalPrice.setSteadyPrice(jsonObjectAdditionalInfo.optString("steady_price"));
            fuelTank.setPropotionalPrice(propotionalPrice);

            if (orderDelivery != null) {
                orderDelivery.setInvoice_title(jsonObjectAdditionalInfo.optString("invoice_title"));
                orderDelivery.setReferenceType(jsonObjectLineItem.optString("reference_type"));
                orderDelivery.setCommercialOrder(jsonObjectAdditionalInfo.optString("commercial_order"));
                orderDelivery.setFillTank(jsonObjectAdditionalInfo.optString("fill_tank"));
                // The fill location is overwritten from the line item only when the
                // compass_package string resource equals one specific package name. Otherwise the
                // order keeps any fill location set before this call.
                if ("com.welnelor.freedomoilfield".equalsIgnoreCase(context.getString(R.string.compass_package))) {
                    orderDelivery.setTankFillLocation(jsonObjectAdditionalInfo.optString("fill_location"));
                }
                orderDelivery.setTankPipeInfo(jsonObjectAdditionalInfo.optString("fill_pipe_info"));
                orderDelivery.setTankType(jsonObjectAdditionalInfo.optString("tank_type"));
            }
            orderDelivery.setInvoice_title(jsonObjectAdditionalInfo.optString("invoice_title"));
            // A reading type of fill_up, in any case, is recorded as "gallon"; every other value,
            // including "amount" or an empty string, is stored as given. Example: "FILL_UP" gives
            // "gallon", and "percent" stays "percent".
            fuelTank.setReadingValue(jsonObjectLineItem.optString("gallon_reading_type").equalsIgnoreCase("fill_up") ? "gallon" : jsonObjectLineItem.optString("gallon_reading_type"));
            fuelTank.setQuantity(jsonObjectLineItem.optString("gallon_required"));
            fuelTank.setGallonDelivered(jsonObjectLineItem.optString("gallons_delivered"));

            // remaining_fuel is interpreted by reading type: for "amount" it is stored as the
            // estimated cost, otherwise as the tank gauge reading. The same value also becomes the
            // cylinder quantity below, whatever the type.
            if (jsonObjectLineItem.optString("gallon_reading_type").equalsIgnoreCase("amount")) {
                fuelTank.setEstimateCost(jsonObjectLineItem.optString("remaining_fuel"));
            } else {
                fuelTank.setTankGauge(jsonObjectLineItem.optString("remaining_fuel"));
            }
            // The PropaneCylinder only carries id and quantity into the TankCylinder built next;
            // it is not stored on the address or returned.
            PropaneCylinder propaneCylinder = new PropaneCylinder();
            propaneCylinder.setId(jsonObjectAdditionalInfo.optInt("propane_cylinder_id"));
            propaneCylinder.setTankSize(jsonObjectAdditionalInfo.optString("tank_size"));
            propaneCylinder.setPrice(jsonObjectAdditionalInfo.optString("fuel_type_price"));
            propaneCylinder.setQuantity(jsonObjectLineItem.optString("remaining_fuel"));

            TankCylinder tankCylinder = new TankCylinder();
            tankCylinder.setId(jsonObjectLineItem.optInt("reference_id"));
            tankCylinder.setQuantity(propaneCylinder.getQuantity());
            tankCylinder.setPropaneCylinderId(propaneCylinder.getId());
            tankCylinder.setTankSize(jsonObjectAdditionalInfo.optString("tank_size"));
            tankCylinder.setName(jsonObjectAdditionalInfo.optString("fuel_name"));
            tankCylinder.setInvoice_title(jsonObjectAdditionalInfo.optString("invoice_title"));
            tankCylinder.setFuelTypePrice(jsonObjectAdditionalInfo.optString("fuel_type_price"));


            if (orderDelivery != null) {
                orderDelivery.setReferenceType(jsonObjectLineItem.optString("reference_type"));
            }

            // Each address holds one-element lists. An order with several tanks at one location
            // therefore yields several Address objects with the same id, one per line item.
            tankTypeList.add(tankCylinder);
            address.setTankCylinderArrayList(tankTypeList);
            fuelTypesTank.add(fuelTank);
            address.setFuelTypesArrayList(fuelTypesTank);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return address;
    }

    private static ArrayList<FuelTank> getParseFuelTank(JSONObject jsonObject, Context context) {
        ArrayList<FuelTank> fuelTankList = new ArrayList<>();
        FuelTank fuelTank = new FuelTank();
        fuelTank.setTankGauge(jsonObject.optString("remaining_fuel"));
        fuelTank.setId(jsonObject.optString("fuel_tank_id"));
        fuelTank.setFuelTypeId(fuelTank.getFuelTypeId());
        fuelTank.setTankSize(fuelTank.getTankSize());
        fuelTankList.add(fuelTank);
        return fuelTankList;
    }

    /**
     * Reads the fuel_types array of a response into FuelTypes objects, keeping price and the
     * customer_verified flag as raw strings. It only returns them; nothing here writes to
     * FuelTypeDao, which the address parsers query. A missing array gives an empty list.
     */
    public static ArrayList<FuelTypes> parseFuelTypes(String result) {
        ArrayList<FuelTypes> fuelTypesArrayList = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(result);
            JSONArray jsonArrayFuelTypes = jObj.optJSONArray("fuel_types");
            for (int j = 0; j < jsonArrayFuelTypes.length(); j++) {
                JSONObject jObjFuelType = jsonArrayFuelTypes.optJSONObject(j);
                FuelTypes fuelTankObject = new FuelTypes();
                fuelTankObject.setId(jObjFuelType.optInt("id"));
                fuelTankObject.setName(jObjFuelType.optString("name"));
                fuelTankObject.setItemCode(jObjFuelType.optString("item_code"));
                fuelTankObject.setPrice(jObjFuelType.optString("price"));
                fuelTankObject.setCompanyId(jObjFuelType.optString("company_id"));
                fuelTankObject.setCreatedAt(jObjFuelType.optString("created_at"));
                fuelTankObject.setUpdatedAt(jObjFuelType.optString("updated_at"));
                fuelTankObject.setCustomerVerified(jObjFuelType.optString("customer_verified"));
                // division_id ties a fuel type to a division. optInt gives 0 when the key is
                // missing or null.
                fuelTankObject.setDivisionId(jObjFuelType.optInt("division_id"));
                fuelTypesArrayList.add(fuelTankObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fuelTypesArrayList;
    }

    /**
     * getting company notification data
     */

    public static ArrayList<Notification> getNotifications(String result, Context context) {
        // Reads the messages array into Notification objects and drops coupon messages that have
        // no redemptions left. id, notes, reference_type, created_at and updated_at are read with
        // getString and are required: a message lacking one throws and ends the loop, returning
        // only the messages before it.
        ArrayList<Notification> notificationsArrayList = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(result);
            JSONArray jsonArrayMessages = jObj.optJSONArray("messages");
            for (int j = 0; j < jsonArrayMessages.length(); j++) {
                JSONObject jObjMessage = jsonArrayMessages.optJSONObject(j);
                Notification message = new Notification();
                // The id goes through getString and then parseInt, so both 17 and "17" work. A
                // JSON null gives the text "null", and parseInt throws NumberFormatException.
                message.setId(Integer.parseInt(jObjMessage.getString("id")));
                // order_id is optional. isNull reports true for both a missing key and a JSON
                // null, so both skip the setter.
                if (jObjMessage.has("order_id") && !jObjMessage.isNull("order_id")) {
                    message.setOrderID(Integer.parseInt(jObjMessage.getString("order_id")));
                }
                message.setNotes(jObjMessage.getString("notes"));
                message.setReferencType(jObjMessage.getString("reference_type"));
                message.setCreatedAt(jObjMessage.getString("created_at"));
                message.setUpdatedAt(jObjMessage.getString("updated_at"));
                // Every parsed message gets read state 1, whatever the server sent.
                message.setIsRead(1);

                JSONObject jsonObjectReference = jObjMessage.optJSONObject("reference");
                // When a reference object exists, the order id taken from it replaces the
                // top-level order_id set above, so the reference takes precedence.
                if (jsonObjectReference != null) {
                    message.setRedemptionLimit(jsonObjectReference.optInt("redemption_limit"));
                    message.setCouponRedemptionsCount(jsonObjectReference.optInt("coupon_redemptions_count"));
                    /**
                     * fall back to the reference id when no order id is given
                     * */
                    if (jsonObjectReference.has("order_id")) {
                        message.setOrderID(jsonObjectReference.optInt("order_id"));
                    } else {
                        message.setOrderID(jsonObjectReference.optInt("id"));
                    }
                }


                // An image value of the text "false" means no image and clears both the server URL
                // and the local path. Any other non-empty value is kept as the URL and passed to
                // NotificationDao.updateLocalPath, which runs a database call per message during
                // parsing.
                if (jObjMessage.optString("image") != null && jObjMessage.optString("image").equals("false")) {
                    message.setImageServerUrl("");
                    message.setImageLocalPath("");

                } else {
                    String imagePath = jObjMessage.optString("image");
                    message.setImageServerUrl(imagePath);
                    if (!TextUtils.isEmpty(imagePath)) {
                        NotificationDao notificationDao = new NotificationDao(context);
                        notificationDao.updateLocalPath(message, imagePath);

                    }
                }
                // Coupon messages, matched case-insensitively, are kept only while redemptions
                // remain. Example: limit 5 with count 3 is kept; limit 5 with count 5 is dropped;
                // limit 0 is dropped whatever the count. All other reference types are kept
                // unconditionally.
                if (jObjMessage.optString("reference_type") != null && jObjMessage.optString("reference_type").equalsIgnoreCase("Coupon")) {
                    if (message.getRedemptionLimit() != 0 && message.getRedemptionLimit() > message.getCouponRedemptionsCount())
                        notificationsArrayList.add(message);
                } else
                    notificationsArrayList.add(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationsArrayList;
    }

    /**
     * Converts a notes array into Notes objects and inserts each one into the local notes table as
     * it goes, so the database is updated even if the caller discards the list. A null array
     * throws on length and is caught, giving an empty list. A failure partway leaves the earlier
     * notes both inserted and returned.
     */
    public static ArrayList<Notes> getNotesFromQuoatation(JSONArray jsonArrayNotes, Context context) {
        ArrayList<Notes> notesArrayLList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArrayNotes.length(); i++) {
                JSONObject jsonObjectNotes = jsonArrayNotes.optJSONObject(i);
                Notes notes = new Notes();
                notes.setId(jsonObjectNotes.optInt("id"));
                notes.setCreatedAt(jsonObjectNotes.optString("created_at"));
                notes.setUpdatedAt(jsonObjectNotes.optString("updated_at"));
                notes.setMessage(jsonObjectNotes.optString("message"));
                // The owning quote id prefers quote_id and falls back to commentable_id when
                // quote_id is missing, zero or negative. Example: quote_id 12 gives 12; no
                // quote_id with commentable_id 30 gives 30; neither gives 0.
                int commentableId = jsonObjectNotes.optInt("quote_id");
                notes.setQuotationId(commentableId > 0 ? jsonObjectNotes.optInt("quote_id") : jsonObjectNotes.optInt("commentable_id"));
                notes.setEmployeeId(jsonObjectNotes.optInt("employee_id"));
                notes.setCustId(jsonObjectNotes.optInt("customer_id"));
                // A NotesDao is created per note. Whether a repeated id replaces or duplicates a
                // row is decided inside insertNotes.
                NotesDao notesDao = new NotesDao(context);
                notesDao.insertNotes(notes);
                notesArrayLList.add(notes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notesArrayLList;
    }

    /**
     * Parses and stores one note object. Unlike getNotesFromQuoatation, it takes the owner id from
     * commentable_id only and ignores quote_id, so a note carrying only quote_id is stored with
     * owner id 0.
     */
    public static Notes getSingleNotes(JSONObject jObj, Context context) {
        Notes notes = new Notes();
        try {

            notes.setId(jObj.optInt("id"));
            notes.setCreatedAt(jObj.optString("created_at"));
            notes.setUpdatedAt(jObj.optString("updated_at"));
            notes.setMessage(jObj.optString("message"));
            notes.setQuotationId(jObj.optInt("commentable_id"));
            notes.setEmployeeId(jObj.optInt("employee_id"));
            notes.setCustId(jObj.optInt("customer_id"));
            NotesDao notesDao = new NotesDao(context);
            notesDao.insertNotes(notes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return notes;
    }


    /**
     * Parses saved payment cards in one of two response shapes, chosen by commercePlatform. The
     * value authorize_net, in any case, reads profile.paymentProfiles; anything else reads a flat
     * cards array. In both shapes the first card is marked selected. A null commercePlatform
     * throws and yields an empty list.
     */
    public static ArrayList<CardDetail> getCardDetail(JSONObject jObj, String commercePlatform) {
        ArrayList<CardDetail> cardDetailsArrayList = new ArrayList<>();
        try {

            if (commercePlatform.equalsIgnoreCase("authorize_net")) {
                JSONObject jsonObjectProfile = jObj.optJSONObject("profile");
                // A missing profile or paymentProfiles throws and gives an empty list. A profile
                // entry lacking payment or creditCard stops the loop there, keeping the cards
                // before it.
                JSONArray jsonArrayPaymentProfiles = jsonObjectProfile.optJSONArray("paymentProfiles");
                for (int i = 0; i < jsonArrayPaymentProfiles.length(); i++) {
                    CardDetail cardDetail = new CardDetail();
                    JSONObject jsonObjectPaymentProfiles = jsonArrayPaymentProfiles.optJSONObject(i);
                    cardDetail.setCustPaymentProfieId(jsonObjectPaymentProfiles.optString("customerPaymentProfileId"));
                    JSONObject jsonObjectPayment = jsonObjectPaymentProfiles.optJSONObject("payment");
                    JSONObject jsonObjectCc = jsonObjectPayment.optJSONObject("creditCard");
                    // In this shape the cardNumber text goes into the token field. The customer
                    // profile id is set only on the first card, so later cards carry no profile
                    // id.
                    cardDetail.setToken(jsonObjectCc.optString("cardNumber"));
                    cardDetail.setExpiry(jsonObjectCc.optString("expirationDate"));
                    if (i == 0) {
                        cardDetail.setIsSelect(true);
                        cardDetail.setProfieId(jsonObjectProfile.optString("customerProfileId"));
                    }
                    cardDetailsArrayList.add(cardDetail);
                }
            } else {
                // The flat shape reads country and region, which getCardDetails does not.
                // getCardDetails reads address, city, postal and permission fields instead.
                JSONArray jsonArrayCardDetail = jObj.optJSONArray("cards");
                for (int i = 0; i < jsonArrayCardDetail.length(); i++) {
                    JSONObject jsonObjectCard = jsonArrayCardDetail.optJSONObject(i);
                    CardDetail cardDetail = new CardDetail();
                    if (i == 0) {
                        cardDetail.setIsSelect(true);
                    }
                    cardDetail.setConutry(jsonObjectCard.optString("country"));
                    cardDetail.setAccountId(jsonObjectCard.optString("acctid"));
                    cardDetail.setDefaultAccount(jsonObjectCard.optString("defaultacct"));
                    cardDetail.setAccountType(jsonObjectCard.optString("accttype"));
                    cardDetail.setToken(jsonObjectCard.optString("token"));
                    cardDetail.setProfieId(jsonObjectCard.optString("profileid"));
                    cardDetail.setName(jsonObjectCard.optString("name"));
                    cardDetail.setExpiry(jsonObjectCard.optString("expiry"));
                    cardDetail.setRegion(jsonObjectCard.optString("region"));
                    cardDetailsArrayList.add(cardDetail);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cardDetailsArrayList;
    }

    /**
     * Same two response shapes and branch rule as getCardDetail. For the flat cards array it reads
     * a different field set and sets the selection flag explicitly on every card: true for the
     * first, false for the rest.
     */
    public static ArrayList<CardDetail> getCardDetails(JSONObject jObj, String commercePlatform) {
        ArrayList<CardDetail> cardDetailsArrayList = new ArrayList<>();
        try {

            if (commercePlatform.equalsIgnoreCase("authorize_net")) {
                JSONObject jsonObjectProfile = jObj.optJSONObject("profile");
                JSONArray jsonArrayPaymentProfiles = jsonObjectProfile.optJSONArray("paymentProfiles");
                for (int i = 0; i < jsonArrayPaymentProfiles.length(); i++) {
                    CardDetail cardDetail = new CardDetail();
                    JSONObject jsonObjectPaymentProfiles = jsonArrayPaymentProfiles.optJSONObject(i);
                    cardDetail.setCustPaymentProfieId(jsonObjectPaymentProfiles.optString("customerPaymentProfileId"));
                    JSONObject jsonObjectPayment = jsonObjectPaymentProfiles.optJSONObject("payment");
                    JSONObject jsonObjectCc = jsonObjectPayment.optJSONObject("creditCard");
                    cardDetail.setToken(jsonObjectCc.optString("cardNumber"));
                    cardDetail.setExpiry(jsonObjectCc.optString("expirationDate"));
                    if (i == 0) {
                        cardDetail.setIsSelect(true);
                        cardDetail.setProfieId(jsonObjectProfile.optString("customerProfileId"));
                    }
                    cardDetailsArrayList.add(cardDetail);
                }
            } else {
                JSONArray jsonArrayCardDetail = jObj.optJSONArray("cards");
                for (int i = 0; i < jsonArrayCardDetail.length(); i++) {
                    JSONObject jsonObjectCard = jsonArrayCardDetail.optJSONObject(i);
                    CardDetail cardDetail = new CardDetail();
                    if (i == 0) {
                        cardDetail.setIsSelect(true);
                    } else {
                        cardDetail.setIsSelect(false);
                    }
                    // These extra fields (gsacard, auoptout, postal, cofpermission) are copied as
                    // raw strings and not interpreted here.
                    cardDetail.setGsacard(jsonObjectCard.optString("gsacard"));
                    cardDetail.setAddress(jsonObjectCard.optString("address"));
                    cardDetail.setCity(jsonObjectCard.optString("city"));
                    cardDetail.setAccountId(jsonObjectCard.optString("acctid"));
                    cardDetail.setDefaultAccount(jsonObjectCard.optString("defaultacct"));
                    cardDetail.setAccountType(jsonObjectCard.optString("accttype"));
                    cardDetail.setToken(jsonObjectCard.optString("token"));
                    cardDetail.setProfieId(jsonObjectCard.optString("profileid"));
                    cardDetail.setName(jsonObjectCard.optString("name"));
                    cardDetail.setAuoptout(jsonObjectCard.optString("auoptout"));
                    cardDetail.setPostal(jsonObjectCard.optString("postal"));
                    cardDetail.setExpiry(jsonObjectCard.optString("expiry"));
                    cardDetail.setCofpermission(jsonObjectCard.optString("cofpermission"));
                    cardDetailsArrayList.add(cardDetail);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cardDetailsArrayList;
    }

    /**
     * Overload for responses that use only the flat cards array. The field mapping matches the
     * non-authorize_net branch of the two-argument version, with the first card preselected. A
     * missing cards array gives an empty list.
     */
    public static ArrayList<CardDetail> getCardDetail(JSONObject jObj) {
        ArrayList<CardDetail> cardDetailsArrayList = new ArrayList<>();
        try {
            JSONArray jsonArrayCardDetail = jObj.optJSONArray("cards");
            for (int i = 0; i < jsonArrayCardDetail.length(); i++) {
                JSONObject jsonObjectCard = jsonArrayCardDetail.optJSONObject(i);
                CardDetail cardDetail = new CardDetail();
                if (i == 0) {
                    cardDetail.setIsSelect(true);
                }
                cardDetail.setConutry(jsonObjectCard.optString("country"));
                cardDetail.setAccountId(jsonObjectCard.optString("acctid"));
                cardDetail.setDefaultAccount(jsonObjectCard.optString("defaultacct"));
                cardDetail.setAccountType(jsonObjectCard.optString("accttype"));
                cardDetail.setToken(jsonObjectCard.optString("token"));
                cardDetail.setProfieId(jsonObjectCard.optString("profileid"));
                cardDetail.setName(jsonObjectCard.optString("name"));
                cardDetail.setExpiry(jsonObjectCard.optString("expiry"));
                cardDetail.setRegion(jsonObjectCard.optString("region"));
                cardDetailsArrayList.add(cardDetail);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cardDetailsArrayList;
    }


    /**
     * Reads propotional_fuel_prices into PropotionalPrice rows, keeping every price and surcharge
     * as a string. A missing array throws on length and returns an empty list; a null element ends
     * the loop, keeping the rows before it.
     */
    public static ArrayList<PropotionalPrice> getProptionalPrices(JSONObject jObj) {
        ArrayList<PropotionalPrice> propotionalPricesArrayList = new ArrayList<>();
        try {
            JSONArray jsonArrayPrices = jObj.optJSONArray("propotional_fuel_prices");
            for (int i = 0; i < jsonArrayPrices.length(); i++) {
                JSONObject jsonObjectPrice = jsonArrayPrices.optJSONObject(i);
                PropotionalPrice propotionalPrice = new PropotionalPrice();
                propotionalPrice.setId(jsonObjectPrice.optInt("id"));
                propotionalPrice.setCompanyId(jsonObjectPrice.optInt("company_id"));
                propotionalPrice.setSteadyPrice(jsonObjectPrice.optString("steady_price"));
                propotionalPrice.setMaxPrice(jsonObjectPrice.optString("maximum_price"));
                propotionalPrice.setMinPrice(jsonObjectPrice.optString("minimum_price"));
                // fuel_type_id links each row to a fuel type; optInt gives 0 when it is missing.
                propotionalPrice.setFuelTypeId(jsonObjectPrice.optInt("fuel_type_id"));
                propotionalPrice.setCreatedAt(jsonObjectPrice.optString("created_at"));
                propotionalPrice.setUpdatedAt(jsonObjectPrice.optString("updated_at"));
                propotionalPrice.setMinimumSurcharge(jsonObjectPrice.optString("minimum_surcharge"));
                propotionalPrice.setMaximumSurcharge(jsonObjectPrice.optString("maximum_surcharge"));

                propotionalPricesArrayList.add(propotionalPrice);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return propotionalPricesArrayList;
    }

    /**
     * Reads range_fuel_prices into RangeFuelPrice rows, each holding ppg and a gallon start/end
     * range for one fuel type. The bounds stay as strings, so nothing here checks that a start
     * lies below its end or that ranges for one fuel type do not overlap.
     */
    public static ArrayList<RangeFuelPrice> getRangeFuelPrices(JSONObject jObj) {
        ArrayList<RangeFuelPrice> rangeFuelPriceArraryList = new ArrayList<>();
        try {
            JSONArray jsonArrayRangeFuelPrices = jObj.optJSONArray("range_fuel_prices");
            for (int i = 0; i < jsonArrayRangeFuelPrices.length(); i++) {
                JSONObject jsonObjectRangeFuelPrices = jsonArrayRangeFuelPrices.optJSONObject(i);
                RangeFuelPrice rangeFuelPrice = new RangeFuelPrice();
                rangeFuelPrice.setId(jsonObjectRangeFuelPrices.optInt("id"));
                rangeFuelPrice.setPpg(jsonObjectRangeFuelPrices.optString("ppg"));
                rangeFuelPrice.setGallonStartRange(jsonObjectRangeFuelPrices.optString("gallon_start_range"));
                rangeFuelPrice.setGallonEndRange(jsonObjectRangeFuelPrices.optString("gallon_end_range"));
                rangeFuelPrice.setFuelTypeId(jsonObjectRangeFuelPrices.optInt("fuel_type_id"));
                rangeFuelPrice.setCreatedAt(jsonObjectRangeFuelPrices.optString("created_at"));
                rangeFuelPrice.setUpdatedAt(jsonObjectRangeFuelPrices.optString("updated_at"));

                rangeFuelPriceArraryList.add(rangeFuelPrice);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rangeFuelPriceArraryList;
    }

    /**
     * Parses a top-level array of propane cylinder types with size, price, colour code and image
     * URL. The URL sits two levels down, under avatar.avatar.url, and both levels are required: if
     * either object is missing, the lookup throws and every cylinder after it is lost.
     */
    public static ArrayList<PropaneCylinder> parsePropaneCylinder(Context context, String result) {
        ArrayList<PropaneCylinder> propaneCylindersArrayList = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(result);
            // The whole response is logged at error level before parsing, whatever its size.
            Log.e("result", "==>" + result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObjectPropaneCylinder = jArray.optJSONObject(i);
                PropaneCylinder propaneCylinder = new PropaneCylinder();
                propaneCylinder.setId(jsonObjectPropaneCylinder.optInt("id"));
                propaneCylinder.setTankSize(jsonObjectPropaneCylinder.optString("tank_size"));
                propaneCylinder.setPrice(jsonObjectPropaneCylinder.optString("price"));
                propaneCylinder.setColorCode(jsonObjectPropaneCylinder.optString("background_colour"));
                propaneCylinder.setCreatedAt(jsonObjectPropaneCylinder.optString("created_at"));
                propaneCylinder.setUpdatedAt(jsonObjectPropaneCylinder.optString("updated_at"));

                JSONObject jsonObjectAvatar = jsonObjectPropaneCylinder.optJSONObject("avatar");
                JSONObject jsonObjectAvatar2nd = jsonObjectAvatar.optJSONObject("avatar");
                propaneCylinder.setAvatarUrl(jsonObjectAvatar2nd.optString("url"));

                AddressDao addressDao = new AddressDao(context);
                addressDao.getAddress();

                propaneCylindersArrayList.add(propaneCylinder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return propaneCylindersArrayList;
    }

    /**
     * Converts county/state/city rows into CountyStateData. Each text field is trimmed, the state
     * is upper-cased, and the literal null text, in any case, becomes "". Example: {"county":"
     * Kent ","state":" de ","city":"null"} gives "Kent", "DE" and "". The rows go to
     * insertCountyStateData in one call after the loop, and only when saveDB is false.
     */
    public static ArrayList<CountyStateData> getCountyStateData(Context context, JSONArray jsonArrayCountyStates, Boolean saveDB) {
        ArrayList<CountyStateData> countyStateDatasArrayList = new ArrayList<>();
        try {
            CountyStateDataDao countyStateDataDao = new CountyStateDataDao(context);

            for (int i = 0; i < jsonArrayCountyStates.length(); i++) {
                JSONObject jsonObjectCountyStates = jsonArrayCountyStates.optJSONObject(i);
                CountyStateData countyStateData = new CountyStateData();
                countyStateData.setId(jsonObjectCountyStates.optInt("id"));
                countyStateData.setCounty(jsonObjectCountyStates.optString("county").trim() != null && !jsonObjectCountyStates.optString("county").trim().equalsIgnoreCase("null") ? jsonObjectCountyStates.optString("county").trim() : "");
                // toUpperCase uses the device's default locale, so on a Turkish-locale device a
                // state "in" becomes "İN" rather than "IN".
                countyStateData.setState(jsonObjectCountyStates.optString("state").trim() != null && !jsonObjectCountyStates.optString("state").trim().equalsIgnoreCase("null") ? jsonObjectCountyStates.optString("state").trim().toUpperCase() : "");
                countyStateData.setCity(jsonObjectCountyStates.optString("city").trim() != null && !jsonObjectCountyStates.optString("city").trim().equalsIgnoreCase("null") ? jsonObjectCountyStates.optString("city").trim() : "");
                countyStateData.setCreatedAt(jsonObjectCountyStates.optString("created_at"));
                countyStateData.setUpdatedAt(jsonObjectCountyStates.optString("updated_at"));
                countyStateDatasArrayList.add(countyStateData);
            }

            // saveDB is a boxed Boolean. Passing null makes the negation throw a
            // NullPointerException, which the catch absorbs, so the parsed rows are returned
            // without being stored.
            if (!saveDB) {
                countyStateDataDao.insertCountyStateData(countyStateDatasArrayList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return countyStateDatasArrayList;
    }


    /**
     * Parses a top-level array of vehicle sizes and refills the local vehicle size table from it.
     * The table is cleared only after the text has parsed as an array, so invalid JSON leaves
     * stored sizes intact. A failure after clearing leaves the table with whatever was inserted
     * before it.
     */
    public static ArrayList<VehicleSize> getVehicleSizeData(Context context, String result) {
        ArrayList<VehicleSize> vehicleSize = new ArrayList<>();
        try {
            VehicleSizeDao vehicleSizeDao = new VehicleSizeDao(context);
            JSONArray jArray = new JSONArray(result);
            vehicleSizeDao.clearTable();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.optJSONObject(i);
                VehicleSize vehicleSizeObj = new VehicleSize();
                vehicleSizeObj.setId(jObject.optInt("id"));
                vehicleSizeObj.setName(jObject.optString("name"));
                vehicleSizeObj.setTankSize(jObject.optString("tank_size"));
                vehicleSizeObj.setCreatedAt(jObject.optString("created_at"));
                vehicleSizeObj.setUpdatedAt(jObject.optString("updated_at"));
                vehicleSize.add(vehicleSizeObj);
                vehicleSizeDao.insertVehicleData(vehicleSize);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vehicleSize;
    }

    /**
     * Reads the divisions array into Division objects with contact details and a comma-joined
     * delivery location list. Example: ["12345","12346"] becomes "12345,12346,", and a division
     * without delivery_location gets "". A missing divisions array throws on length and gives an
     * empty list.
     */
    public static ArrayList<Division> getDivisions(String result) {

        ArrayList<Division> divisionArrayList = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(result);
            JSONArray jsonArrayDivision = jObj.optJSONArray("divisions");
            for (int i = 0; i < jsonArrayDivision.length(); i++) {
                // getJSONObject throws for a non-object element. The catch then returns only the
                // divisions before it.
                JSONObject jsonObjectDivision = jsonArrayDivision.getJSONObject(i);
                Division divisionObj = new Division();
                divisionObj.setId(jsonObjectDivision.optInt("id"));
                divisionObj.setName(jsonObjectDivision.optString("name"));
                divisionObj.setPhoneNumber(jsonObjectDivision.optString("phone_number"));
                divisionObj.setStreetAddress(jsonObjectDivision.optString("address"));
                divisionObj.setEmail(jsonObjectDivision.optString("email"));
                divisionObj.setCity(jsonObjectDivision.optString("city"));
                divisionObj.setState(jsonObjectDivision.optString("state"));


                StringBuilder stringBuilderDelLocation = new StringBuilder();
                JSONArray jsonArrayDelLocation = jsonObjectDivision.optJSONArray("delivery_location");
                if (jsonArrayDelLocation != null) {
                    int length2 = jsonArrayDelLocation.length();
                    for (int j = 0; j < length2; j++) {
                        stringBuilderDelLocation.append(jsonArrayDelLocation.optString(j)).append(",");
                    }
                }
                divisionObj.setDeliveryLocations(stringBuilderDelLocation.toString());

                divisionObj.setCreatedAt(jsonObjectDivision.optString("created_at"));
                divisionObj.setUpdatedAt(jsonObjectDivision.optString("updated_at"));
                divisionArrayList.add(divisionObj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return divisionArrayList;
    }

    /**
     * Produces one row per setting per division, each tagged with the division id.
     * division_setting is required for every division. The payment type and
     * invoice title broadcasts go out once per division, so n divisions send 2n broadcasts and the
     * last division's values arrive last.
     */
    public static ArrayList<DivisionSettings> getDivisionSettings(String result, Context context) {

        // Each division adds 15 rows in a fixed order: tank size, gauge, payment type, payment,
        // radio options, two cylinder fees, minimum gallons, invoice title, delivery schedule,
        // tank location, delivery days and three same-day settings. Two divisions give 30 rows.
        // Only JSONException is caught, so a null division_setting raises a NullPointerException
        // that leaves this method.
        ArrayList<DivisionSettings> divisionSettingsArrayList = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(result);
            JSONArray jsonArrayDivision = jObj.optJSONArray("divisions");
            for (int i = 0; i < jsonArrayDivision.length(); i++) {
                JSONObject jsonObjectDivision = jsonArrayDivision.getJSONObject(i);
                JSONObject jsonObjectDivisionSettings = jsonObjectDivision.optJSONObject("division_setting");


                StringBuilder stringBuilderTankSize = new StringBuilder();
                StringBuilder stringBuilderTankGauge = new StringBuilder();
                StringBuilder stringBuilderPaymentType = new StringBuilder();
                StringBuilder stringBuilderDeliveryDays = new StringBuilder();
                StringBuilder radioButtonsListStrig = new StringBuilder();


                //TankSize
                JSONArray jsonArrayTankSize = jsonObjectDivisionSettings.optJSONArray(Constants.PROPANE_TANK_SIZE);
                // Unlike the company parser, every array here is null-checked, so a division
                // missing an array still gets that row, with an empty value.
                if (jsonArrayTankSize != null) {
                    int length = jsonArrayTankSize.length();
                    for (int j = 0; j < length; j++) {
                        stringBuilderTankSize.append(jsonArrayTankSize.optString(j)).append(",");
                    }
                }
                DivisionSettings divisionSettingsObj = new DivisionSettings();
                divisionSettingsObj.setDivisonId(jsonObjectDivision.optInt("id"));
                divisionSettingsObj.setDropDownName(Constants.PROPANE_TANK_SIZE);
                divisionSettingsObj.setGetDropDownValue(stringBuilderTankSize.toString());
                // The first six rows and the delivery days row take their timestamps from the
                // division object; all other rows take them from division_setting. Timestamps can
                // therefore differ between rows of one division.
                divisionSettingsObj.setCreatedAt(jsonObjectDivision.optString("created_at"));
                divisionSettingsObj.setUpdatedAt(jsonObjectDivision.optString("updated_at"));
                divisionSettingsArrayList.add(divisionSettingsObj);


                //TankGauge
                JSONArray jsonArrayTankGauge = jsonObjectDivisionSettings.optJSONArray(Constants.TANK_GAUGE);
                if (jsonArrayTankGauge != null) {
                    int length2 = jsonArrayTankGauge.length();
                    for (int j = 0; j < length2; j++) {
                        stringBuilderTankGauge.append(jsonArrayTankGauge.optString(j)).append(",");
                    }
                }
                // Logs the joined gauge list at info level once per division.
                Log.i("tankGauge===>", stringBuilderTankGauge.toString());
                DivisionSettings divisionSettingsObjTankGauge = new DivisionSettings();
                divisionSettingsObjTankGauge.setDivisonId(jsonObjectDivision.optInt("id"));
                divisionSettingsObjTankGauge.setDropDownName(Constants.TANK_GAUGE);
                divisionSettingsObjTankGauge.setGetDropDownValue(stringBuilderTankGauge.toString());
                divisionSettingsObjTankGauge.setCreatedAt(jsonObjectDivision.optString("created_at"));
                divisionSettingsObjTankGauge.setUpdatedAt(jsonObjectDivision.optString("updated_at"));
                divisionSettingsArrayList.add(divisionSettingsObjTankGauge);

                //PaymentType
                JSONArray jsonArrayPayType = jsonObjectDivisionSettings.optJSONArray(Constants.PAYMENT_TYPE);
                if (jsonArrayPayType != null) {
                    int length2 = jsonArrayPayType.length();
                    for (int j = 0; j < length2; j++) {
                        stringBuilderPaymentType.append(jsonArrayPayType.optString(j)).append(",");
                    }
                }
                DivisionSettings divisionSettingsObjPayType = new DivisionSettings();
                divisionSettingsObjPayType.setDivisonId(jsonObjectDivision.optInt("id"));
                divisionSettingsObjPayType.setDropDownName(Constants.PAYMENT_TYPE);
                divisionSettingsObjPayType.setGetDropDownValue(stringBuilderPaymentType.toString());
                divisionSettingsObjPayType.setCreatedAt(jsonObjectDivision.optString("created_at"));
                divisionSettingsObjPayType.setUpdatedAt(jsonObjectDivision.optString("updated_at"));
                divisionSettingsArrayList.add(divisionSettingsObjPayType);


                DivisionSettings divisionSettingsObjPaymentInfo = new DivisionSettings();
                divisionSettingsObjPaymentInfo.setDivisonId(jsonObjectDivision.optInt("id"));
                divisionSettingsObjPaymentInfo.setDropDownName(Constants.PAYMENT);
                divisionSettingsObjPaymentInfo.setGetDropDownValue(getJsonStringValid(jsonObjectDivisionSettings.optString(Constants.PAYMENT)));
                divisionSettingsObjPaymentInfo.setCreatedAt(jsonObjectDivision.optString("created_at"));
                divisionSettingsObjPaymentInfo.setUpdatedAt(jsonObjectDivision.optString("updated_at"));
                divisionSettingsArrayList.add(divisionSettingsObjPaymentInfo);

                // The option array is null-checked inside this try, so a missing list yields a row
                // with an empty value instead of reaching the catch.
                try {
                    JSONArray radioButtonList = jsonObjectDivisionSettings.optJSONArray(Constants.RADIO_BUTTON_OPTIONS);
                    if (radioButtonList != null) {
                        int length2 = radioButtonList.length();
                        for (int j = 0; j < length2; j++) {
                            radioButtonsListStrig.append(radioButtonList.optString(j)).append(",");
                        }
                    }
                    DivisionSettings divisionSettingsradioButtonListObj = new DivisionSettings();
                    divisionSettingsradioButtonListObj.setDivisonId(jsonObjectDivision.optInt("id"));
                    divisionSettingsradioButtonListObj.setDropDownName(Constants.RADIO_BUTTON_OPTIONS);
                    divisionSettingsradioButtonListObj.setGetDropDownValue(radioButtonsListStrig.toString());
                    divisionSettingsradioButtonListObj.setCreatedAt(jsonObjectDivision.optString("created_at"));
                    divisionSettingsradioButtonListObj.setUpdatedAt(jsonObjectDivision.optString("updated_at"));
                    divisionSettingsArrayList.add(divisionSettingsradioButtonListObj);
                } catch (Exception e) {
                    Log.e("radiobuttonslist", "==>" + radioButtonsListStrig);
                }

                DivisionSettings companySettingsObjDelSmall = new DivisionSettings();
                companySettingsObjDelSmall.setDivisonId(jsonObjectDivision.optInt("id"));
                companySettingsObjDelSmall.setDropDownName(Constants.DELIVERY_SMALL_CYLINDER_FEE);
                companySettingsObjDelSmall.setGetDropDownValue(getJsonStringValid(jsonObjectDivisionSettings.optString(Constants.DELIVERY_SMALL_CYLINDER_FEE)));
                companySettingsObjDelSmall.setCreatedAt(jsonObjectDivision.optString("created_at"));
                companySettingsObjDelSmall.setUpdatedAt(jsonObjectDivision.optString("updated_at"));
                divisionSettingsArrayList.add(companySettingsObjDelSmall);

                DivisionSettings companySettingsObjDelLarge = new DivisionSettings();
                companySettingsObjDelLarge.setDivisonId(jsonObjectDivision.optInt("id"));
                companySettingsObjDelLarge.setDropDownName(Constants.DELIVERY_LARGE_CYLINDER_FEE);
                companySettingsObjDelLarge.setGetDropDownValue(getJsonStringValid(jsonObjectDivisionSettings.optString(Constants.DELIVERY_LARGE_CYLINDER_FEE)));
                companySettingsObjDelLarge.setCreatedAt(jsonObjectDivisionSettings.optString("created_at"));
                companySettingsObjDelLarge.setUpdatedAt(jsonObjectDivisionSettings.optString("updated_at"));
                divisionSettingsArrayList.add(companySettingsObjDelLarge);


                DivisionSettings companySettingsObjMinGallons = new DivisionSettings();
                companySettingsObjMinGallons.setDivisonId(jsonObjectDivision.optInt("id"));
                companySettingsObjMinGallons.setDropDownName(Constants.MINIMUM_GALLONS);
                companySettingsObjMinGallons.setGetDropDownValue(getJsonStringValid(jsonObjectDivisionSettings.optString(Constants.MINIMUM_GALLONS)));
                companySettingsObjMinGallons.setCreatedAt(jsonObjectDivisionSettings.optString("created_at"));
                companySettingsObjMinGallons.setUpdatedAt(jsonObjectDivisionSettings.optString("updated_at"));
                divisionSettingsArrayList.add(companySettingsObjMinGallons);


                /**
                 * invoice_title
                 */
                DivisionSettings divisionSettingsObjInvoice = new DivisionSettings();
                divisionSettingsObjInvoice.setDivisonId(jsonObjectDivision.optInt("id"));
                divisionSettingsObjInvoice.setDropDownName("invoice_title");
                divisionSettingsObjInvoice.setGetDropDownValue(getJsonStringValid(jsonObjectDivisionSettings.optString("invoice_title")));
                divisionSettingsObjInvoice.setCreatedAt(jsonObjectDivisionSettings.optString("created_at"));
                divisionSettingsObjInvoice.setUpdatedAt(jsonObjectDivisionSettings.optString("updated_at"));
                divisionSettingsArrayList.add(divisionSettingsObjInvoice);

                /**
                 * delivery_scheduled
                 */
                divisionSettingsObjInvoice = new DivisionSettings();
                divisionSettingsObjInvoice.setDivisonId(jsonObjectDivision.optInt("id"));
                divisionSettingsObjInvoice.setDropDownName("delivery_scheduled");
                divisionSettingsObjInvoice.setGetDropDownValue(getJsonStringValid(jsonObjectDivisionSettings.optString("delivery_scheduled")));
                divisionSettingsObjInvoice.setCreatedAt(jsonObjectDivisionSettings.optString("created_at"));
                divisionSettingsObjInvoice.setUpdatedAt(jsonObjectDivisionSettings.optString("updated_at"));
                divisionSettingsArrayList.add(divisionSettingsObjInvoice);

                /**
                 * send broadcast with the payment type
                 */
                Intent notificationIntent = new Intent();
                // PAYMENT_TYPE holds an array here too, so optString sends its JSON text, e.g.
                // ["Cash","Card"], rather than the comma-joined value stored in the row above.
                notificationIntent.setAction("com.example.ACTION_CUSTOFFER");
                notificationIntent.putExtra("type", getJsonStringValid(jsonObjectDivisionSettings.optString(Constants.PAYMENT_TYPE)));
                context.sendBroadcast(notificationIntent);

                /**
                 * send broadcast with the invoice title
                 */
                Intent estIntent = new Intent();
                estIntent.setAction("com.example.ACTION_ESTIMATE");
                estIntent.putExtra("type", getJsonStringValid(jsonObjectDivisionSettings.optString("invoice_title")));
                context.sendBroadcast(estIntent);

                PreferenceManager.getDefaultSharedPreferences(context).edit();


                /**
                 * yes or no tank location by division.
                 */
                DivisionSettings divisionSettingsTankLocation = new DivisionSettings();
                divisionSettingsTankLocation.setDivisonId(jsonObjectDivision.optInt("id"));
                divisionSettingsTankLocation.setDropDownName(Constants.TANK_LOCATION);
                divisionSettingsTankLocation.setGetDropDownValue(getJsonStringValid(jsonObjectDivisionSettings.optString(Constants.TANK_LOCATION)));
                divisionSettingsTankLocation.setCreatedAt(jsonObjectDivisionSettings.optString("created_at"));
                divisionSettingsTankLocation.setUpdatedAt(jsonObjectDivisionSettings.optString("updated_at"));
                divisionSettingsArrayList.add(divisionSettingsTankLocation);

                // delivery_days is an object keyed by day, and only keys whose value reads "true",
                // in any case, are joined, in the object's key iteration order. Example:
                // {"monday":true,"sunday":false,"friday":"TRUE"} gives "monday,friday,". A JSON
                // null value reads as "null" and is skipped.
                JSONObject deliveryDays = jsonObjectDivisionSettings.optJSONObject("delivery_days");

                /**
                 * delivery days enabled for the division
                 */
                if (deliveryDays != null) {
                    Iterator<String> keys = deliveryDays.keys();
                    // The loop runs length() times and calls next() each time; both come from the
                    // same object, so each key is visited exactly once.
                    int length2 = deliveryDays.length();
                    for (int j = 0; j < length2; j++) {
                        String nextKey = keys.next().toString();
                        if (deliveryDays.getString(nextKey).equalsIgnoreCase("true")) {
                            stringBuilderDeliveryDays.append(nextKey).append(",");
                        }
                    }
                }
                // The delivery days row is added even when delivery_days is absent, with an empty
                // value, so readers see a row for every division.
                DivisionSettings companySettingsObjDeliveryDays = new DivisionSettings();
                companySettingsObjDeliveryDays.setDivisonId(jsonObjectDivision.optInt("id"));
                companySettingsObjDeliveryDays.setDropDownName("delivery_days");
                companySettingsObjDeliveryDays.setGetDropDownValue(stringBuilderDeliveryDays.toString());
                companySettingsObjDeliveryDays.setCreatedAt(jsonObjectDivision.optString("created_at"));
                companySettingsObjDeliveryDays.setUpdatedAt(jsonObjectDivision.optString("updated_at"));
                divisionSettingsArrayList.add(companySettingsObjDeliveryDays);

                /**
                 * same day delivery true or false
                 */
                DivisionSettings companySettingsObjDeliverySameDay = new DivisionSettings();
                // The three same-day settings are stored as separate scalar rows, each passed
                // through getJsonStringValid so an unset value is "".
                companySettingsObjDeliverySameDay.setDivisonId(jsonObjectDivision.optInt("id"));
                companySettingsObjDeliverySameDay.setDropDownName("same_day_delivery");
                companySettingsObjDeliverySameDay.setGetDropDownValue(getJsonStringValid(jsonObjectDivisionSettings.optString("same_day_delivery")));
                companySettingsObjDeliverySameDay.setCreatedAt(jsonObjectDivisionSettings.optString("created_at"));
                companySettingsObjDeliverySameDay.setUpdatedAt(jsonObjectDivisionSettings.optString("updated_at"));
                divisionSettingsArrayList.add(companySettingsObjDeliverySameDay);

                /**
                 * same day delivery fee amount
                 */
                DivisionSettings companySettingsObjTax = new DivisionSettings();
                companySettingsObjTax.setDivisonId(jsonObjectDivision.optInt("id"));
                companySettingsObjTax.setDropDownName("same_day_fee_amount");
                companySettingsObjTax.setGetDropDownValue(getJsonStringValid(jsonObjectDivisionSettings.optString("same_day_fee_amount")));
                companySettingsObjTax.setCreatedAt(jsonObjectDivisionSettings.optString("created_at"));
                companySettingsObjTax.setUpdatedAt(jsonObjectDivisionSettings.optString("updated_at"));
                divisionSettingsArrayList.add(companySettingsObjTax);

                /***
                 * same day delivery fee
                 */
                DivisionSettings companySettingsObjFee = new DivisionSettings();
                companySettingsObjFee.setDivisonId(jsonObjectDivision.optInt("id"));
                companySettingsObjFee.setDropDownName("same_day_delivery_fee");
                companySettingsObjFee.setGetDropDownValue(getJsonStringValid(jsonObjectDivisionSettings.optString("same_day_delivery_fee")));
                companySettingsObjFee.setCreatedAt(jsonObjectDivisionSettings.optString("created_at"));
                companySettingsObjFee.setUpdatedAt(jsonObjectDivisionSettings.optString("updated_at"));
                divisionSettingsArrayList.add(companySettingsObjFee);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return divisionSettingsArrayList;
    }

    /**
     * Walks every order in a top-level array and every entry of its scheduled_deliveries, writing
     * each entry's fields into one ScheduledDeliveries object. The returned object therefore holds
     * the values of the last entry of the last order reached. Only JSONException is caught, so an
     * order without the array raises a NullPointerException in the caller.
     */
    public static ScheduledDeliveries getScheduledDeliveries(String result) {

        ScheduledDeliveries scheduledDeliveries = new ScheduledDeliveries();
        OrderDelivery orderDelivery = new OrderDelivery();
        try {
            JSONArray jObj = new JSONArray(result);
            for (int i = 0; i < jObj.length(); i++) {
                JSONObject jObjOrder = jObj.getJSONObject(i);
                JSONArray scheduled_deliveries = jObjOrder.optJSONArray("scheduled_deliveries");

                for (int j = 0; j < scheduled_deliveries.length(); j++) {
                    JSONObject jObjDelivery = scheduled_deliveries.getJSONObject(j);
                    scheduledDeliveries.setId(jObjDelivery.optInt("id"));
                    scheduledDeliveries.setFuel_name(jObjDelivery.optString("fuel_name"));
                    scheduledDeliveries.setGallons_delivered(jObjDelivery.optString("gallons_delivered"));
                    scheduledDeliveries.setCreated_at(jObjDelivery.optString("created_at"));
                    scheduledDeliveries.setUpdated_at(jObjDelivery.optString("updated_at"));
                    scheduledDeliveries.setGallons_requested(jObjDelivery.optString("gallons_requested"));
                    scheduledDeliveries.setStatus(jObjDelivery.optString("status"));
                    orderDelivery.setScheduledDeliveries(getScheduledDeliveriesList(scheduled_deliveries));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return scheduledDeliveries;
    }

    /**
     * Single-order form of getScheduledDeliveries: every entry of the order's scheduled_deliveries
     * is written into the same object, so the result holds the last entry's values, or no values
     * for an empty array.
     */
    public static ScheduledDeliveries getScheduledDelivery(String result) {

        ScheduledDeliveries scheduledDeliveries = new ScheduledDeliveries();
        OrderDelivery orderDelivery = new OrderDelivery();
        try {
            JSONObject jObjOrder = new JSONObject(result);
            JSONArray scheduled_deliveries = jObjOrder.optJSONArray("scheduled_deliveries");

            for (int j = 0; j < scheduled_deliveries.length(); j++) {
                JSONObject jObjDelivery = scheduled_deliveries.getJSONObject(j);
                scheduledDeliveries.setId(jObjDelivery.optInt("id"));
                scheduledDeliveries.setFuel_name(jObjDelivery.optString("fuel_name"));
                scheduledDeliveries.setGallons_delivered(jObjDelivery.optString("gallons_delivered"));
                scheduledDeliveries.setCreated_at(jObjDelivery.optString("created_at"));
                scheduledDeliveries.setUpdated_at(jObjDelivery.optString("updated_at"));
                scheduledDeliveries.setGallons_requested(jObjDelivery.optString("gallons_requested"));
                scheduledDeliveries.setStatus(jObjDelivery.optString("status"));
                orderDelivery.setScheduledDeliveries(getScheduledDeliveriesList(scheduled_deliveries));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return scheduledDeliveries;
    }

    /**
     * Maps a scheduled_deliveries array to a list with one ScheduledDeliveries per entry, in array
     * order. A null array, passed when an order lacks the key, throws on length and is caught,
     * giving an empty list. A null element ends the loop and keeps the entries before it.
     */
    public static ArrayList<ScheduledDeliveries> getScheduledDeliveriesList(JSONArray scheduled_deliveries) {
        ArrayList<ScheduledDeliveries> scheduledDeliveriesList = new ArrayList<>();
        try {
            for (int j = 0; j < scheduled_deliveries.length(); j++) {
                JSONObject jObjDelivery = scheduled_deliveries.optJSONObject(j);
                ScheduledDeliveries scheduledDeliveries = new ScheduledDeliveries();
                scheduledDeliveries.setId(jObjDelivery.optInt("id"));
                scheduledDeliveries.setFuel_name(jObjDelivery.optString("fuel_name"));
                scheduledDeliveries.setGallons_delivered(jObjDelivery.optString("gallons_delivered"));
                scheduledDeliveries.setCreated_at(jObjDelivery.optString("created_at"));
                scheduledDeliveries.setUpdated_at(jObjDelivery.optString("updated_at"));
                scheduledDeliveries.setGallons_requested(jObjDelivery.optString("gallons_requested"));
                scheduledDeliveries.setStatus(jObjDelivery.optString("status"));
                scheduledDeliveriesList.add(scheduledDeliveries);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return scheduledDeliveriesList;
    }

    /**
     * Parses a single bare order object with the same mapping as one element of getOrders. The
     * OrderDelivery is created before the try and returned even when parsing fails partway, so a
     * failed parse returns a sparse object rather than null.
     */
    public static OrderDelivery getOrder(String result, Context context) {
        OrderDelivery quatationObj;
        ArrayList<OrderDelivery> quatationArryList = new ArrayList<>();
        quatationObj = new OrderDelivery();
        try {

            JSONObject jObj = new JSONObject(result);
            // billing_address is required through getJSONObject. If it is absent, the order
            // returns with no fields set.
            JSONObject jsonObjectBilling = jObj.getJSONObject("billing_address");

            quatationObj.setSpecialDiscount(jObj.optString("special_discount"));
            quatationObj.setDeliveryDay(jObj.optString("delivery_date"));
            quatationObj.setTankFillLocation(jObj.optString("tank_fill_location"));
            Log.i("dlocation==>", quatationObj.getTankFillLocation());
            quatationObj.setServerId(jObj.optInt("id"));
            quatationObj.setCreatedAt(jObj.optString("created_at"));
            quatationObj.setUpdatedAt(jObj.optString("updated_at"));
            quatationObj.setOrderNote(jObj.optString("order_notes"));
            quatationObj.setCrossNote(jObj.optString("cross_road"));
            quatationObj.setSideNote(jObj.optString("side_road"));
            quatationObj.setColorNote(jObj.optString("color_structure"));
            quatationObj.setFillLocationNote(jObj.optString("fill_location_road"));
            quatationObj.setUserName(jObj.optString("user_name"));
            quatationObj.setUserEmail(jObj.optString("email"));
            quatationObj.setUserCompanyName(jObj.optString("company_name"));
            quatationObj.setPhone(jObj.optString("phone_number"));
            quatationObj.setPaymentType(jObj.optString("payment_type"));
            quatationObj.setCustomerId(jObj.optInt("customer_id"));
            quatationObj.setStatus(jObj.optString("status"));
            quatationObj.setDiscount(jObj.optString("discount"));
            quatationObj.setCouponCode(jObj.optString("coupon_code"));
            quatationObj.setAmount(jObj.optString("coupon_type"));
            quatationObj.setPercentageValue(jObj.optString("coupon_amount"));
            quatationObj.setPaymentStatus(jObj.optString("payment_status"));

            quatationObj.setBillingStreetAddress(jsonObjectBilling.optString("street_address"));
            quatationObj.setBillingCity(jsonObjectBilling.optString("city"));
            quatationObj.setBillingState(jsonObjectBilling.optString("state"));
            quatationObj.setBillingZip(jsonObjectBilling.optString("zip_code"));
            JSONArray jsonArrayLineItem = jObj.optJSONArray("line_items");

            JSONObject jsonObjectAdditionalInfo = jObj.optJSONObject("additional_info");
            // additional_info must be present, or this line throws and the order is returned
            // without labels, fees, line items, notes or schedule.
            quatationObj.setPriceDifferential(jsonObjectAdditionalInfo.optString("price_differential"));
            quatationObj.setDeliveryDateLabel(jsonObjectAdditionalInfo.optString("delivery_date_label"));
            quatationObj.setOrderInvoice(jsonObjectAdditionalInfo.optString("order_invoice_title"));
            quatationObj.setOrderInvoiceEnabled(jsonObjectAdditionalInfo.optString("invoice_note_enabled"));
            JSONObject jsonObjectFeeDetails = jsonObjectAdditionalInfo.optJSONObject("fee_details");
            JSONObject jsonObjectTaxDetails = jsonObjectAdditionalInfo.optJSONObject("tax_details");
            if (jsonObjectFeeDetails != null) {
                quatationObj.setOtherFee(jsonObjectFeeDetails);
            }
            ArrayList<Address> addressList = new ArrayList<>();
            // Line items map to addresses through getParseAddress. Tax is attached to the first
            // only, and order-level values come from the last item.
            for (int k = 0; k < jsonArrayLineItem.length(); k++) {
                JSONObject jsonObjectLineItem = jsonArrayLineItem.getJSONObject(k);
                Address address = getParseAddress(jsonObjectLineItem, context, quatationObj);
                if (k == 0 && jsonObjectTaxDetails != null) {
                    address.setSalesTax(jsonObjectTaxDetails.optString("sales_tax"));
                    address.setStateTax(jsonObjectTaxDetails.optString("state_tax"));
                    address.setCountyTax(jsonObjectTaxDetails.optString("county_tax"));
                    address.setCityTax(jsonObjectTaxDetails.optString("city_tax"));
                }
                addressList.add(address);
            }
            quatationObj.setAddressArrayList(addressList);

            JSONArray jsonArrayNotes = jObj.optJSONArray("notes");
            quatationObj.setNotesArrayList(getNotesFromQuoatation(jsonArrayNotes, context));
            quatationObj.setIsSync(2);
            // A missing scheduled_deliveries gives an empty list here, because
            // getScheduledDeliveriesList catches its own errors.
            quatationObj.setScheduledDeliveries(getScheduledDeliveriesList(jObj.optJSONArray("scheduled_deliveries")));

            quatationArryList.add(quatationObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return quatationObj;
    }

    /**
     * Collects zip_enabled and, across all divisions, the delivery locations and propane tank
     * sizes, each stored as "value,divisionId" text, plus one map from value to division id.
     * Example: division 7 with locations ["12345"] and sizes ["500"] gives lists ["12345,7"] and
     * ["500,7"] and the map {"12345"=7, "500"=7}.
     */
    public static Company getCompanyDetail(String result) {
        Company companyObj = new Company();
        ArrayList<String> deliveryLocationList = new ArrayList<String>();
        ArrayList<String> propaneTankSizeList = new ArrayList<String>();
        HashMap<String, Integer> deliveryLocHashWithDivId = new HashMap<String, Integer>();
        try {
            JSONObject jObj = new JSONObject(result);
            JSONObject jsonObjectCompanySetting = jObj.optJSONObject("company_setting");
            JSONArray jsonArrayDivisions = jObj.optJSONArray("divisions");
            if (jsonObjectCompanySetting != null) {
                // optString does not return null, so whenever company_setting exists, zip_enabled
                // is copied, as "" if the key is absent.
                if (jsonObjectCompanySetting.optString("zip_enabled") != null) {
                    companyObj.setZip_enabled(jsonObjectCompanySetting.optString("zip_enabled"));
                }
            }
            if (jsonArrayDivisions != null) {
                for (int i = 0; i < jsonArrayDivisions.length(); i++) {
                    JSONObject jsonObjectDivisionsObj = jsonArrayDivisions.optJSONObject(i);
                    JSONArray jsonArrayDeliveryLoc = jsonObjectDivisionsObj.optJSONArray("delivery_location");
                    if (jsonArrayDeliveryLoc != null) {
                        for (int j = 0; j < jsonArrayDeliveryLoc.length(); j++) {
                            // The division id is read as text and parsed, so a division without an
                            // id throws NumberFormatException on an empty string. The lists built
                            // so far are then never stored on the company, because the setters run
                            // after all loops.
                            deliveryLocationList.add(jsonArrayDeliveryLoc.optString(j) + "," + Integer.parseInt(jsonObjectDivisionsObj.optString("id")));
                        }
                    }

                    // division_setting is required for each division through getJSONObject. If it
                    // is absent, the exception skips all remaining work, including the three
                    // setters that store the results.
                    JSONArray jsonArrayPropane = jsonObjectDivisionsObj.getJSONObject("division_setting").optJSONArray(Constants.PROPANE_TANK_SIZE);
                    if (jsonArrayPropane != null) {
                        for (int j = 0; j < jsonArrayPropane.length(); j++) {
                            propaneTankSizeList.add(jsonArrayPropane.optString(j) + "," + Integer.parseInt(jsonObjectDivisionsObj.optString("id")));
                        }
                    }
                }
            }
            if (deliveryLocationList.size() > 0) {
                for (int i = 0; i < deliveryLocationList.size(); i++) {
                    String deliveryLocation = deliveryLocationList.get(i);
                    if (deliveryLocation.contains(",")) {
                        String split[] = deliveryLocation.split(",");
                        // Only the text before the first comma becomes the key. A location such as
                        // "Kent,DE" stored with division 7 splits into three parts and tries to
                        // parse "DE" as the id, which throws and ends the method's work.
                        deliveryLocHashWithDivId.put(split[0], Integer.parseInt(split[1]));
                    }
                }
            }

            if (propaneTankSizeList.size() > 0) {
                for (int i = 0; i < propaneTankSizeList.size(); i++) {
                    String storageTankSizeWithDivId = propaneTankSizeList.get(i);
                    if (storageTankSizeWithDivId.contains(",")) {
                        String split[] = storageTankSizeWithDivId.split(",");
                        // Tank sizes go into the same map as delivery locations, after them. A
                        // size string equal to a location string therefore ends up mapped to the
                        // division of the tank size, since later puts replace earlier ones.
                        deliveryLocHashWithDivId.put(split[0], Integer.parseInt(split[1]));
                    }
                }
            }
            companyObj.setDelivery_location(deliveryLocationList);
            companyObj.setHashMap(deliveryLocHashWithDivId);
            companyObj.setPropane_tank_size(propaneTankSizeList);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return companyObj;
    }


    public static Company getAddressType(String addressType) {


        return new Company();
    }


    /**
     * Parses vehicle sizes from an array already taken out of a sign-up response and only returns
     * them. No DAO is called here, unlike getVehicleSizeData, which clears and refills the local
     * table. A null array gives an empty list.
     */
    public static ArrayList<VehicleSize> getVehicleSizeSignUpData(Context context, JSONArray jsonArrayVehicleSize, Boolean saveDB) {
        ArrayList<VehicleSize> vehicleSize = new ArrayList<>();
        try {

            for (int i = 0; i < jsonArrayVehicleSize.length(); i++) {
                JSONObject jObject = jsonArrayVehicleSize.optJSONObject(i);
                VehicleSize vehicleSizeObj = new VehicleSize();
                vehicleSizeObj.setId(jObject.optInt("id"));
                vehicleSizeObj.setName(jObject.optString("name"));
                vehicleSizeObj.setTankSize(jObject.optString("tank_size"));
                vehicleSizeObj.setCreatedAt(jObject.optString("created_at"));
                vehicleSizeObj.setUpdatedAt(jObject.optString("updated_at"));
                vehicleSize.add(vehicleSizeObj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vehicleSize;
    }


}
