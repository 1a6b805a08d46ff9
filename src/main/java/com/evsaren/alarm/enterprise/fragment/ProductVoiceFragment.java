/*
 * Wraps the product voice list in ownership checks against AppStore. Unowned names get the locked
 * label, and a tap starts a purchase instead of playing; a paid result refreshes the list so the
 * names and taps unlock.
 */
package com.evsaren.alarm.enterprise.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.evsaren.alarm.azurlane.hammann.R;
import com.evsaren.alarm.store.AppStore;

/** A paid product's voices, locked and offered for sale until it is owned. */
public class ProductVoiceFragment extends NormalVoiceFragment implements AppStore.Callback {

    public static ProductVoiceFragment newInstance(int product) {
        ProductVoiceFragment fragment = withArrays(new ProductVoiceFragment(), R.array.product_voice_names, R.array.product_voice_sounds);
        // Adds to the arguments that withArrays has just created.
        fragment.getArguments().putInt("product", product);
        return fragment;
    }

    private int getProduct() {
        return getArguments().getInt("product");
    }

    @Override
    protected String[] getNames() {
        String[] names = super.getNames();
        if (!AppStore.isOwned(getProduct())) {
            for (int i = 0; i < names.length; i++) {
                // voice_locked takes the name as its argument, so "Special morning" becomes
                // "Special morning (locked)".
                names[i] = getString(R.string.voice_locked, names[i]);
            }
        }
        return names;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (AppStore.isOwned(getProduct())) {
            super.onListItemClick(l, v, position, id);
        } else {
            // This fragment receives the result in onPurchase.
            AppStore.buy(getProduct(), this);
        }
    }

    @Override
    public void onPurchase(int product, boolean paid) {
        if (paid) {
            refresh();
        } else {
            // The list keeps its locked labels.
            Toast.makeText(getActivity(), R.string.purchase_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
