/*
 * Shows voice lists in a two-tab pager under a toolbar. The first tab holds either the normal or
 * the alternate voice fragment, chosen by the "VMODE" extra, and the second tab holds product
 * voices. All three fragments are created in onCreate, and the pager adapter returns those same
 * instances. refreshProductVoice lets outside callers refresh the product tab, and
 * AlarmPreferences is saved on every pause.
 */
package com.evsaren.alarm.enterprise;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.evsaren.alarm.azurlane.hammann.R;
import com.evsaren.alarm.enterprise.fragment.AlternateVoiceFragment;
import com.evsaren.alarm.enterprise.fragment.NormalVoiceFragment;
import com.evsaren.alarm.enterprise.fragment.ProductVoiceFragment;
import com.evsaren.alarm.enterprise.util.AlarmPreferences;
import com.evsaren.alarm.enterprise.util.StartupHelper;

public class VoiceActivity extends AppCompatActivity{

    private TabLayout tabLayout;
    private VoicePagerAdapter pagerAdapter;
    private Toolbar toolbar;

    private ViewPager viewPager;
    private NormalVoiceFragment normalVoiceFragment;
    private AlternateVoiceFragment alternateVoiceFragment;
    /**
     * Defaults to 1, meaning the normal list. Any other value read from the "VMODE" extra shows
     * the alternate list instead.
     */
    private int voiceMode = 1;
    private ProductVoiceFragment productVoiceFragment;

    public void refreshProductVoice(){
        if (productVoiceFragment!=null){
            productVoiceFragment.refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        AlarmPreferences.setupActivity(this);
        voiceMode = getIntent().getIntExtra("VMODE",1);
        normalVoiceFragment = NormalVoiceFragment.newInstance();
        alternateVoiceFragment = AlternateVoiceFragment.newInstance();
        productVoiceFragment = ProductVoiceFragment.newInstance(1);

        pagerAdapter = new VoicePagerAdapter(getSupportFragmentManager());
        toolbar = (Toolbar) findViewById(R.id.voice_toolbar);
        // The "title" extra is read as a string resource id, as passed by the settings screen.
        toolbar.setTitle(getIntent().getIntExtra("title", 0));
        setSupportActionBar(toolbar);
        // setSupportActionBar was called just before, so the action bar is the toolbar from the
        // layout.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.voicepager);

        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.voicetabs);
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        StartupHelper.prepare();
        AlarmPreferences.onVoiceScreenOpened();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on each pause persists voice choices whenever the screen is left.
        AlarmPreferences.save(getApplicationContext());
    }

    private  class VoicePagerAdapter extends FragmentPagerAdapter{

        public VoicePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Page fragment for the given position
        @Override
        public Fragment getItem(int position) {
            // Position 0 depends on voiceMode and position 1 is always the product list. getCount
            // limits the pager to these two positions, so the null below is not reached from it.
            switch (position){
                case 0:
                    if (voiceMode == 1)
                        return normalVoiceFragment;
                    else
                        return alternateVoiceFragment;
                case 1:
                    return productVoiceFragment;
            }
            return null;
        }

        // Number of pages
        @Override
        public int getCount() {
            return 2;
        }

        // Tab title for the given position
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 1 is titled as the product tab. Position 0 uses the normal-voice title even
            // when the alternate list is shown.
            return (position==1)? getResources().getString(R.string.tab_product_voice) : getResources().getString(R.string.tab_normal_voice);
        }
    }
}
