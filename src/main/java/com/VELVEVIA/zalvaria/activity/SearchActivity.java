/*
 * Shows a search screen with an input that is already expanded and two lists. Only the back button
 * has behaviour.
 */
package com.VELVEVIA.zalvaria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.mimixiaoyuan.R;

public class SearchActivity extends BaseSwipeActivity {
	ImageView back_iv;
	SearchView search_sv;
	ListView suggest_text_lv;
	ListView search_result_lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_search);
	}

	@Override
	public void setView() {
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
		search_sv = (SearchView) findViewById(R.id.sv_search);
		suggest_text_lv = (ListView) findViewById(R.id.lv_suggest_text);
		search_result_lv = (ListView) findViewById(R.id.lv_search_result);
	}

	@Override
	public void initView() {
		// Turns on type-to-filter for the suggestion list; setIconified(false) opens the search
		// box right away, and the submit button stays hidden.
		suggest_text_lv.setTextFilterEnabled(true);
		search_sv.setIconified(false);
		search_sv.setSubmitButtonEnabled(false);
	}

	@Override
	public void setListener() {
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/**
	 * Starts no request, so both lists start empty.
	 */
	@Override
	public void init() {
	}

}
