/*
 * Screen that lists breakfast shops for one school. init takes the school from the application's
 * visit state and starts BreakFastManager with that school id, a handler and the shared list. When
 * the handler gets message 1 it builds a BreakFastAdapter over the list. Choosing another school
 * through BreakFastChooseSchool clears the list and runs the same manager again. When a shop is
 * tapped, the adapter reads the school back through getSchoolId and getSchoolName.
 */
package com.VELVEVIA.zalvaria.breakfast;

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
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BreakFastActivity extends BaseSwipeActivity implements View.OnClickListener {
    private ImageView select;
    private TextView ushopName;
    private ListView mListView;
    private BreakFastAdapter adapter;
    /**
     * The same list object is handed to the manager and to every adapter, so it is cleared in
     * place, never replaced. Replacing it would disconnect the adapter from what the manager
     * loads.
     */
    private List<BreakFastBean> list = new ArrayList<BreakFastBean>();
    /**
     * Label text and the school name the adapter stores when a shop is tapped. It holds a prompt
     * instead of a name when no school is set.
     */
    private String sName;
    /** 大学id **/
    private String Sid;

    private BreakFastManager manager;
    private ImageView back;
    private TextView title;
    /**
     * Defaults to true when the starting intent has no "isFirst" extra. It is passed to the
     * adapter and decides whether a tap returns a result or opens the shop list.
     */
    private boolean isFirst;

    public String getSchoolName() {
        return sName;
    }

    public String getSchoolId() {
        return Sid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.ushop_layout);
        isFirst = getIntent().getBooleanExtra("isFirst", true);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    public void setView() {
        // setListener uses back, select and title, so these lookups must run before it.
        back = (ImageView) findViewById(R.id.iv_title_back);
        title = (TextView) findViewById(R.id.tv_title_name);
        select = (ImageView) findViewById(R.id.ushop_select);
        ushopName = (TextView) findViewById(R.id.ushop_name);
        mListView = (ListView) findViewById(R.id.ushop_list);
    }

    @Override
    public void initView() {
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        select.setOnClickListener(this);
        title.setText("早餐");
    }

    @Override
    public void init() {
        L.i("11"+ACache.get(this).getAsObject("school"));
        // An empty visit school id shows the prompt, but Sid still takes that empty id and it is
        // sent as school_id.
        sName = MyApplication.getInstance().getVisitBschoolId().equals("") ?
                "请选择学校" : MyApplication.getInstance().getVisitBschoolName();
        Sid = MyApplication.getInstance().getVisitBschoolId();
        ushopName.setText(sName);
        manager = new BreakFastManager(this);
        manager.setHandler(mHandler2);
        manager.put("school_id", Sid);
        // The handler builds its adapter over this same list, so the loaded shops are expected to
        // appear in it.
        manager.setList(list);
        manager.start();
    }


    /**
     * Created without a Looper, so it is bound to the thread that builds the activity. Each
     * message 1 creates a fresh adapter with the current Sid, including after a school change.
     */
    Handler mHandler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (StringUtils.isEmpty(MyApplication.getInstance().getVisitBschoolName())) {
                        UserInfo userInfo = MyApplication.userInfo;
                    }
                    adapter = new BreakFastAdapter(BreakFastActivity.this, list, isFirst, Sid);
                    mListView.setAdapter(adapter);
                    break;
                default:
                    break;
            }

        }


    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly; false is returned and super is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.ushop_select:
                Intent i = new Intent(this, BreakFastChooseSchool.class);
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(i, 1);
                break;
            default:
                break;
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent keeps the current school and list.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                Sid = data.getStringExtra("schoolid");
                sName = data.getStringExtra("schoolname");
                ushopName.setText(sName);
                // Cleared before reloading so the previous school's shops are not mixed into the
                // new ones; the list view is told at once.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The same manager is reused, with school_id overwritten by the newly chosen id.
                manager.setHandler(mHandler2);
                manager.put("school_id", Sid);
                manager.setList(list);
                manager.start();
            }
        }
    }
}
