/*
 * Builds the JSON request bodies for the app's server calls, with one static method per request
 * kind: quotes, orders, feedback, coupons, contact messages and service requests. Each method
 * reads device identifiers from the GCM_PREF preferences file, copies model getters into a
 * JSONObject and usually wraps it under a single top-level key. getRequestForOrder walks the
 * order's addresses and passes each tank or cylinder to one of the two getFuels overloads,
 * collecting the results into line_items_attributes. Failures are caught inside the methods, which
 * return whatever was attached before the failure; the getFuels overloads catch only
 * JSONException.
 */
package com.welnelor.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.DivisionDao;
import com.welnelor.Dao.DivisionSettingDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.ContactDetail;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Division;
import com.welnelor.Model.Feedback;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.Quotation;
import com.welnelor.Model.ServiceRequest;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.Utils;
import com.welnelor.orderpropane.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static builders and no fields, so the methods can be called in any order and share no
 * state.
 */
public class CreateRequest {

	/**
	 * Sends the quotation fields nested under "quote", with device_id and gcm_device_id beside it
	 * at the top level.
	 */
	public static JSONObject getRequestForQuote(Context context, Quotation quotation) {

		JSONObject qJ = new JSONObject();
		JSONObject q = new JSONObject();
		// Mode 0 is Context.MODE_PRIVATE, the same file and mode every builder here reads its
		// identifiers from.
		SharedPreferences preferences = context.getSharedPreferences(
				Constants.GCM_PREF, 0);

		try {

			q.put("query", quotation.getUserNotes());
			q.put("user_name", quotation.getName());
			q.put("email", quotation.getEmailAddress());
			q.put("phone_number", quotation.getPhone());
			q.put("street", quotation.getAddress());
			q.put("city", quotation.getCity());
			q.put("state", quotation.getState());
			q.put("zip", quotation.getZip());
			q.put("tank_size", quotation.getTankSize());
			// Sent as a boolean that is true only when getIs_customer() returns exactly 1, so 0, 2
			// or -1 all give false.
			q.put("existing_customer", quotation.getIs_customer() == 1);
			q.put("remaining_fuel", quotation.getCurrentFuel());
			q.put("return_date", quotation.getScheduleNext());
			q.put("account_number", quotation.getAccountNumber());
			q.put("fuel_type_id", quotation.getFuelType());
			q.put("customer_id", quotation.getCustomerId());
			q.put("gallon_reading_type", quotation.getReadingValue());

			// getString falls back to "" when the key was never stored, so the field is always
			// present even before registration.
			qJ.put("device_id",	preferences.getString(Constants.DEVICE_ID, ""));
			qJ.put("gcm_device_id", preferences.getString(Constants.GCM_DEVICE_TOKEN, ""));
			qJ.put("quote", q);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return qJ;
	}

	/**
	 * Builds order_delivery from the billing address, the customer and payment fields, the
	 * optional delivery_date and tank_fill_location, and the line items. It then wraps
	 * order_delivery with the device ids, coupon_id, orderid and retref. Which optional fields
	 * appear depends on settings read from the local database for the division of the first
	 * address.
	 */
	public static JSONObject getRequestForOrder(Context context, OrderDelivery orderDelivery) {

		JSONObject jsonObjectMainRequest = new JSONObject();

		JSONObject jsonObjectOrderObj = new JSONObject();
		JSONObject jsonObjectBillingAdd = new JSONObject();
		JSONObject jsonObjectAddressObj = new JSONObject();
		JSONObject jsonObjectFuelTypes = new JSONObject();
		SharedPreferences preferences = context.getSharedPreferences(
				Constants.GCM_PREF, 0);

		try {

            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
			
			String reference_type = orderDelivery.getReferenceType();
			// //////////// ORDER objects//////////
			jsonObjectBillingAdd.put("street_address",
					orderDelivery.getBillingStreetAddress());
			jsonObjectBillingAdd.put("city", orderDelivery.getBillingCity());
			jsonObjectBillingAdd.put("state", orderDelivery.getBillingState());
			jsonObjectBillingAdd.put("zip_code",
					orderDelivery.getBillingZip());

			jsonObjectOrderObj.put("user_name", orderDelivery.getUserName());
			jsonObjectOrderObj.put("email", orderDelivery.getUserEmail());
			jsonObjectOrderObj.put("company_name",
					orderDelivery.getUserCompanyName());
			
			jsonObjectOrderObj.put("phone_number", orderDelivery.getPhone());

			jsonObjectOrderObj.put("order_notes", orderDelivery.getOrderNote());
			// Keeps only digits and dots, so "$12.50" becomes "12.50" and "-5%" becomes "5". A
			// null discount throws here, and the catch below returns an empty object because
			// nothing has been attached to the main request yet.
			jsonObjectOrderObj.put("discount", orderDelivery.getDiscount().replaceAll("[^\\d.]", ""));
			jsonObjectOrderObj.put("coupon_code", orderDelivery.getCouponCode());
			jsonObjectOrderObj.put("special_discount",
					orderDelivery.getSpecialDiscount());
			jsonObjectOrderObj.put("tank_location", orderDelivery.getTankLocation());
			
			// Needs at least one address. An empty list throws IndexOutOfBoundsException, and the
			// method returns an empty object. Only the first address's division decides both
			// settings below, even for orders with several addresses.
			int divisionId = orderDelivery.getAddressArrayList().get(0).getDivisionId();
			Division division = new DivisionDao(context).getDivisionDetailsByDivisionId(divisionId);
			DivisionSettingDao divisionSettingDao = new DivisionSettingDao(context);
			
			String tank_location_enabled = "", delivery_scheduled = "";
			
			if(division != null){
				 // Each setting is fetched twice, once for the null check and once for its value.
				 // A missing division or setting leaves the string "", which turns the field off.
				 tank_location_enabled = divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.TANK_LOCATION) != null ? divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.TANK_LOCATION).getGetDropDownValue() : "";
				 delivery_scheduled = divisionSettingDao.getDivisionCompanySettings(division.getId(), "delivery_scheduled") != null ? divisionSettingDao.getDivisionCompanySettings(division.getId(), "delivery_scheduled").getGetDropDownValue() : "";
			}
			
				// The dropdown value must equal "true", ignoring case, so "TRUE" enables the field
				// but "yes" or "1" do not.
				if(!TextUtils.isEmpty(delivery_scheduled) && delivery_scheduled.equalsIgnoreCase("true")){
					jsonObjectOrderObj.put("delivery_date", orderDelivery.getDeliveryDay());
				}

				if(!TextUtils.isEmpty(tank_location_enabled) && tank_location_enabled.equalsIgnoreCase("true")){
					jsonObjectOrderObj.put("tank_fill_location", orderDelivery.getTankFillLocation());
				}

			
			// ///////// Units Objects /////////////
			int id = 0;
			// Line items from all addresses share the counter id, so their keys are unique across
			// the whole order. For example, two addresses holding 2 and 3 tanks produce keys "0"
			// to "4". The branch is chosen from the order's reference type, not the address, so
			// every address takes the same branch, and a null reference type throws.
			for (int j = 0; j < orderDelivery.getAddressArrayList().size(); j++) {

				//if this is cylinder order 
				if ((reference_type.equalsIgnoreCase("CylinderTank") ||
					reference_type.equalsIgnoreCase("PropaneCylinder"))) {

					Address address = orderDelivery.getAddressArrayList()
							.get(j);			
						if(address.getTankCylinderArrayList() != null){
					for (int i = 0; i < address.getTankCylinderArrayList().size(); i++) {
						TankCylinder tankCylinder = address.getTankCylinderArrayList().get(i);
						String quantity = tankCylinder.getQuantity();
						
						// Only cylinders with a positive quantity become line items, but id still
						// advances for skipped ones. Quantities "1", "0", "2" therefore give keys
						// "0" and "2". A non-numeric quantity makes parseInt throw
						// NumberFormatException, and the outer handler then returns an empty
						// object.
						if(!TextUtils.isEmpty(quantity) && Integer.parseInt(quantity) > 0){
							// Calls the cylinder overload with an empty reading type and the
							// order's reference type, passing the cylinder id as a string.
							JSONObject jObj = getFuels(context, quantity, tankCylinder.getId() +"", address.getId(),
									"", orderDelivery.getReferenceType(), orderDelivery, tankCylinder.getTankSize());
							jsonObjectFuelTypes.put(id + "", jObj);
						}
						id++;
					}

					
				 }
				}else {
					// if order type is Fuel Tank
					
					Address address = orderDelivery.getAddressArrayList()
							.get(j);
					
					if(address.getFuelTypesArrayList() != null){
						for (int i = 0; i < address.getFuelTypesArrayList().size(); i++) {
							FuelTank fueltank = address.getFuelTypesArrayList().get(i);

							String tankGauge = fueltank.getTankGauge();
							String estimateCost = fueltank.getEstimateCost();
							String gallon_reading_type = fueltank.getReadingValue();
							
							// Only when the build's compass_package string matches is
							// "tank_reading" renamed to "gallon". Every other value keeps the
							// reading value it was given. A null reading value throws here.
							if("com.welnelor.freedomoilfield".equalsIgnoreCase(context.getString(R.string.compass_package))){
								if(fueltank.getReadingValue().equalsIgnoreCase("tank_reading")){
									gallon_reading_type = "gallon";
								}else{
									gallon_reading_type = fueltank.getReadingValue();
								}
							}

							// The arguments follow the FuelTank overload's order: gauge, address
							// id, reading type, reference type, estimate cost.
							JSONObject jObj = getFuels(context, tankGauge,
									address.getId(), gallon_reading_type, orderDelivery.getReferenceType(),
									estimateCost, orderDelivery, fueltank);

							jsonObjectFuelTypes.put(id + "", jObj);

							id++;

						}
					}
					
				}

			}

			jsonObjectOrderObj.put("customer_id", orderDelivery.getCustomerId());
			jsonObjectOrderObj.put("payment_type",
					Utils.codToCash(context, orderDelivery.getPaymentType(), true));
			jsonObjectOrderObj.put("echeck_number", orderDelivery.getCheckNote());
			jsonObjectOrderObj.put("payment_status",
					orderDelivery.getPaymentStatus());
			jsonObjectOrderObj.put("account_number",
					orderDelivery.getUserAccountNumber());
			
			jsonObjectOrderObj.put("fee_applied", true);

			jsonObjectOrderObj.put("delivery_date",
					orderDelivery.getDeliveryDay());
			

			jsonObjectOrderObj.put("billing_address", jsonObjectBillingAdd);
			// The line items are a JSON object keyed by counter strings such as "0" and "1", not a
			// JSON array.
			jsonObjectOrderObj.put("line_items_attributes", jsonObjectFuelTypes);
			
			jsonObjectOrderObj.put("version2_fee", true);
			jsonObjectOrderObj.put("business_hour_fee_name", orderDelivery.getBusinessHoursFeeName());
			jsonObjectOrderObj.put("business_hour_fee_value", orderDelivery.getBusinessHoursFeeValue());
			
			jsonObjectOrderObj.put("cross_road", orderDelivery.getCrossNote());
			jsonObjectOrderObj.put("side_road", orderDelivery.getSideNote());
			jsonObjectOrderObj.put("color_structure", orderDelivery.getColorNote());
			jsonObjectOrderObj.put("fill_location_road", orderDelivery.getFillLocationNote());

			jsonObjectMainRequest.put("order_delivery", jsonObjectOrderObj);
			jsonObjectMainRequest.put("gcm_device_id",
					preferences.getString(Constants.GCM_DEVICE_TOKEN, ""));
			jsonObjectMainRequest.put("device_id",
					preferences.getString(Constants.DEVICE_ID, ""));
			jsonObjectMainRequest.put("coupon_id", orderDelivery.getCouponId());
			jsonObjectMainRequest.put("orderid", orderDelivery.getOrderId());
			
			jsonObjectMainRequest.put("orderid", orderDelivery.getOrderId());
			jsonObjectMainRequest.put("retref", orderDelivery.getRetRef());

			Utils.print("JMAIN OBJECT-->>" + jsonObjectMainRequest.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObjectMainRequest;
	}

	/**
	 * Builds one fuel-tank line item. remaining_fuel comes from the estimate cost when the reading
	 * type is "amount" and from the gauge otherwise. A null source becomes "". For example, type
	 * "amount" with cost "120" sends "120" even if a gauge value is set.
	 */
	public static JSONObject getFuels(Context context, String tankGauge,
			int addressId, String gallon_reading_type, String reference_type, String estimateCost, OrderDelivery orderDelivery, FuelTank fuelTank) {

		JSONObject jObj = new JSONObject();
		
		try {
			Log.e("reading_value==>", gallon_reading_type);
			
			// A null reading type throws NullPointerException here, which this JSONException
			// handler does not catch. In getRequestForOrder the outer Exception handler receives
			// it.
			if(gallon_reading_type.equalsIgnoreCase("amount")){
				jObj.put("remaining_fuel", (estimateCost == null ? "" : estimateCost));
			} 
			else{
				jObj.put("remaining_fuel", (tankGauge == null ? "" : tankGauge));
			}
			
			jObj.put("reference_id", fuelTank.getId());
			jObj.put("reference_type",  reference_type);
			jObj.put("delivery_address_id", addressId + "");
			// "fill_up" is the only value renamed, to "gallon". "amount", "gallon" and any other
			// value are sent unchanged.
			jObj.put("gallon_reading_type", (gallon_reading_type.equals("fill_up") ? "gallon" : gallon_reading_type));
			
			// gallon_required comes from the tank's quantity, while remaining_fuel above carries
			// the reading, so the two fields answer different questions.
			jObj.put("gallon_required", fuelTank.getQuantity());
			Log.i("qty===>", "" + fuelTank.getQuantity());

			jObj.put("tax_applied", true);
			jObj.put("version2_tax", true);
			jObj.put("fuel_additive", fuelTank.isFeeAdditive());
			jObj.put("out_of_fuel", fuelTank.isOutOfFuel());
			
			// The order's commercial fields are added only when it is non-null and the build's
			// compass_package string matches.
			if(orderDelivery != null){
				
			if("com.welnelor.freedomoilfield".equalsIgnoreCase(context.getString(R.string.compass_package))){
					jObj.put("commercial_order", orderDelivery.getCommercialOrder());
					jObj.put("fill_tank", orderDelivery.getFillTank());
					jObj.put("fill_pipe_info", orderDelivery.getTankPipeInfo());
					jObj.put("fill_location", orderDelivery.getTankFillLocation());
					jObj.put("tank_type", orderDelivery.getTankType());
				
			}
			
		
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jObj;
	}
	
	
	/**
	 * Builds one cylinder line item. remaining_fuel carries the cylinder quantity, reference_id
	 * the cylinder id string, and tank_size the cylinder size. Unlike the FuelTank overload it
	 * sends no gallon_required, fuel_additive or out_of_fuel.
	 */
	public static JSONObject getFuels(Context context, String quantity,String tankId,
			int addressId, String gallon_reading_type, String reference_type,OrderDelivery orderDelivery, String tankSize) {

		JSONObject jObj = new JSONObject();
		
		try {
				jObj.put("remaining_fuel", (quantity == null ? "" : quantity));
			 
			jObj.put("reference_id", tankId);
			jObj.put("reference_type",  reference_type);
			jObj.put("delivery_address_id", addressId + "");
			jObj.put("gallon_reading_type", gallon_reading_type);
			jObj.put("tax_applied", true);
			jObj.put("version2_tax", true);
			jObj.put("tank_size", tankSize);
			
			if(orderDelivery != null){
				
				// Uses the same condition and keys as the FuelTank overload, so a change to these
				// commercial fields has to be made in both methods.
				if("com.welnelor.freedomoilfield".equalsIgnoreCase(context.getString(R.string.compass_package))){
						jObj.put("commercial_order", orderDelivery.getCommercialOrder());
						jObj.put("fill_tank", orderDelivery.getFillTank());
						jObj.put("fill_pipe_info", orderDelivery.getTankPipeInfo());
						jObj.put("fill_location", orderDelivery.getTankFillLocation());
						jObj.put("tank_type", orderDelivery.getTankType());
					
				}
				
			
				}
			 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jObj;
	}

	/**
	 * Wraps message, email, rating and customer id under "feed_back" and sends only device_id,
	 * without gcm_device_id.
	 */
	public static JSONObject getRequestForFeedback(Context context,
			Feedback feedback) {
		SharedPreferences preferences = context.getSharedPreferences(
				Constants.GCM_PREF, 0);
		JSONObject jsonObjectMainRequest = new JSONObject();
		JSONObject jsonObjectFeedback = new JSONObject();

		try {
			Utils.print("=======================>>" + feedback.getMessage());
			Utils.print("=======================>>"
					+ feedback.getEmailAddress());

			jsonObjectFeedback.put("message", feedback.getMessage());
			jsonObjectFeedback.put("customer_email", feedback.getEmailAddress());
			jsonObjectFeedback.put("rating", feedback.getRating());
			jsonObjectFeedback.put("customer_id", feedback.getCustomerId());

			jsonObjectMainRequest.put("device_id",
					preferences.getString(Constants.DEVICE_ID, ""));
			jsonObjectMainRequest.put("feed_back", jsonObjectFeedback);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObjectMainRequest;

	}

	/**
	 * Builds a flat object with no wrapper key. totalAmount is sent as total_gallons, and
	 * company_id comes from Constants.
	 */
	public static JSONObject getRequestForCoupon(Context context,
			String orderAmount, String code, int couponId, float totalAmount) {

		SharedPreferences preferences = context.getSharedPreferences(
				Constants.GCM_PREF, 0);

		JSONObject jsonObj = new JSONObject();

		try {
			CustomerDao customerDao = new CustomerDao(context);
			Customer customer = customerDao.getCustomer();
			int customerId = 0;
			// Uses the customer saved in the local database, sending customer_id 0 when none is
			// stored.
			if(customer != null){
				customerId = customer.getId();
			}
			jsonObj.put("amount", orderAmount);
			jsonObj.put("coupon_id", couponId);
			jsonObj.put("code", code);
			jsonObj.put("company_id", Constants.COMPANY_ID);
			jsonObj.put("customer_id", customerId);
			jsonObj.put("total_gallons", totalAmount);
			jsonObj.put("device_id",
					preferences.getString(Constants.DEVICE_ID, ""));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * Sends the message under "contact_detail" with the locally stored customer id, or 0 when none
	 * is saved, and Constants.COMPANY_ID.
	 */
	public static JSONObject getRequestForContacts(Context context,
			ContactDetail contactDetail) {
		SharedPreferences preferences = context.getSharedPreferences(
				Constants.GCM_PREF, 0);
		JSONObject jsonObjectMainRequest = new JSONObject();

		JSONObject jsonObjectContattDetails = new JSONObject();

		try {

			CustomerDao customerDao = new CustomerDao(context);
			Customer customer = customerDao.getCustomer();
			int customerId = 0;
			if(customer != null){
				customerId = customer.getId();
			}

			jsonObjectContattDetails.put("customer_id", customerId);
			jsonObjectContattDetails.put("company_id", Constants.COMPANY_ID);
			jsonObjectContattDetails.put("category_name",
					contactDetail.getCategoryName());
			jsonObjectContattDetails
					.put("message", contactDetail.getMessage());
			jsonObjectContattDetails.put("email", contactDetail.getEmail());
			jsonObjectContattDetails.put("phone_number",
					contactDetail.getPhoneNumber());
			jsonObjectContattDetails.put("existing_customer",
					contactDetail.getExistingCustomer());

			jsonObjectMainRequest.put("device_id",
					preferences.getString(Constants.DEVICE_ID, ""));
			jsonObjectMainRequest.put("contact_detail",
					jsonObjectContattDetails);

		} catch (Exception e) {
			// Logs only the exception message and returns the main object as far as it was filled.
			// If the failure occurs before the final puts, that object is empty.
			Log.e("exceptionContacts", "==>" + e.getMessage());
		}
		return jsonObjectMainRequest;

	}
	

	/**
	 * Same shape as the contacts request, placed under "service_request". It adds
	 * delivery_address_id and the address text.
	 */
	public static JSONObject getRequestForServiceRequest(Context context,
			 ServiceRequest serviceRequest){
		 SharedPreferences preferences = context.getSharedPreferences(
					Constants.GCM_PREF, 0);
			JSONObject jsonObjectMainRequest = new JSONObject();

			JSONObject jsonObjectContattDetails = new JSONObject();

			try {
				CustomerDao customerDao = new CustomerDao(context);
				Customer customer = customerDao.getCustomer();
				// Falls back to 0 when no customer is stored, as the coupon and contact builders
				// do.
				int customerId = 0;
				if(customer != null){
					customerId = customer.getId();
				}
				
				jsonObjectContattDetails.put("customer_id", customerId);
				jsonObjectContattDetails.put("company_id", Constants.COMPANY_ID);
				jsonObjectContattDetails.put("delivery_address_id",
						serviceRequest.getDeliveryAddressId());
				
				jsonObjectContattDetails.put("address", serviceRequest.getAddress());
				jsonObjectContattDetails.put("email", serviceRequest.getEmail());
				jsonObjectContattDetails.put("phone_number",
						serviceRequest.getPhoneNumber());
				jsonObjectContattDetails.put("message",
						serviceRequest.getMessage());
				

				jsonObjectMainRequest.put("device_id",
						preferences.getString(Constants.DEVICE_ID, ""));
				jsonObjectMainRequest.put("service_request",
						jsonObjectContattDetails);

			} catch (Exception e) {
				Log.e("exceptionContacts", "==>" + e.getMessage());
			}
			return jsonObjectMainRequest;
		 
	 }

}
