/*
 * Supplies the three supermarket tabs, pairing each title with a SupermarketFragment whose
 * "c_type" argument selects the goods type it shows. getCount follows the title array, so the
 * pager only requests positions 0 to 2, the ones getItem handles.
 */
package com.VELVEVIA.zalvaria.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketFragment;
import com.nostra13.universalimageloader.utils.L;

public class SupermarketPagerAdapter extends FragmentPagerAdapter {
	
		String[] mTitles = { "吃的","喝的","用的"};
		public SupermarketPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}
		
		/**
		 * Cached fragments, one per tab; each stays null until its position is first requested.
		 */
		SupermarketFragment eat_fragment,drink_fragment,use_fragment;

		/**
		 * Each position creates its fragment once and then returns the cached instance. Any other
		 * position returns null. Positions 0, 1 and 2 show the c_type 5, 6 and 7 (eat, drink, use).
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			L.i("position="+position);
			// The bundle is built on every call but attached only when a fragment is first
			// created; on later calls for the same position it is discarded.
			Bundle args = new Bundle();
			args.putString("c_type", String.valueOf(position + 5));
			switch (position) {
			case 0:
				if(eat_fragment == null){
					eat_fragment = new SupermarketFragment();		
					eat_fragment.setArguments(args);
					fragment = eat_fragment;		
				}else{
					fragment = eat_fragment;
				}			
				break;
			case 1:
				if(drink_fragment == null){
					drink_fragment = new SupermarketFragment();		
					drink_fragment.setArguments(args);
					fragment = drink_fragment;		
				}else{
					fragment = drink_fragment;
				}						
		        break;
			case 2:
				if(use_fragment == null){
					use_fragment = new SupermarketFragment();		
					use_fragment.setArguments(args);
					fragment = use_fragment;		
				}else{
					fragment = use_fragment;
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
