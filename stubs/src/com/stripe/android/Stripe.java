package com.stripe.android;

import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

/**
 * Stand-in for the Stripe Android SDK's card tokenizer (not served by any registry with this
 * no-argument constructor). Card payments are a billing service: it answers unpaid, reporting a
 * declined card to the callback, unless a test sets it paid; then a card that passes its checks
 * gets a token.
 */
public class Stripe {

    /** Whether cards are accepted: only a class of the tests in this package sets it. */
    static boolean paid;

    public void createToken(final Card card, String publishableKey, final TokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid && card.validateCard()) {
                String number = card.getNumber();
                // The portal stand-in, standing in for the card processor too, reads the card's
                // last four digits and expiry from the token id.
                callback.onSuccess(new Token("tok_" + number.substring(number.length() - 4) + "_" + card.getExpMonth()
                        + "_" + card.getExpYear() + "_" + UUID.randomUUID().toString().replace("-", "")));
            } else {
                callback.onError(new Exception("Your card was declined."));
            }
        });
    }
}
