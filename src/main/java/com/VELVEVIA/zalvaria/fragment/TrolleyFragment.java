/*
 * Fragment that only inflates the trolley layout through BaseFragment; its view setup, listener
 * and init hooks do nothing.
 */
package com.VELVEVIA.zalvaria.fragment;

import android.os.Bundle;

import com.VELVEVIA.zalvaria.base.BaseFragment;
import com.VELVEVIA.mimixiaoyuan.R;

public class TrolleyFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.fragment_home_trolley);
	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void init() {

	}
}
