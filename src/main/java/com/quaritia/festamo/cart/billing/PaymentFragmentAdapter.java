/*
 * Turns a shared list of payment methods into pager pages, one PaymentFragment per method in list
 * order, and gives each tab an icon chosen by the method's code. The list is held by reference, so
 * its size at the moment of asking decides the page count.
 */
package com.quaritia.festamo.cart.billing;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.PaymentMethod;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class PaymentFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    List<PaymentMethod> mItems;

    public PaymentFragmentAdapter(FragmentManager fm, List<PaymentMethod> items) {
        super(fm);
        mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions that have no fragment yet, so
        // existing pages keep the method they were built with.
        return PaymentFragment.newInstance(mItems.get(position));
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public int getIconResId(int index) {
        PaymentMethod item = mItems.get(index);
        if (item != null) {
            if ("cheque_new".equals(item.code)) {
                return R.drawable.cheque_new;
            } else if ("cod".equals(item.code)) {
                return R.drawable.cod;
            } else if ("cheque".equals(item.code)) {
                return R.drawable.cheque;
            } else if ("pp_standard".equals(item.code)) {
                return R.drawable.pp_standard;
            } else if ("saferpay_mastercard".equals(item.code)) {
                return R.drawable.saferpay_mastercard;
            } else if ("saferpay_visa".equals(item.code)) {
                return R.drawable.saferpay_visa;
            }
        }
        // A null item or any code other than these six falls back to 0, which names no drawable.
        return 0;
    }
}
