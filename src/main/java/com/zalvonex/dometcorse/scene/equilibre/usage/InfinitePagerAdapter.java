/*
 * Makes a fragment pager appear endless by reporting Integer.MAX_VALUE pages and mapping each
 * virtual position onto the added fragments with position modulo their count. addFragment must be
 * called at least once before the pager asks for an item, or that modulo divides by zero and
 * throws ArithmeticException.
 */
package com.zalvonex.dometcorse.scene.equilibre.usage;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class InfinitePagerAdapter extends FragmentStatePagerAdapter {

    private List<UsageDataFragment> mFragmentList = new ArrayList<>();

    private int mFragmentFactor = 1;

    InfinitePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // virtual count
    @Override public int getCount() {
        return Integer.MAX_VALUE;
    }

    // each page takes 80% of the pager width
    @Override public float getPageWidth(int position) {
        return 0.8f;
    }

    // actual real count of fragment
    private int getInternalRealCount() { return mFragmentList.size(); }

    private Fragment getRealItem(int position) {
        return mFragmentList.get(position % getInternalRealCount());
    }

    void addFragment(UsageDataFragment fragment) {
        mFragmentList.add(fragment);
    }

    @Override
    public Fragment getItem(int index) {
        return getRealItem(index);
    }

    // -2 (POSITION_NONE): every item is reported as changed
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 fragments, virtual position 7 becomes position 1; destroyItem applies the same
        // reduction so both calls agree on the real position.
        return super.instantiateItem(container, position % getInternalRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position % getInternalRealCount(), object);
    }

    void setFragmentFactor(int n) {
        mFragmentFactor = n;
    }

    int getPageCount() {
        // Example: 6 fragments with a factor of 2 give 3 pages; the factor must not be 0.
        return getInternalRealCount() / mFragmentFactor;
    }

    /**
     * Example: 3 fragments give 30000 virtual pages.
     */
    int getVirtualCount() {return getInternalRealCount() * 10000;}
}
