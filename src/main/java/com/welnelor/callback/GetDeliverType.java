package com.welnelor.callback;

import android.content.Context;

/**
 * Told which delivery type was chosen: "FuelTank" or "CylinderTank".
 */
public interface GetDeliverType {
    void tankTypeCheck(Context context, String fuelOrCylinder);
}
