/*
 * Fetches the user's delivery addresses from the MY_ADDRESS endpoint and turns the JSON reply into
 * AddressBean items in the inherited mList. refresh and loadMore both call
 * ManagerUtil.setManagerInfo and then start, so each one re-runs the same whole request rather
 * than fetching another page. Afterwards onSuccess or onFailed ends both the refresh and the
 * load-more indicators on mPrlv when it is set.
 */
package com.VELVEVIA.zalvaria.activity.my;

import android.content.Context;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.AddressBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManager extends BasePostManager<AddressBean> {


    public AddressManager(Context ctx) {
        super(HttpUrlUtils.MY_ADDRESS, ctx);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        L.i("收货地址response="+new String(bytes));
        // The list is emptied before parsing, so a reply with a bad state or malformed JSON leaves
        // it empty rather than showing the old addresses.
        mList.clear();
        try {

            JSONObject obj = new JSONObject(new String(bytes));
            // getString throws if "state" is missing; the catch only prints the trace, and the
            // finally block still stops the list indicators.
            String status = obj.getString("state");
            if(status.equals("1")){
                JSONArray array = obj.getJSONArray("data");
                for (int m = 0; m < array.length(); m++) {
                    AddressBean bean = new AddressBean();
                    JSONObject o = array.getJSONObject(m);
                    bean.setSchool_name(o.optString("school_name"));
                    bean.setSchool_id(o.optString("school_id"));
                    bean.setAddress_id(o.optString("address_id"));
                    bean.setRoom(o.optString("room"));
                    bean.setPhone(o.optString("phone"));
                    bean.setConsignee(o.optString("consignee"));
                    bean.setBuild_id(o.optString("build_id"));
                    bean.setBuild_name(o.optString("build_name"));
                    // Removes an earlier entry from this same reply that equals this bean, so the
                    // later copy takes its place at the end of the list.
                    isExistBean(bean);
                    L.i("bean="+bean);
                    mList.add(bean);
                }
                mHandler.sendEmptyMessage(1);
                mAdapter.notifyDataSetChanged();
            }else {
                // Message 1 is sent on both branches, so the handler gets it whether or not
                // addresses came back.
                mHandler.sendEmptyMessage(1);
                String ch = obj.getString("chmsg");
                ToastUtils.showToast(ch);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (mPrlv != null) {
                mPrlv.onRefreshComplete();
                mPrlv.onLoadMoreComplete();
            }
        }
    }
    /**
     * @param bean
     * @return true表示mList中有相同Bean（已被移除），false表示没有
     */
    private boolean isExistBean(AddressBean bean) {
        if (mList != null && bean != null) {
            for (int i = 0; i < mList.size(); i++) {
                AddressBean item = mList.get(i);
                if (item.equals(bean)) {
                    mList.remove(i);
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    public void onFailed(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        ToastUtils.showToast("获取收货地址失败");
        if (mPrlv != null) {
            mPrlv.onRefreshComplete();
            mPrlv.onLoadMoreComplete();
        }
    }

    @Override
    public void loadMore() {
        ManagerUtil.setManagerInfo(mContext, this);
        start();
    }

    @Override
    public void refresh() {
        ManagerUtil.setManagerInfo(mContext, this);
        start();
    }
}
