/*
 * Lists the buildings of a school and acts when one is tapped. With isTemai set, a tap hands the
 * building and school back to the calling screen as a result. Otherwise each row shows whether the
 * building is open, resting or not yet open, and only open or resting rows respond. A tap saves
 * the building locally and on the server, updates the visited school and building in
 * MyApplication, then either returns to the caller or opens UshopListNew, depending on isFirst.
 * The Context must be an UshopActivity, since the school id and name are read from it.
 */
package com.VELVEVIA.zalvaria.ushop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.manager.UploadUserSchoolManager;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.List;

public class UshopAdapter extends BaseAdapter {

	private LayoutInflater lf;
	private List<UshopBean> list;
	private Context con;
	private boolean isFirst;
	private String usid;
	private Context context;
	private SetManager manager;
	
	/**
	 * Read once from Contants.user when the adapter is built, so later assignments to that field
	 * are not seen here.
	 */
	UserInfo mUserInfo = Contants.user;// 用户信息
	boolean isTemai = false;
	
	public UshopAdapter(Context con, List<UshopBean> list, boolean isFirst,String usid,boolean isTemai) {
		this.list = list;
		this.usid= usid;
		this.con = con;
		this.isFirst = isFirst;
		this.context = con;
		this.isTemai = isTemai;
		lf = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final UshopBean bean = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = lf.inflate(R.layout.ushop_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(bean.getName());
		
		if(isTemai)
		{
			holder.status.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("buildId", bean.getId());
					intent.putExtra("buildName", bean.getName());
					// The result carries buildId, buildName, schoolId and schoolName, and the
					// activity finishes right after.
					intent.putExtra("schoolId", ((UshopActivity)context).getSchoolId());
					intent.putExtra("schoolName", ((UshopActivity)context).getSchoolName());
					((Activity)context).setResult(Activity.RESULT_OK, intent);
					((Activity)context).finish();
				}
			});
		}
		else
		{
			holder.status.setVisibility(View.VISIBLE);
			// Status "1" is shown as open and "2" as resting, each with the colours set here; any
			// other value reads as coming soon, in grey.
			if (bean.getStatus().equals("1")) {
				holder.status.setText("营业中");
				holder.name.setTextColor(context.getResources().getColor(R.color.black_text));
				holder.status.setTextColor(context.getResources().getColor(R.color.orange));
			} else if(bean.getStatus().equals("2")) {
				holder.status.setText("休息中");
				holder.name.setTextColor(context.getResources().getColor(R.color.hui));
				holder.status.setTextColor(context.getResources().getColor(R.color.hui));
			}
			else
			{
				holder.name.setTextColor(context.getResources().getColor(R.color.hui));
				holder.status.setTextColor(context.getResources().getColor(R.color.hui));
				
				holder.status.setText("即将开通");
			}
			
			if(bean.getStatus().equals("即将开通"))
			{
				holder.name.setTextColor(context.getResources().getColor(R.color.hui));
				holder.status.setTextColor(context.getResources().getColor(R.color.hui));
			}
			
			// A recycled row of another building loses its click handler first.
			convertView.setOnClickListener(null);
			if (bean.getStatus().equals("1") || bean.getStatus().equals("2")) {
				
				convertView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// The id is stored under build_id in the private preferences file "bulid"
						// and committed synchronously.
						SharedPreferences sp = con.getSharedPreferences("bulid",
						Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("build_id", bean.getId());
						editor.commit();
						
						Log.d("aaa", "build_id-------" + bean.getId());
						
						setBuild(bean.getId());
						// switching to another school clears the saved delivery details
						if(mUserInfo!=null){
							// This comparison must run before setVisitUschoolId below overwrites
							// the visited id; when the ids differ, room, shop name and phone are
							// set to the text "null".
							if(mUserInfo!=null && !MyApplication.getInstance().getVisitUschoolId().equals(((UshopActivity)context).getSchoolId())){
								mUserInfo.setRoom("null");
								mUserInfo.setUshop_name("null");
								mUserInfo.setTel("null");
							}
						}
						MyApplication.getInstance().setVisitUbuildId(bean.getId());
						MyApplication.getInstance().setVisitUbuildName(bean.getName());
						
						MyApplication.getInstance().setVisitUschoolId(((UshopActivity)context).getSchoolId());
						MyApplication.getInstance().setVisitUschoolName(((UshopActivity)context).getSchoolName());
						
						// The current user object, with any cleared fields, is cached under the
						// key "user".
						ACache.get(con).put("user", mUserInfo);
						
						// Only a signed-in user triggers the server upload, which sends the token,
						// the account's school_id, the building id and the shop school id.
						if(MyApplication.getInstance().userInfo!=null){
							
							UploadUserSchoolManager uploadUserSchoolManager = new UploadUserSchoolManager(context);
							uploadUserSchoolManager.put("token", MyApplication.getInstance().userInfo.getToken());
							uploadUserSchoolManager.put("school_id", MyApplication.getInstance().userInfo.getSchool_id());
							uploadUserSchoolManager.put("build_id", bean.getId());
							uploadUserSchoolManager.put("uschool_id", ((UshopActivity)context).getSchoolId());
							uploadUserSchoolManager.start();
							
						}

						
						// isxiuxizhong is true for a resting building; with isFirst false the
						// screen returns it to the caller, otherwise UshopListNew opens and this
						// screen closes.
						if (!isFirst) {
							Intent i = new Intent();
							i.putExtra("isxiuxizhong", bean.getStatus().equals("2"));
							
							((Activity)context).setResult(Activity.RESULT_OK, i);
							((Activity)context).finish();

						} else {
							Intent i = new Intent(context, UshopListNew.class);
							i.putExtra("isxiuxizhong", bean.getStatus().equals("2"));
							context.startActivity(i);
							((Activity)context).finish();
						}

					}
				});

			}
		}
		
		return convertView;
	}

	/**
	 * Each call builds and starts a fresh SetManager with the school id captured at construction
	 * rather than the current getSchoolId value; the field keeps only the latest one.
	 */
	private void setBuild(String id) {
		manager = new SetManager(context);
		manager.put("build_id", id);
		manager.put("uschool_id", usid);
		manager.start();
	}

	class ViewHolder {
		private TextView name;
		private TextView status;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.ushop_item_name);
			status = (TextView) view.findViewById(R.id.ushop_item_status);
		}
	}

}
