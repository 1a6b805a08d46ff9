/*
 * One flag answers isOwned and buy for every product.
 */
package com.evsaren.alarm.store;

/**
 * Stand-in for the app store's billing, which can't run here: it owns nothing and answers every
 * purchase as not paid. Only tests set paid.
 */
public class AppStore {

    public interface Callback {
        void onPurchase(int product, boolean paid);
    }

    private static boolean paid;

    public static boolean isOwned(int product) {
        return paid;
    }

    public static void buy(int product, Callback callback) {
        callback.onPurchase(product, paid);
    }
}
