/*
 * Builds a tabbed pager from titled fragments by wrapping each fragment in the item type the base
 * adapter takes.
 */
package com.smile.studio.libsmilestudio.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.LinkedHashMap;

/**
 * Pages of plain fragments, titled by the map's keys: a {@link TabCustomFragmentAdapter} whose
 * items carry no icon.
 */
public class TabFragmentAdapter extends TabCustomFragmentAdapter {

    public TabFragmentAdapter(Context context, FragmentManager fm, LinkedHashMap<String, Fragment> fragments, boolean upperCase, ViewPager viewPager) {
        super(context, 0, fm, toItems(fragments), upperCase, viewPager);
    }

    /**
     * Iterating the LinkedHashMap keeps insertion order, so tabs follow the order the fragments
     * were added; an empty map yields an empty item map.
     */
    private static LinkedHashMap<String, CustomTabItem> toItems(LinkedHashMap<String, Fragment> fragments) {
        LinkedHashMap<String, CustomTabItem> items = new LinkedHashMap<>();
        for (String title : fragments.keySet()) {
            items.put(title, new CustomTabItem(0, title, fragments.get(title)));
        }
        return items;
    }
}
