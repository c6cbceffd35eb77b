package com.welnelor.callback;

import com.welnelor.Model.Address;

import java.util.ArrayList;

/**
 * Told which addresses are checked in the cylinder address list.
 */
public interface GetCheckedState {
    void onGettingCheckedState(ArrayList<Address> addressArrayList);
}
