package com.welnelor.orderpropane;

import androidx.fragment.app.Fragment;

/**
 * Payment record screen that HomeActivity's menu button treats as a back target. Nothing opens it,
 * so it holds nothing.
 */
public class PaymentRecord extends Fragment {
}
