package com.welnelor.Activity;

import androidx.fragment.app.Fragment;

/**
 * Drawer "Get quotes" target. HomeActivity always hides that entry, so the screen holds nothing.
 */
public class GetQuotaionFrag extends Fragment {
}
