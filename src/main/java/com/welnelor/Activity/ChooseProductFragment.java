/*
 * Lets the user pick fuel cylinder products one fuel type at a time, keeping a running quantity
 * and price total across all types before moving on to delivery details. onCreateView fetches the
 * fuel cylinder list, and setTag turns each entry into a chip. Choosing a chip either fetches that
 * type's products or restores the list saved for it. The product adapter reports quantity changes
 * through setSubtotal, which stores one product list per chip in multipleProductDetails and
 * relabels the chip with its count, and the Continue button moves on only while calculateTotal is
 * not zero.
 */
package com.welnelor.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Model.ProductDetails;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.ICalcluateQty;
import com.welnelor.dbadapter.ProductDetailsAdapter;
import com.welnelor.dbadapter.SharedPrefDelivery;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.FragmentChooseProductBinding;
import com.welnelor.retrofit.models.GetFuelCylinder;
import com.welnelor.retrofit.network.RetrofitNetwork;
import com.welnelor.server.GetCustomerInformation;
import com.google.android.material.chip.Chip;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ICalcluateQty so that each ProductDetailsAdapter built here, which receives this
 * fragment, can call setSubtotal back when quantities change.
 */
public class ChooseProductFragment extends Fragment implements ICalcluateQty {
    /**
     * Cached root view; because onCreateView only inflates while this is null, coming back to the
     * same instance reuses the chips and lists instead of fetching again.
     */
    private View view;
    private Address address;
    private JSONObject fuelPriceObj = null;
    private ArrayList<Address> addressArrayList = new ArrayList<>();
    private ArrayList<GetFuelCylinder> getFuelCylinderList = new ArrayList<>();
    /**
     * One inner list per fuel cylinder chip the user has changed; the first element of each inner
     * list carries the chip id, name and the list's subtotal, so every inner list must hold at
     * least one product for the get(0) reads below.
     */
    private ArrayList<ArrayList<ProductDetails>> multipleProductDetails = new ArrayList<>();
    private AddressDao addressDao;
    private ArrayList<ProductDetails> getProductDetailsList;
    private ProductDetailsAdapter productDetailsAdapter;
    private SharedPreferences sPerfs;
    private SharedPreferences.Editor sEdit;
    private FragmentChooseProductBinding fragmentChooseProductBinding;
    private String fuelTankCylinder;
    private String fuelOrCylinder = "FuelTank";
    /**
     * id holds the view id of the highlighted chip, chipId the server id of the selected fuel
     * cylinder, and indexSelectedItem its position in getFuelCylinderList, which is used to build
     * the chip label.
     */
    private int id = 0, chipId = 0, chipQty = 0, indexSelectedItem = 0;
    private double subtotal;
    private Chip chipSelected = null;
    private SharedPrefDelivery sharedPrefDelivery;
    private String fuelName;
    private boolean isFirstimeOpen;

    /**
     * The address becomes the only entry of addressArrayList and, with fuelPriceObj, is handed on
     * unchanged to the next fragment.
     */
    public ChooseProductFragment(Address address, JSONObject fuelPriceObj) {
        this.address = address;
        this.fuelPriceObj = fuelPriceObj;
    }


