/*
 * Shows the buildings of one school and lets the user switch schools through UshopChooseSchool.
 * setView reads the isFirst and isTemai extras and binds the views. init then builds an
 * UshopManager that fills the shared list and signals mHandler2, which creates the UshopAdapter.
 * That adapter reads the chosen school back through getSchoolId and getSchoolName.
 */
package com.VELVEVIA.zalvaria.ushop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

public class UshopActivity extends BaseSwipeActivity implements View.OnClickListener {

	private ImageView back,select;
	private TextView title,ushopName;
	private UshopAdapter adapter;
	private ListView mListView;
	
	private UshopManager manager;
	
	private List<UshopBean> list = new ArrayList<UshopBean>();
	private String Sid;//学校ID
	private String sName;//学校名
	private boolean isFirst;
	
	public String getSchoolName(){
		return sName;
	}
	public String getSchoolId(){
		return Sid;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.ushop_layout);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	public void setView() {

		// isFirst defaults to true and isTemai to false; init reads isTemai, so this must run
		// before it.
		isFirst = getIntent().getBooleanExtra("isFirst", true);
		isTemai = getIntent().getBooleanExtra("isTemai", false);
		
		back = (ImageView) findViewById(R.id.iv_title_back);
		title = (TextView) findViewById(R.id.tv_title_name);
		select = (ImageView) findViewById(R.id.ushop_select);
		ushopName = (TextView) findViewById(R.id.ushop_name);
		mListView = (ListView) findViewById(R.id.ushop_list);
		
		back.setOnClickListener(this);
		select.setOnClickListener(this);
		title.setText("选择楼栋");
		
	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {

	}
	
	boolean isTemai = false;

	@Override
	public void init() {

		L.i("11"+ACache.get(this).getAsObject("school"));
		
		manager = new UshopManager(this);
		manager.setHandler(mHandler2);
		manager.setList(list);
		
		// With isTemai, no list is loaded yet: the chooser opens at once, and Sid holds "-1" until
		// a school comes back.
		if(isTemai)
		{
			Intent i = new Intent(this,UshopChooseSchool.class);
			i.putExtra("isTemai", isTemai);
			startActivityForResult(i, 1);
			
			sName = "请选择楼栋";
			Sid = "-1";
			ushopName.setText(sName);
		}
		else
		{
			// The name falls back to a prompt when no visited school id is stored; the id is sent
			// unchanged, even when it is empty.
			sName = MyApplication.getInstance().getVisitUschoolId().equals("")?"请选择学校":MyApplication.getInstance().getVisitUschoolName();
			Sid = MyApplication.getInstance().getVisitUschoolId();
			
			ushopName.setText(sName);
			manager.put("school_id",Sid);
			manager.start();
		}
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	Handler mHandler2 = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The adapter copies Sid and the flags at this moment, so each finished load
				// builds it again with the current school.
				adapter = new UshopAdapter(UshopActivity.this, list, isFirst,Sid,isTemai);
				mListView.setAdapter(adapter);
				
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;

		case R.id.ushop_select:
			Intent i = new Intent(this,UshopChooseSchool.class);
			i.putExtra("isTemai", isTemai);
			startActivityForResult(i, 1);
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or empty return keeps the current school and list.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}

		switch (requestCode) {
		case 1:
			Sid = data.getStringExtra("schoolid");
			sName = data.getStringExtra("schoolname");
			
			// A returned id of "-1" changes nothing, not even the shown name; any other id clears
			// the list and reloads it for the new school.
			if(!Sid.equals("-1"))
			{
				ushopName.setText(sName);
				list.clear();
				manager.setHandler(mHandler2);
				manager.put("school_id",Sid);
				manager.setList(list);
				manager.start();
			}
			
			break;

		default:
			break;
		}
	}

}
