/*
 * Hosts a ProductVoiceFragment for product 1 directly in the content view, with no layout of its
 * own.
 */
package com.evsaren.alarm.enterprise;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evsaren.alarm.enterprise.fragment.ProductVoiceFragment;

/** Shows the product voices of product 1. */
public class ProductVoiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getIntent().getIntExtra("title", 0));
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, ProductVoiceFragment.newInstance(1)).commit();
        }
    }
}
