package com.stripe.android;

import com.stripe.android.model.Token;

/** Stand-in for the Stripe Android SDK's token callback. */
public abstract class TokenCallback {

    public abstract void onError(Exception error);

    public abstract void onSuccess(Token token);
}
