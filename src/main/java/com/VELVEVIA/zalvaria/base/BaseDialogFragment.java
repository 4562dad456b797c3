/*
 * Base DialogFragment that titles its dialog, inflates the layout ID stored by its two-argument
 * onCreate, then runs initView, setListener and init on the new view before returning it.
 */
package com.VELVEVIA.zalvaria.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialogFragment extends DialogFragment {

	protected View mView;
	
	int mLayoutID = 0;
	/**
	 * Must run before onCreateView; otherwise mLayoutID is still 0 when inflate is called.
	 */
	public void onCreate(Bundle savedInstanceState, int layoutID) {
		super.onCreate(savedInstanceState);
		mLayoutID = layoutID;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		getDialog().setTitle("新版本");
		mView = inflater.inflate(mLayoutID, container);
		initView();
		setListener();
		init();
		return mView;
	}
	public abstract void initView();
	public abstract void setListener();
	public abstract void init();
	
}
