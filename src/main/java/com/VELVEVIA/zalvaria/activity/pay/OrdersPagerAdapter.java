/*
 * Supplies two order tabs: position 0 is an OrdersFragment with type "5" and position 1 is one
 * with type "6". Each fragment is created once and kept in a field.
 */
package com.VELVEVIA.zalvaria.activity.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class OrdersPagerAdapter extends FragmentPagerAdapter {
	String[] mTitles = { "已付款", "待付款" };

	OrdersFragment paid_fragment;
	OrdersFragment pending_fragment;

	public OrdersPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}

	@Override
	public Fragment getItem(int arg0) {
		Fragment fragment = null;
		switch (arg0) {
		case 0:
			if (paid_fragment == null) {
				paid_fragment = new OrdersFragment();
				fragment = paid_fragment;
			} else {
				fragment = paid_fragment;
			}
			// If the fragment already has arguments, the existing bundle is updated in place
			// rather than replaced with setArguments. Positions other than 0 and 1 return null,
			// but getCount reports only two pages.
			if (fragment.getArguments() == null) {
				Bundle bundle = new Bundle();
				bundle.putString("type", "5");
				fragment.setArguments(bundle);
			} else {
				fragment.getArguments().putString("type", "5");
			}
			break;
		case 1:
			if (pending_fragment == null) {
				pending_fragment = new OrdersFragment();
				fragment = pending_fragment;
			} else {
				fragment = pending_fragment;
			}
			if (fragment.getArguments() == null) {
				Bundle bundle = new Bundle();
				bundle.putString("type", "6");
				fragment.setArguments(bundle);
			} else {
				fragment.getArguments().putString("type", "6");
			}
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}
}
