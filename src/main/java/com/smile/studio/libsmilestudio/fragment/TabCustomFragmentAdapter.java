package com.smile.studio.libsmilestudio.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.smile.studio.libsmilestudio.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Pager adapter over CustomTabItems. titles and customTabItems are parallel lists and must stay
 * aligned by index.
 */
public class TabCustomFragmentAdapter extends FragmentStatePagerAdapter {
    public static final boolean upperCase = true ;
    ViewPager viewPager;
    private ArrayList<CustomTabItem> customTabItems;
    private List<String> titles;
    private int resourceLayout;

    @Deprecated
    public TabCustomFragmentAdapter(FragmentManager fm, int resourceLayout, ArrayList<CustomTabItem> customTabItems, List<String> titles, ViewPager viewPager) {
        super(fm);
        this.resourceLayout = resourceLayout;
        this.viewPager = viewPager;
        this.customTabItems = customTabItems;
        this.titles = titles;
    }

    /**
     * @param context          A {@link Context},
     * @param resourceLayout   Layout used for each custom tab,
     * @param fm               A {@link FragmentManager},
     * @param customTabItems   A {@link LinkedHashMap} data, titles taken from the items,
     * @param viewPager        The {@link ViewPager} of the tabs
     */
    public TabCustomFragmentAdapter(Context context, int resourceLayout, FragmentManager fm, LinkedHashMap<Integer, CustomTabItem> customTabItems, ViewPager viewPager) {
        super(fm);
        this.resourceLayout = resourceLayout;
        this.viewPager = viewPager;

        this.customTabItems = new ArrayList<>();
        titles = new ArrayList<>();
        // LinkedHashMap iterates in insertion order, so tabs follow the order entries were put.
        // Titles come from each item's title field.
        for (Integer key : customTabItems.keySet()) {
            titles.add(customTabItems.get(key).title);
            this.customTabItems.add(customTabItems.get(key));
        }
    }

    /**
     * @param context          A {@link Context},
     * @param resourceLayout   Layout used for each custom tab,
     * @param fm               A {@link FragmentManager},
     * @param customTabItems   A {@link LinkedHashMap} data, titles taken from the keys,
     * @param upperCase        Not used,
     * @param viewPager        The {@link ViewPager} of the tabs
     */
    public TabCustomFragmentAdapter(Context context, int resourceLayout, FragmentManager fm, LinkedHashMap<String, CustomTabItem> customTabItems, boolean upperCase, ViewPager viewPager) {
        super(fm);
        this.resourceLayout = resourceLayout;
        this.viewPager = viewPager;

        this.customTabItems = new ArrayList<>();
        titles = new ArrayList<>();
        // Here the map keys become the titles, and each item's own title is ignored.
        for (String key : customTabItems.keySet()) {
            titles.add(key);
            this.customTabItems.add(customTabItems.get(key));
        }
    }

    /**
     * @param context A {@link Context}
     * @param tab     The {@link TabLayout} whose tabs get custom views
     */
    public void setupCustomTabLayout(Context context, TabLayout tab) {
        // Run after the TabLayout has its tabs. Tab i takes titles and items at index i, so the
        // tab count must not exceed their size.
        for (int i = 0; i < tab.getTabCount(); i++) {
            // The layout needs a LinearLayout root containing nav_label as a TextView and nav_icon
            // as an ImageView, or the casts fail.
            LinearLayout linearLayoutTab = (LinearLayout) LayoutInflater.from(context).inflate(resourceLayout, null);
            TextView tabItem = linearLayoutTab.findViewById(R.id.nav_label);
            ImageView imageIcon = linearLayoutTab.findViewById(R.id.nav_icon);

            tabItem.setText(titles.get(i));
            if (i == 0) {
                imageIcon.setImageResource(customTabItems.get(i).iconResource);

            } else {
                imageIcon.setImageResource(customTabItems.get(i).iconResource);
            }
            tab.getTabAt(i).setCustomView(linearLayoutTab);
        }
    }

    public List<String> getTitles() {
        return this.titles;
    }

    /**
     * Remove a tab by index provided
     *
     * @param position Tabs position
     */
    public void removeTabPage(int position) {
        // Positions at or past the end are ignored. Both lists lose the same index to stay
        // aligned.
        if (!this.titles.isEmpty() && (position < titles.size())) {
            this.titles.remove(position);
            this.customTabItems.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Remove a fragment through its {@link FragmentManager}
     *
     * @param container {@link ViewGroup}
     * @param position  Position of current view
     * @param object    Current fragment view
     */
    public void destroyFragmentView(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Uses the fragment's own FragmentManager. commit() only schedules the removal, which does
        // not run at once.
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    @Override
    public Fragment getItem(int position) {
        // The modulo keeps the index inside titles, which is as long as customTabItems.
        final int pos = position % titles.size();
        // Returns the same stored Fragment instance on every call for that position.
        return customTabItems.get(pos).fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // A page whose tab was removed is dropped; the others move to their item's new index.
        for (int i = 0; i < customTabItems.size(); i++) {
            if (customTabItems.get(i).fragment == object) return i;
        }
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return customTabItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are always upper-cased here with the default locale.
        return titles.get(position).toUpperCase();
    }

    public static class CustomTabItem {
        int iconResource;
        String title;
        Fragment fragment;

        /**
         * Wrap image, text, fragment in a model view;
         *
         * @param iconResource Fragment icon
         * @param title        Fragment title
         * @param fragment     The {@link Fragment} shown in the tab
         */
        public CustomTabItem(int iconResource, String title, Fragment fragment) {
            this.iconResource = iconResource;
            this.title = title;
            this.fragment = fragment;
        }

    }

}
