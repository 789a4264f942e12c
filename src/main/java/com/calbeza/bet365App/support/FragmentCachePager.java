package com.calbeza.bet365App.support;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.calbeza.bet365App.controllers.PromotionFragment;
import com.calbeza.bet365App.model.entities.GTNativeHeader;
import com.calbeza.bet365App.model.entities.GTPromotionsPagePod;

import java.util.List;

public class FragmentCachePager extends PagerAdapter {

    // region Private Variables
    private FragmentTransaction currentTransaction;
    /**
     * Held strongly, so the cache lives as long as the adapter.
     */
    private SparseArray<Fragment> fragments;
    private FragmentManager fragmentManager;

    protected List<GTPromotionsPagePod> promotions;
    // endregion

    @Override
    @SuppressLint("CommitTransaction")
    public void destroyItem(ViewGroup container, int position, Object object) {
        // If 'position' is still in set, remove it
        if (hasKey(position)) {
            // Ensure current transaction exists
            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }
            // Add 'fragment' to transaction, and remove it from the set
            currentTransaction.remove(getFragments().get(position));
            // Dropping the entry means a later instantiateItem for this position builds a new
            // fragment.
            getFragments().remove(position);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // If there is a current transaction, commit it
        if (currentTransaction != null) {
            currentTransaction.commitAllowingStateLoss();
            // Cleared so the next destroy or instantiate starts a new transaction.
            currentTransaction = null;
            // Execute pending transactions
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public int getCount() {
        // setup() must run first; until then promotions is null and this throws.
        return promotions.size();
    }

    SparseArray<Fragment> getFragments() {

        if (fragments == null) {
            fragments = new SparseArray<Fragment>();
        }
        return fragments;
    }

    /**
     * Creates a fragment only on a cache miss; a cached fragment is reused as is.
     */
    Fragment getItem(int position) {

        if (!hasKey(position)) {
            getFragments().put(position, PromotionFragment.newInstance(promotions.get(position)));
        }

        return getFragments().get(position);
    }

    protected boolean hasKey(int key) {
        return getFragments().indexOfKey(key) >= 0;
    }

    @Override
    @SuppressLint("CommitTransaction")
    public Fragment instantiateItem(ViewGroup container, int position) {

        Fragment fragment = getItem(position);


        // Ensure current transaction exists
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // Add 'fragment' to transaction, and do not remove it from the set
        currentTransaction.add(
                container.getId(),
                fragment,
                "fragment:" + position);

        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    public FragmentCachePager setup(FragmentManager fm, GTNativeHeader header) {

        fragmentManager = fm;
        promotions = header.getPromotions();
        return this;
    }
}