    Map<String, List<ProductDetails>> listHashMap = new HashMap<String, List<ProductDetails>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            fragmentChooseProductBinding = FragmentChooseProductBinding.inflate(inflater, container, false);
            view = fragmentChooseProductBinding.getRoot();
            sharedPrefDelivery=new SharedPrefDelivery(getActivity());
            intitView(view);
            sharedPrefDelivery.setCyinderInfo(false);
            // Starts the chain: the fuel cylinder response builds the chips, and the first chip
            // then loads its products.
            getFuelCylinder();
        }
        return view;
    }

    private void intitView(View v) {
        fragmentChooseProductBinding.tvSubtotal.setText("$0.00");
        addressDao = new AddressDao(getActivity());
        sPerfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sEdit = sPerfs.edit();

        fuelTankCylinder = sPerfs.getString("fuelCylindeTank_", "");
        // addressArrayList.get(0) in the Continue handler reads this address.
        addressArrayList.add(address);

        CustomerDao customerDao = new CustomerDao(getActivity());
        Customer customer = customerDao.getCustomer();
        new GetCustomerInformation(getActivity(), customer.getId(), null).getCustomerInfoApi();

        fragmentChooseProductBinding.btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // calculateTotal also refreshes the Qty and subtotal labels; a total of 0.0,
                // including when no list has been stored yet, shows a toast instead of navigating.
                if (calculateTotal() != 0) {
                    // Passes the whole multipleProductDetails list, so the next screen gets every
                    // fuel type's selection, not just the one on show.
                    Fragment fragment = new ProductDetailDeliveryFragment(addressArrayList.get(0).getZip(), multipleProductDetails, addressArrayList.get(0), fuelPriceObj,isFirstimeOpen);
                    Utils.navigateFragAdd(getActivity(), fragment);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.select_cylinder), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("onresume===>", "onresume");
    }

    private void setTag(List<GetFuelCylinder> template_tags) {
        for (int i = 0; i < template_tags.size(); i++) {
            final GetFuelCylinder tagName = template_tags.get(i);
            // Inflate a chip for every tag
            final Chip chip = (Chip) LayoutInflater.from(getActivity()).inflate(R.layout.chip_item, null);
            // Converts 10dp into pixels for the current screen density, for example 20 pixels at a
            // density of 2.0.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            chip.setPadding(px, px, px, px);
            chip.setText(tagName.getFuelName());

            fragmentChooseProductBinding.tagGroupProducts.addView(chip);

            // The first chip is highlighted and loaded without a tap.
            if (i == 0 && chip != null) {
                chipSelected = chip;
                id = chip.getId();
                chipId = tagName.getId();
                fuelName = tagName.getFuelName();
                // A model already flagged selected means its products were shown before, so the
                // stored list in multipleProductDetails is restored instead of fetched again;
                // setSelectedData leaves the adapter as it is if no stored list matches.
                if (template_tags.get(i).isSelected()) {
                    setSelectedData(chipId);
                } else {
                    setProductAdapter(i, chipId);
                }
                template_tags.get(i).setSelected(true);
                chip.setTextColor(getResources().getColor(R.color.white));
                chip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.app_theme_main)));
            }

            // The position stored here lets the click handler find this chip's entry in
            // template_tags and getFuelCylinderList.
            chip.setTag(i);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chipSelected = chip;
                    chipId = tagName.getId();
                    fuelName = tagName.getFuelName();
                    indexSelectedItem = (int) chip.getTag();
                    // Tapping the chip that is already highlighted only repaints it, so neither
                    // the list nor any stored quantities change.
                    if (id == view.getId()) {
                        chip.setTextColor(getResources().getColor(R.color.white));
                        chip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.app_theme_main)));
                    } else {
                        Log.i("id===>", id + "");
                        // The previous chip is looked up by view id in the activity and is
                        // repainted as unselected only if found.
                        Chip previousChip = getActivity().findViewById(id);
                        if (previousChip != null) {
                            previousChip.setTextColor(getResources().getColor(R.color.app_theme_main));
                            previousChip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.white)));
                        }
                        // The stored list is reused only when this chip was shown before and its
                        // stored quantities add up to more than zero; otherwise its products are
                        // fetched again into a new empty list.
                        if (template_tags.get(indexSelectedItem).isSelected()) {
                            if (multipleProductDetails.size() > 0) {
                                if (getChipQty(multipleProductDetails, chipId) > 0) {
                                    setSelectedData(chipId);
                                } else {
                                    setProductAdapter(indexSelectedItem, chipId);
                                }
                            } else {
                                setProductAdapter(indexSelectedItem, chipId);
                            }

                        } else {
                            setProductAdapter(indexSelectedItem, chipId);
                        }
                        chip.setTextColor(getResources().getColor(R.color.white));
                        chip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.app_theme_main)));
                    }
                    // Remembers this chip as highlighted and flags its model so that a later tap
                    // can take the restore path.
                    id = view.getId();
                    template_tags.get(indexSelectedItem).setSelected(true);
                }
            });
        }
    }

    /**
     * Binds a new empty list and adapter before the request so the previous chip's rows disappear
     * at once; the response then fills the same adapter, and ChipId tags the first product.
     */
    public void setProductAdapter(int position, int ChipId) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        fragmentChooseProductBinding.rvChooseProductDetail.setLayoutManager(linearLayoutManager);
        fragmentChooseProductBinding.rvChooseProductDetail.setHasFixedSize(true);
        getProductDetailsList = new ArrayList<>();
        productDetailsAdapter = new ProductDetailsAdapter(getActivity(), getProductDetailsList, this);
        fragmentChooseProductBinding.rvChooseProductDetail.setAdapter(productDetailsAdapter);
        indexSelectedItem = position;
        getProductDetails(position, ChipId);
    }

    @Override
    public void setSubtotal(ArrayList<ProductDetails> priceList) {

        boolean isAdd = true;
        if (multipleProductDetails.size() > 0) {
            for (int i = 0; i < multipleProductDetails.size(); i++) {
                if (multipleProductDetails.get(i).get(0).getChipId() == priceList.get(0).getChipId()) {
                    multipleProductDetails.remove(i);
                    multipleProductDetails.add(i, priceList);
                    int chipQty = getChipQty(multipleProductDetails, chipId);
                    String qty = "";
                    // When an existing list drops to zero the count is left off, giving the bare
                    // name again.
                    if (chipQty > 0) {
                        qty = "(" + chipQty + ")";
                    }
                    chipSelected.setText(getFuelCylinderList.get(indexSelectedItem).getFuelName() + qty);
                    isAdd = false;

                }
            }
            if (isAdd) {
                // A newly appended list always shows its count in brackets, even (0).
                multipleProductDetails.add(multipleProductDetails.size(), getProductDetailsList);
                int Qty = getChipQty(multipleProductDetails, chipId);
                chipSelected.setText(getFuelCylinderList.get(indexSelectedItem).getFuelName() + "(" + Qty + ")");
            }
        } else {
            multipleProductDetails.add(multipleProductDetails.size(), getProductDetailsList);
            int Qty = getChipQty(multipleProductDetails, chipId);
            chipSelected.setText(getFuelCylinderList.get(indexSelectedItem).getFuelName() + "(" + Qty + ")");
        }


    calculateTotal();
}


    /**
     * Adds the positive quantities of every product in every stored list and the subtotal held on
     * each list's first element; with first-element subtotals 25.0 and 12.5 the label shows the
     * formatted 37.5. The returned total is what the Continue button checks.
     */
    private double calculateTotal() {
        int quantity = 0;
        double total = 0.0;
        for (int i = 0; i < multipleProductDetails.size(); i++) {
            ArrayList<ProductDetails> productDetailsArrayList = multipleProductDetails.get(i);
            for (ProductDetails productDetails : productDetailsArrayList) {
                if (productDetails.getQuantity() > 0)
                    quantity = quantity + productDetails.getQuantity();
            }
            if (productDetailsArrayList.get(0).getSubtotal() > 0.0)
                total = total + productDetailsArrayList.get(0).getSubtotal();

        }
        // Zero or negative totals reset both labels, so the quantity count is hidden whenever no
        // money is owed.
        if (total <= 0.0) {
            fragmentChooseProductBinding.tvSubtotal.setText("$0.00");
            fragmentChooseProductBinding.tvQty.setText("Qty:");
        } else {
            fragmentChooseProductBinding.tvQty.setText("Qty:" + quantity);
            // The total is rounded to two decimals as text, parsed back to a double and formatted
            // again for display.
            fragmentChooseProductBinding.tvSubtotal.setText("$" + Utils.getPriceInfraction(Double.parseDouble(Utils.convert2DecimalPlace(total))));
        }

        return total;
    }

    /**
     * Shows the stored list for chipId; the new list copies only references, so the adapter edits
     * the same ProductDetails objects that are stored, and the list is sorted by size before
     * binding.
     */
    private void setSelectedData(int chipId) {
        for (int i = 0; i < multipleProductDetails.size(); i++) {
            if (multipleProductDetails.get(i).get(0).getChipId() == chipId) {
                getProductDetailsList = new ArrayList<>();
                getProductDetailsList.addAll(multipleProductDetails.get(i));
                sortList();
                productDetailsAdapter = new ProductDetailsAdapter(getActivity(), getProductDetailsList, this);
                fragmentChooseProductBinding.rvChooseProductDetail.setAdapter(productDetailsAdapter);
            }
        }
        calculateTotal();
    }


    /**
     * Sums positive quantities over every stored list whose first element carries chipId; lists
     * for other chips add nothing, and an empty outer list gives 0.
     */
    private int getChipQty(ArrayList<ArrayList<ProductDetails>> multipleProductDetails, int chipId) {
        int quantity = 0;
        for (int i = 0; i < multipleProductDetails.size(); i++) {
            ArrayList<ProductDetails> productDetailsArrayList = multipleProductDetails.get(i);
            for (ProductDetails productDetails : productDetailsArrayList) {
                if (productDetailsArrayList.get(0).getChipId() == chipId) {
                    if (productDetails.getQuantity() > 0)
                        quantity += productDetails.getQuantity();
                }
            }
        }
        return quantity;
    }

    //Get FuelCylinder by CompanyId
    private void getFuelCylinder() {
        // Both requests prefix the saved access token with Bearer.
        String access_token = "Bearer " + Utils.getAccessToken(getContext());

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        // A non-cancelable dialog blocks input until the response or failure callback dismisses
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        Call<ArrayList<GetFuelCylinder>> call = RetrofitNetwork.getRetrofitInstance().
                getFuelCylinder(access_token, Constants.COMPANY_ID);

        call.enqueue(new Callback<ArrayList<GetFuelCylinder>>() {
            @Override
            public void onResponse(Call<ArrayList<GetFuelCylinder>> call, Response<ArrayList<GetFuelCylinder>> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    // A successful call with no body leaves getFuelCylinderList null and builds no
                    // chips; failed calls only log, so the chip group stays empty.
                    getFuelCylinderList = response.body();
                    if (getFuelCylinderList != null) {
                        //Set Tag in TagGroup
                        setTag(getFuelCylinderList);
                    }
                } else {
                    Log.e("unSuccess", new Gson().toJson(response.toString()));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GetFuelCylinder>> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("Failure", "Response: " + t.getMessage());
            }
        });
    }

    //Get Product by FuelCylinderId
    private void getProductDetails(final int tagPostion, int chipId) {
        String access_token = "Bearer " + Utils.getAccessToken(getContext());

        // tagPostion must be a valid index into getFuelCylinderList, whose entry's id is the
        // cylinder id sent with the request.
        int fuelCylinderId = getFuelCylinderList.get(tagPostion).getId();

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        Call<ArrayList<ProductDetails>> callProduct = RetrofitNetwork.getRetrofitInstance().
                getProductDetail(access_token, Constants.COMPANY_ID, fuelCylinderId);

        callProduct.enqueue(new Callback<ArrayList<ProductDetails>>() {
            @Override
            public void onResponse(Call<ArrayList<ProductDetails>> call, Response<ArrayList<ProductDetails>> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    ArrayList<ProductDetails> body = response.body();
                    // A missing or empty body leaves the empty list already bound to the adapter.
                    if (body == null || body.isEmpty()) {
                        indexSelectedItem = tagPostion;
                        return;
                    }
                    getProductDetailsList = body;
                    sortList();
                    // The body holds at least one product here, so get(0) is safe.
                    getProductDetailsList.get(0).setChipId(chipId);
                    getProductDetailsList.get(0).setName(fuelName);
                    productDetailsAdapter.addAll(getProductDetailsList);
                    // Set here, on an empty body and on failure, so it points at the chip whose
                    // request finished last.
                    indexSelectedItem = tagPostion;
                    calculateTotal();
                } else {
                    Log.e("unSuccess", new Gson().toJson(response.toString()));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ProductDetails>> call, Throwable t) {
                progressDialog.dismiss();
                indexSelectedItem = tagPostion;
                Log.e("Failure", "Response: " + t.getMessage());
            }
        });
    }

    /**
     * Sorts getProductDetailsList in place by size read as an integer, so sizes "100", "20", "40"
     * become "20", "40", "100" rather than text order; a size that is not an integer string throws
     * NumberFormatException.
     */
    private void sortList() {
        //Sort the list according to the size
        Collections.sort(getProductDetailsList, new Comparator<ProductDetails>() {
            @Override
            public int compare(ProductDetails first, ProductDetails second) {
                return Integer.valueOf(first.getSize()).compareTo(Integer.parseInt(second.getSize()));
            }
        });
    }
}
