package com.welnelor.Utils;

import com.welnelor.Model.FuelTank;

/**
 * Receives the tank whose photo DownloadAttachment fetched and the local file path ("" on failure).
 */
public interface IDownloadAttachment {
    void onDownloadAttachment(FuelTank fuelTank, String path);
}
