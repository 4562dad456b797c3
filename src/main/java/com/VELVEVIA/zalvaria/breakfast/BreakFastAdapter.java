/*
 * Shows each BreakFastBean as a row with its name and a status label coloured by its status code.
 * Shops with status "1" or "2" get a click handler. The click saves the shop id, reports it
 * through BreakFastSetManager, clears the breakfast contact if the school changed, updates the
 * application's visit state, caches the user and uploads the choice when logged in. It then either
 * returns a result to the caller or opens BreakFastList. The click handler casts the context to
 * BreakFastActivity, so the adapter must be built by that screen.
 */
package com.VELVEVIA.zalvaria.breakfast;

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

public class BreakFastAdapter extends BaseAdapter {
    private List<BreakFastBean> list;
    private Context context;
    private LayoutInflater lf;
    private String usid;
    private Context con;
    private BreakFastSetManager manager;
    private boolean isFirst;

    /**
     * The reference is taken from Contants.user when the adapter is created. If Contants.user is
     * reassigned later, this adapter still edits and caches the old object.
     */
    UserInfo mUserInfo = Contants.user;

    public BreakFastAdapter(Context context, List<BreakFastBean> list,
                            boolean isFirst, String usid) {
        this.list = list;
        this.usid = usid;
        this.con = context;
        this.isFirst = isFirst;
        this.context = context;
        lf = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        // Rows are read straight from list in getView, so getItem and getItemId return fixed
        // values.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final BreakFastBean bean = list.get(position);
        ViewHolder holder = null;

        // Inflates a row only when no view is recycled, and keeps its two TextViews in a tag to
        // avoid repeated lookups.
        if (convertView == null) {
            convertView = lf.inflate(R.layout.ushop_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(bean.getName());
        // Status "1" shows orange status text with a black name and "2" shows both in grey. Any
        // other code, for example "3", shows the third label in grey.
        if (bean.getStatus().equals("1")){//营业中
            holder.status.setText("营业中");
            holder.name.setTextColor(context.getResources().getColor(R.color.black_text));
            holder.status.setTextColor(context.getResources().getColor(R.color.orange));
        }else if (bean.getStatus().equals("2")){//休息中
            holder.status.setText("休息中");
            holder.name.setTextColor(context.getResources().getColor(R.color.hui));
            holder.status.setTextColor(context.getResources().getColor(R.color.hui));
        }else {//即将开通
            holder.status.setText("即将开通");
            holder.name.setTextColor(context.getResources().getColor(R.color.hui));
            holder.status.setTextColor(context.getResources().getColor(R.color.hui));
        }
        if (bean.getStatus().equals("即将开通")) {
            holder.name.setTextColor(context.getResources().getColor(R.color.hui));
            holder.status.setTextColor(context.getResources().getColor(R.color.hui));
        }
        // Only open and resting shops get a click handler here; a recycled row of another shop
        // loses the one it had.
        convertView.setOnClickListener(null);
        if (bean.getStatus().equals("1")||bean.getStatus().equals("2")) {
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The shop id goes into the preferences file "bulid" under key "build_id".
                    // commit writes synchronously before the code continues.
                    SharedPreferences sp = con.getSharedPreferences("bulid",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("build_id", bean.getId());
                    editor.commit();
                    Log.d("aaa", "build_id-------" + bean.getId());
                    // Sends the shop id with usid, the school id captured when this adapter was
                    // made.
                    setBuild(bean.getId());//传递给后台记录

                    if (mUserInfo != null) {
                        // This must run before the visit school id is overwritten below, or the
                        // two ids would always match. For example, visit school "3" and screen
                        // school "5" sets all three breakfast fields to "null".
                        if (mUserInfo != null
                                && !MyApplication.getInstance().getVisitBschoolId().equals(((BreakFastActivity) context).getSchoolId())){
                            //换学校操作 清除 吃早饭的用户信息
                            mUserInfo.setBreakFastRoom("null");
                            mUserInfo.setBreakFast_name("null");
                            mUserInfo.setBreakFastTel("null");
                        }
                    }
                    MyApplication.getInstance().setVisitBbuildId(bean.getId());
                    MyApplication.getInstance().setVisitBbuildName(bean.getName());
                    MyApplication.getInstance().setVisitBschoolId(((BreakFastActivity)context).getSchoolId());
                    MyApplication.getInstance().setVisitBschoolName(((BreakFastActivity)context).getSchoolName());


                    // Caches the user object, with the breakfast contact possibly cleared, under
                    // "user".
                    ACache.get(con).put("user", mUserInfo);

                    // The upload runs only when the application holds a user. It sends that user's
                    // token and school_id with the chosen shop and breakfast school, which is a
                    // different source from mUserInfo.
                    if (MyApplication.getInstance().userInfo != null) {
                        UploadUserSchoolManager uploadUserSchoolManager = new UploadUserSchoolManager(
                                context);
                        uploadUserSchoolManager.put("token",
                                MyApplication.getInstance().userInfo.getToken());
                        uploadUserSchoolManager.put("school_id",
                                MyApplication.getInstance().userInfo.getSchool_id());

                        uploadUserSchoolManager.put("build_id",bean.getId());
                        uploadUserSchoolManager.put("uschool_id", ((BreakFastActivity)context).getSchoolId());
                        uploadUserSchoolManager.start();
                    }
                    // Either way the flag "isxiuxizhong" is true only for status "2" and the
                    // screen finishes. isFirst false returns RESULT_OK to the caller; true opens
                    // BreakFastList.
                    if (!isFirst) {
                        Intent i = new Intent();
                        i.putExtra("isxiuxizhong", bean.getStatus().equals("2"));
                        ((Activity) context).setResult(Activity.RESULT_OK, i);
                        ((Activity) context).finish();
                    } else {
                        Intent i = new Intent(context, BreakFastList.class);
                        i.putExtra("isxiuxizhong", bean.getStatus().equals("2"));
                        context.startActivity(i);
                        ((Activity) context).finish();
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Each click replaces the manager field with a new instance.
     */
    private void setBuild(String id) {
        manager = new BreakFastSetManager(context);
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
