/*
 * Loads the user's posts from HttpUrlUtils.MY_PUBLISH one page at a time through BasePostManager
 * and collects them in mList, the list the activity's adapter reads. refresh resets the page to 1
 * and clears the list, loadMore moves to the next page, and both send the page as "PID" before
 * start(). onSuccess appends parsed items and updates the adapter, onFailed steps the page back,
 * and both end the list view's refresh and load-more states.
 */
package com.VELVEVIA.zalvaria.activity.my;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.JobBean;
import com.VELVEVIA.zalvaria.bean.MyFaBuBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 页面加载管理器
 */
public class MinePublishManager extends BasePostManager<MyFaBuBean> {
    /**
     * Page number sent as PID, starting at 1.
     */
    int pid = 1;

    public MinePublishManager(Context context) {
        super(HttpUrlUtils.MY_PUBLISH, context);
        mList = new ArrayList<MyFaBuBean>();
    }

    @Override
    public void onStart() {

    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
    	L.i("我的发布response=" + new String(response));
        try {
            JSONObject jsonObject = new JSONObject(new String(response));
            // getString throws JSONException when "state" or "data" is missing, and the catch
            // below absorbs it. Any state other than "1" leaves mList unchanged and shows a toast.
            if (jsonObject.getString("state").equals("1")){//state为1表示成功
                List<MyFaBuBean> models  = JSON.parseArray(jsonObject.getString("data"),MyFaBuBean.class);
                if (null != models) {
                    mList.addAll(models);
                }
                // The what == 1 message goes to the activity's handler after the new items are in
                // mList and before the adapter is told to refresh.
                Message message = mHandler.obtainMessage(1);
                mHandler.sendMessage(message);
                // The adapter rebinds to mList here, which is how new items appear.
                mAdapter.notifyDataSetChanged();//刷新列表
            } else {
                ToastUtils.showToast("暂无更多数据");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // finally runs for success, a non-"1" state and a parse error alike. The load-more
            // listener is re-attached only when loading is off and the list holds exactly 10
            // items. For example, a first page of 10 gives size 10 and re-enables it, while two
            // pages give 20 and don't.
            if (!mPrlv.isCanLoadMore() && mList.size() == 10) {
                mPrlv.setOnLoadListener(new PullRefreshListView.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadMore();
                    }
                });
            }
            // Both states are completed whichever one started the request.
            mPrlv.onRefreshComplete();//刷新完毕
            mPrlv.onLoadMoreComplete();//待加载状态
        }
    }

    @Override
    public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        // The page loadMore advanced to did not come, so the next load asks for it again.
        if (pid > 1) {
            pid--;
        }
        mPrlv.onRefreshComplete();
        mPrlv.onLoadMoreComplete();
    }

    @Override
    public void loadMore() {
        pid++;
        put("PID", pid + "");//页码
        ManagerUtil.setManagerInfo(mContext, this);
        start();
    }

    @Override
    public void refresh() {
        pid = 1;
        put("PID", pid + "");//页码
        // The list is cleared and the adapter told before the request, so old rows vanish at once.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        ManagerUtil.setManagerInfo(mContext, this);
        start();
    }

    /**
     * Scans linearly with equals, and returns false when the list or the bean is null.
     */
    private boolean isExistBean(JobBean bean) {
        if (mList == null || bean == null) {
            return false;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).equals(bean)) {
                return true;
            }
        }
        return false;
    }
}
