/*
 * Hosts the app's main screen: a bottom radio-button menu swaps home, discover and mine fragments
 * in one content frame, while the order tab opens a separate orders screen. On start it rechecks
 * the saved login, brings the cached user and school into agreement, rebuilds the supermarket cart
 * from cache or a server request, and calls AppUrlManager. Much of the state sits in static fields
 * of Contants and MyApplication shared with other screens. Login and order screens are opened for
 * a result, and curTab decides which menu button is checked again when they return.
 */
package com.VELVEVIA.zalvaria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.pay.MyOrdersActivity;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketDataProcessing;
import com.VELVEVIA.zalvaria.base.BaseFragmentActivity;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.bean.SupermarketDateBean;
import com.VELVEVIA.zalvaria.bean.SupermarketOrderBean;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.fragment.DiscoverFragment;
import com.VELVEVIA.zalvaria.fragment.IndexFragment_new;
import com.VELVEVIA.zalvaria.fragment.MineFragment;
import com.VELVEVIA.zalvaria.manager.AppUrlManager;
import com.VELVEVIA.zalvaria.manager.LoginInspectionManager;
import com.VELVEVIA.zalvaria.manager.LoginManager;
import com.VELVEVIA.zalvaria.manager.SupermarketUpdateManager;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.bag.HashBag;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {
    ImageView eat_iv;
    ImageView supermarket_iv;
    ImageView job_iv;
    ImageView leaflets_iv;
    ImageView travel_iv;

    /**
     * Filled in setView(), so setView() must run before initView() and setListener() touch these
     * buttons.
     */
    private RadioButton index_rdoBtn,
            rdoBtn_home_order, mine_rdoBtn;
    TextView tv_title_school;
    /**
     * 0 until a tab is clicked; then 1 for home, 2 for discover and 3 for mine, read by
     * onActivityResult() to restore the checked button.
     */
    private int curTab = 0;

    FrameLayout fv_content = null;
    RadioGroup rdoGrp_menu = null;
    FragmentManager mFragmentManager = null;
    /**
     * Home and mine fragments are kept here and reused on later tab clicks; clearSessionInfo()
     * nulls them so fresh ones are built.
     */
    Fragment indexFragment_new = null;
    Fragment mTrolleyFragment = null;
    Fragment mMineFragment = null;
    long mExitTime;
    UserInfo userInfo;
    LoginManager mLoginManager = null;
    SupermarketDateBean mSupermarketDateBean;
    SupermarketOrderBean mSupermarketOrderBean;
    DialogFragment mDlgUpdate;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_home);
        // Registers this instance with the application object so code holding MyApplication can
        // reach it.
        MyApplication.getInstance().setHomeActivity(this);
    }

    @Override
    public void setView() {
        fv_content = (FrameLayout) findViewById(R.id.fl_home_content);
        rdoGrp_menu = (RadioGroup) findViewById(R.id.rdoGrp_home_menu);
        index_rdoBtn = (RadioButton) findViewById(R.id.rdoBtn_home_index);
        rdoBtn_home_order = (RadioButton) findViewById(R.id.rdoBtn_home_order);
        mine_rdoBtn = (RadioButton) findViewById(R.id.rdoBtn_home_mine);
    }

    @Override
    public void initView() {
        index_rdoBtn.setChecked(true);
    }

    @Override
    public void setListener() {
        index_rdoBtn.setOnClickListener(this);
        rdoBtn_home_order.setOnClickListener(this);
        mine_rdoBtn.setOnClickListener(this);
        findViewById(R.id.rdoBtn_home_discover).setOnClickListener(this);
    }

    @Override
    public void init() {
        // mContext must be set before addDate(), which reads ACache through it.
        mContext = this;
        addDate();
        mFragmentManager = getSupportFragmentManager();
        // The home fragment is shown at once and stored in indexFragment_new, so a later home-tab
        // click reuses it rather than creating another.
        mFragmentManager.beginTransaction().replace(R.id.fl_home_content, (indexFragment_new = new IndexFragment_new())).commit();
        // The cart is rebuilt only when no supermarket summary is held yet; otherwise the held one
        // is simply reused.
        if (Contants.mSupermarketDateBean != null) {
            mSupermarketDateBean = Contants.mSupermarketDateBean;
        } else {
            Contants.mSupermarketDateBean = (SupermarketDateBean) ACache.get(mContext).getAsObject("supermarket_date");
            Contants.mSupermarketOrderBean = (SupermarketOrderBean) ACache.get(mContext).getAsObject("supermarket_order");
            // With no cached order, SupermarketUpdateManager is started with empty action and
            // cart, and mHandler's case 2 rebuilds the cart.
            if (Contants.mSupermarketOrderBean == null) {
                SupermarketUpdateManager mSupermarketUpdateManager = new SupermarketUpdateManager(mContext,false);
                mSupermarketUpdateManager.setHandler(mHandler);
                mSupermarketUpdateManager.put("action", "");
                mSupermarketUpdateManager.put("cart", "");
                mSupermarketUpdateManager.start();
            } else {

                List<SupermarketBean> list = Contants.mSupermarketOrderBean.getmSupermarketBean();
                if (list == null) {
                    list = new ArrayList<SupermarketBean>();
                }
                // Each cart item is added to the HashBag once per unit, so the bag's count of an
                // item equals its quantity; an item with goodsCount 3 is added 3 times.
                for (int i = 0; i < list.size(); i++) {
                    SupermarketBean mSupermarketBean = list.get(i);
                    if (mSupermarketBean == null) {
                        mSupermarketBean = new SupermarketBean();
                    }
                    for (int j = 0; j < mSupermarketBean.getGoodsCount(); j++) {
                        if (Contants.productList == null) {
                            Contants.productList = new HashBag();
                        }
                        Contants.productList.add(mSupermarketBean);
                    }
                }
            }
        }

        // Runs on every init(), whichever cart path was taken.
        AppUrlManager appUrlManager = new AppUrlManager(mContext);
        appUrlManager.put("deviceType", "1");
        appUrlManager.put("version_type", "0");
        appUrlManager.start();
    }

    /**
     * When a user is held in memory, its saved login name and password are resent through
     * LoginInspectionManager, whose replies reach mHandler. The cached user and the cached school
     * are then made to agree.
     */
    public void addDate() {
        if (Contants.user != null) {
            LoginInspectionManager mLoginManager = new LoginInspectionManager(mContext);
            mLoginManager.setHandler(mHandler);
            mLoginManager.put("login_name", Contants.user.getLogin_name());
            mLoginManager.put("password", Contants.user.getPassword());
            mLoginManager.start();
        }
        userInfo = (UserInfo) ACache.get(mContext).getAsObject("user");
        if (userInfo != null) {
            if (userInfo.getSchool_id() != null) {
                // A school id of "0" is replaced with the school from the "school" cache, when one
                // is cached. The updated user is written back to the cache, MyApplication.userInfo
                // and Contants.user.
                if (userInfo.getSchool_id().equals("0")) {
                    SchoolBean school = (SchoolBean) ACache.get(mContext).getAsObject("school");
                    if (school != null) {
                        userInfo.setSchool_id(school.getSchool_id());
                        userInfo.setSchool_name(school.getSchool_name());
                        ACache.get(mContext).put("user", userInfo);
                        MyApplication.userInfo = userInfo;
                        Contants.user = userInfo;
                    }
                } else {
                    // A real school id wins: it is copied into the "school" cache and
                    // Contants.school, which onResume() shows in the title.
                    SchoolBean school = new SchoolBean();
                    school.setSchool_id(userInfo.getSchool_id());
                    school.setSchool_name(userInfo.getSchool_name());
                    ACache.get(mContext).put("school", school);
                    Contants.school = school;
                }
            } else {
                // A user with no school id at all is handled like id "0", filling it from the
                // cached school if there is one.
                SchoolBean school = (SchoolBean) ACache.get(mContext).getAsObject("school");
                if (school != null) {
                    userInfo.setSchool_id(school.getSchool_id());
                    userInfo.setSchool_name(school.getSchool_name());
                    ACache.get(mContext).put("user", userInfo);
                    MyApplication.userInfo = userInfo;
                    Contants.user = userInfo;
                }
            }
        }
            // Read only for the log line below.
            SchoolBean school= (SchoolBean) ACache.get(mContext).getAsObject("school");
        L.i("主页="+school+"\\\\"+userInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title view may be absent from the current layout, so the lookup is repeated on each
        // resume and null-checked before use.
        if (Contants.school != null) {
            tv_title_school = (TextView) findViewById(R.id.tv_title_school);
            if (tv_title_school != null) {
                tv_title_school.setVisibility(View.VISIBLE);
                tv_title_school.setText(Contants.school.getSchool_name());
                tv_title_school.setOnClickListener(this);


            }

        }
    }

    /**
     * Created on the thread that builds the activity, so its messages run there and may touch
     * views. what 1 shows a toast, 2 rebuilds the cart, 3 opens LoginActivity; other codes are
     * ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtils.showToast("登录成功");
                    break;
                case 2:
                    // Case 2 reads Contants.mSupermarketOrderBean without a null check, so that
                    // bean must be set before this message arrives.
                    List<SupermarketBean> list = Contants.mSupermarketOrderBean.getmSupermarketBean();
                    if (list == null) {
                        list = new ArrayList<SupermarketBean>();
                    }
                    // Same unit-per-count fill of Contants.productList as in init(); the bag is
                    // created on first use and not cleared beforehand.
                    for (int i = 0; i < list.size(); i++) {
                        SupermarketBean mSupermarketBean = list.get(i);
                        if (mSupermarketBean == null) {
                            mSupermarketBean = new SupermarketBean();
                        }
                        for (int j = 0; j < mSupermarketBean.getGoodsCount(); j++) {
                            if (Contants.productList == null) {
                                Contants.productList = new HashBag();
                            }
                            Contants.productList.add(mSupermarketBean);
                        }
                    }
                    // The count and money bar of the supermarket screens follow the restored cart.
                    mSupermarketDateBean = new SupermarketDateBean();
                    mSupermarketDateBean.setCount(SupermarketDataProcessing.getTotalNumber());
                    mSupermarketDateBean.setMoney(SupermarketDataProcessing.getTotalPrice());
                    Contants.mSupermarketDateBean = mSupermarketDateBean;
                    L.i("Contants.mSupermarketOrderBean=" + Contants.mSupermarketOrderBean.toString());
                    break;
                case 3:
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);

                    break;
            }
        }
    };

    long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A second back press within two seconds exits the app
                if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                    AppManager.getInstance().finishActivitiesAndExit();
                } else {
                    ToastUtils.showToast("再按一次返回键退出眯眯校园");
                }
                // lastBackPressTime starts at 0 and is updated on every press, so the first press always shows
                // the toast and the two-second window counts from the last press.
                lastBackPressTime = System.currentTimeMillis();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Home reuses its cached fragment, discover builds a new DiscoverFragment on every click, and
     * mine needs a logged-in user. The order tab never swaps the frame; it opens an activity
     * instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rdoBtn_home_index:
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                Fragment fragment;
                if (indexFragment_new == null) {
                    fragment = new IndexFragment_new();
                    indexFragment_new = fragment;
                } else {
                    fragment = indexFragment_new;
                }
                transaction.replace(R.id.fl_home_content, fragment).commit();
                // curTab is 1 here, 2 for discover and 3 for the mine tab. It stays 0 until a tab is clicked,
                // because setChecked() in initView() does not fire the click listener.
                curTab = 1;
                break;
            case R.id.rdoBtn_home_discover:
                mFragmentManager.beginTransaction().replace(R.id.fl_home_content, new DiscoverFragment()).commit();
                curTab = 2;
                break;
            case R.id.rdoBtn_home_order:
                // The order tab only opens another screen, so the home button is checked again to
                // match the frame left on show.
                if (Contants.user == null) {
                    index_rdoBtn.setChecked(true);

                    // Request 201 is the login request; onActivityResult() opens the orders screen
                    // after a successful login unless curTab is 3.
                    startActivityForResult(new Intent(this, LoginActivity.class), 201);
                } else {
                    Intent intent = new Intent(this, MyOrdersActivity.class);
                    // Request 200 brings the user back here, where the button for curTab is
                    // checked again.
                    intent.putExtra("OrderStatus", 0);
                    startActivityForResult(intent, 200);
                }

                break;
            case R.id.rdoBtn_home_mine:
                L.i("Contants.user =" + Contants.user);
                // Without a user, home is checked again and login is opened instead of
                // MineFragment.
                if (Contants.user != null) {
                    transaction = mFragmentManager.beginTransaction();
                    if (mMineFragment == null) {
                        fragment = new MineFragment();
                        mMineFragment = fragment;
                    } else {
                        fragment = mMineFragment;
                    }
                    transaction.replace(R.id.fl_home_content, fragment).commit();
                } else {
                    index_rdoBtn.setChecked(true);
                    startActivityForResult(new Intent(this, LoginActivity.class), 201);

                }
                // Set even when login was opened, so a login that returns RESULT_OK leaves the
                // user on the current screen rather than opening orders.
                curTab = 3;
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // setChecked() only changes which button shows as selected; it does not fire onClick, so
        // the fragment in the frame is left as it is.
        switch (requestCode) {
            case 200:
                // curTab 0, before any tab click, checks nothing.
                if (curTab == 1) {
                    index_rdoBtn.setChecked(true);
                } else if (curTab == 2) {
                    ((RadioButton) findViewById(R.id.rdoBtn_home_discover)).setChecked(true);
                } else if (curTab == 3) {
                    mine_rdoBtn.setChecked(true);
                }
                break;
            case 201:
                if (resultCode == RESULT_OK) {
                    // curTab 3 means login came from the mine tab, so nothing more is opened. Any
                    // other value means it came from the order tab, and the orders screen opens.
                    if (curTab == 3) {
                    } else {
                        Intent intent = new Intent(this, MyOrdersActivity.class);
                        intent.putExtra("OrderStatus", 0);
                        startActivityForResult(intent, 200);
                    }
                }
                break;

        }
    }

    /**
     * Drops the cached fragments and puts an empty Fragment in the frame, so no view built for the
     * old session stays on screen. commitAllowingStateLoss() lets this run even after the activity
     * state has been saved. Login is then opened with request 201.
     */
    public void clearSessionInfo() {
        indexFragment_new = null;
        mTrolleyFragment = null;
        mMineFragment = null;
        mFragmentManager.beginTransaction().replace(R.id.fl_home_content, new Fragment()).commitAllowingStateLoss();
        startActivityForResult(new Intent(this, LoginActivity.class), 201);
    }

    /**
     * Same steps as a home-tab click, for callers outside the menu; it does not check the home
     * button.
     */
    public void setCurHome() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment fragment;
        if (indexFragment_new == null) {
            fragment = new IndexFragment_new();
            indexFragment_new = fragment;
        } else {
            fragment = indexFragment_new;
        }
        transaction.replace(R.id.fl_home_content, fragment).commit();
        curTab = 1;
    }
}
