/*
 * Runs a three-tab product listing (tab types 5, 6 and 7) with a shopping-cart badge and total,
 * and saves the cart when the screen is left. init wires the views and starts the first fetch for
 * tab 5. SupermarketManager then fills whichever list was last passed to setList, and mHandler
 * pushes that list into its adapter. Pulls and tab clicks change the shared mType and page before
 * calling the manager again. The cart count and money come from Contants on each resume, and the
 * back key and back button write them to ACache and upload the cart before finishing.
 */
package com.VELVEVIA.zalvaria.activity.supermarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.UMBaseActivity;
import com.VELVEVIA.zalvaria.adapter.SupermarketEatAdapter;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.bean.SupermarketDateBean;
import com.VELVEVIA.zalvaria.bean.SupermarketOrderBean;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.manager.SupermarketManager;
import com.VELVEVIA.zalvaria.manager.SupermarketUpdateManager;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特卖商城
 *
 */
public class SupermarketActivity extends UMBaseActivity implements View.OnClickListener {

    /** 上下文*/
    private Context mContext;
    /**接口统一管理类*/
    SupermarketManager mSupermarketManager;
    /**页面跳转*/
    Intent mIntent;
    /**标题*/
    TextView title; 
    /**返回*/
    private ImageView back; 
    /**分类1*/
    private View line1; 
    /**分类2*/
    private View line2; 
    /**分类3*/
    private View line3; 
    /**分类1,2,3的点击区域*/
    private View tab1,tab2,tab3; 
    /**分类1,2,3*/
    private TextView tv1,tv2,tv3; 
    /**列表1，2，3*/
    private PullToRefreshGridView mGridView1,mGridView2,mGridView3; 
    /**吃的数据*/
    List<SupermarketBean> mListEat;
    /**喝的数据*/
    List<SupermarketBean> mListDrink;
    /**用的数据*/
    List<SupermarketBean> mListUse;
    /**吃的适配器*/
    private SupermarketEatAdapter mEatAdapter; 
    /**喝的适配器*/
    private SupermarketEatAdapter mDrinkAdapter; 
    /**用的适配器*/
    private SupermarketEatAdapter mUseAdapter; 
    /**特卖总类型*/
    String mType="5"; 
    /**搜索键*/
    ImageView img_more_search; 
    /**页数*/
    String page="1"; 
    /**购物车布局*/
    private FrameLayout car_detail; 
    /**购物车数量*/
    private TextView all; 
    /**购物车价格*/
    private TextView Allmoney; 
    /**购物车总数量*/
    int intNum=0;
    /**购物车总钱数*/
    double mMoney=0;
    /**用户信息*/
    UserInfo userInfo=Contants.user;
    /**立即购买*/
    TextView pay;
    /**Activity里面选中的货品信息*/
    SupermarketOrderBean mSupermarketOrderBean;
    /**Adapter里面选中的货品信息*/
    SupermarketBean mSupermarketBean;
    /**购物车数据*/
    SupermarketDateBean mSupermarketDateBean;
    /**是否为新的一餐*/
    boolean isMeals=false;

    /**
     * init() must run after setContentView, because every findViewById in it needs the inflated
     * layout. mIntent is created afterwards, which is fine because only click callbacks read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_supermarket);
        init();
        mIntent=new Intent();
    }

    /**
     * 
     * 获取控件方法
     *
     */
    private void init() {
        mContext=this;
        back = (ImageView) findViewById(R.id.iv_title_back);
        title=(TextView) findViewById(R.id.tv_title_name);
        title.setText("特卖");
        img_more_search=(ImageView) findViewById(R.id.img_more_search);
        // The search icon is hidden, so its click case only fires if something makes it visible
        // again.
        img_more_search.setVisibility(View.GONE);
        
        line1 = findViewById(R.id.view1);
        line2 = findViewById(R.id.view2);
        line3 = findViewById(R.id.view3);
        tv1 = (TextView) findViewById(R.id.id_chat_tv);
        tv2 = (TextView) findViewById(R.id.id_friend_tv);
        tv3 = (TextView) findViewById(R.id.id_contacts_tv);
        
        pay=(TextView) findViewById(R.id.pay);
        tab1 = findViewById(R.id.line1);
        tab2 = findViewById(R.id.line2);
        tab3 = findViewById(R.id.line3);
        
        mGridView1=(PullToRefreshGridView) findViewById(R.id.gv_eat);
        mGridView2=(PullToRefreshGridView) findViewById(R.id.gv_drink);
        mGridView3=(PullToRefreshGridView) findViewById(R.id.gv_use);
        // A transparent selector stops each grid from drawing its default highlight behind a
        // tapped cell.
        mGridView1.getRefreshableView().setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mGridView2.getRefreshableView().setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mGridView3.getRefreshableView().setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Labels and listeners are attached here, before any data arrives, so the first pull on
        // any tab already behaves correctly.
        initIndicator();
        setListOnClick();
        
        car_detail = (FrameLayout) findViewById(R.id.car_detail);
        all = (TextView) findViewById(R.id.all);
        Allmoney = (TextView) findViewById(R.id.money);

        back.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        car_detail.setOnClickListener(this);
        img_more_search.setOnClickListener(this);
        pay.setOnClickListener(this);

        // The three lists are created once and never replaced. The manager, the adapters and the
        // item-click handlers all hold these same references, so reassigning a list would cut it
        // off from the others.
        mListEat=new ArrayList<SupermarketBean>();
        mListDrink=new ArrayList<SupermarketBean>();
        mListUse=new ArrayList<SupermarketBean>();
        
        // Starts from the shared order in Contants if one exists, so a cart built earlier in the
        // session carries over into this screen.
        mSupermarketOrderBean=Contants.mSupermarketOrderBean;
        if(mSupermarketOrderBean==null){
            mSupermarketOrderBean=new SupermarketOrderBean();
        }
        /**获取特卖的第一种数据*/
        mSupermarketManager=new SupermarketManager(SupermarketActivity.this);
        // Only the first tab is fetched on open: type "5", empty keyword, page "1", with results
        // going into mListEat. The other two tabs fetch on their first click.
        mSupermarketManager.setHandler(mHandler);
        mSupermarketManager.put("c_type", mType);
        mSupermarketManager.put("keyword", "");
        mSupermarketManager.put("PID", page);
        mSupermarketManager.setList(mListEat);
        mSupermarketManager.start();
        mEatAdapter=new SupermarketEatAdapter(mContext,mListEat,SupermarketActivity.this);
        mGridView1.setAdapter(mEatAdapter);
        
        mDrinkAdapter=new SupermarketEatAdapter(mContext,mListDrink,SupermarketActivity.this);
        mGridView2.setAdapter(mDrinkAdapter);
        
        mUseAdapter=new SupermarketEatAdapter(mContext,mListUse,SupermarketActivity.this);
        mGridView3.setAdapter(mUseAdapter);
    }
    /**
     * The Handler is created as a field on the UI thread, so handleMessage runs there and may
     * touch the adapters. The case values 5, 6 and 7 match the mType values the tabs use.
     */
    Handler mHandler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 5:
                /**刷新吃的数据*/
                mEatAdapter.set(mListEat);
                
                break;
            case 6:
                /**刷新喝的数据*/
                mDrinkAdapter.set(mListDrink);
                
                break;
            case 7:
                /**刷新用的数据*/
                mUseAdapter.set(mListUse);
                break;
            default:
                break;
            }
        };
    };
    /**
     * 
     * 设置下拉刷新提示文字
     *
     */
    private void initIndicator() {
        // getLoadingLayoutProxy(true, false) selects only the header shown on a pull down, and
        // (false, true) selects only the footer shown on a pull up. The same pair is set on each
        // of the three grids.
        ILoadingLayout startLabels = mGridView1.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新");// 刷新时
        startLabels.setReleaseLabel("释放立即刷新");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = mGridView1.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("加载中...");
        endLabels.setReleaseLabel("释放立即加载");
        
        ILoadingLayout startLabels1 = mGridView2.getLoadingLayoutProxy(true, false);
        startLabels1.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels1.setRefreshingLabel("正在刷新");// 刷新时
        startLabels1.setReleaseLabel("释放立即刷新");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels1 = mGridView2.getLoadingLayoutProxy(false, true);
        endLabels1.setPullLabel("上拉加载更多");
        endLabels1.setRefreshingLabel("加载中...");
        endLabels1.setReleaseLabel("释放立即加载");
        
        ILoadingLayout startLabels2 = mGridView3.getLoadingLayoutProxy(true, false);
        startLabels2.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels2.setRefreshingLabel("正在刷新");// 刷新时
        startLabels2.setReleaseLabel("释放立即刷新");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels2 = mGridView3.getLoadingLayoutProxy(false, true);
        endLabels2.setPullLabel("上拉加载更多");
        endLabels2.setRefreshingLabel("加载中...");
        endLabels2.setReleaseLabel("释放立即加载");
    }
    /**
     * 
     * 设置列表监听器
     *
     */
    public void setListOnClick(){
        // arg2 is the tapped position in the grid, used as an index into the list behind that
        // grid. Each grid has its own listener so that the right list is read.
        mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mIntent.setClass(mContext, GoodsDetailActivity.class);
                // The selected bean travels to GoodsDetailActivity as the "goods" extra on the
                // shared mIntent.
                mIntent.putExtra("goods", mListEat.get(arg2));
                mContext.startActivity(mIntent);
                // This activity is registered with AppManager after the detail screen starts; the
                // cart clicks below do the same.
                AppManager.getInstance().addActivity(SupermarketActivity.this);
            }
        });
        mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mIntent.setClass(mContext, GoodsDetailActivity.class);
                mIntent.putExtra("goods", mListDrink.get(arg2));
                mContext.startActivity(mIntent);
                AppManager.getInstance().addActivity(SupermarketActivity.this);
            }
        });
        mGridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mIntent.setClass(mContext, GoodsDetailActivity.class);
                mIntent.putExtra("goods", mListUse.get(arg2));
                mContext.startActivity(mIntent);
                AppManager.getInstance().addActivity(SupermarketActivity.this);
            }
        });
        /**下拉刷新监听*/
        PullToRefreshBase.OnRefreshListener2<GridView> onRefreshListener2=new PullToRefreshBase.OnRefreshListener2<GridView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {// 下拉刷新
                    // 显示时间
                    String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
                    // 设置最后刷新时间
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // A pull down always restarts at the first page, so a later pull up goes on
                    // from page 2.
                    page="1";// 下拉初始化页面为第一页
                    // mType only ever holds one of the string literals assigned in this class, and
                    // Java interns equal literals, so == matches here. An mType built at runtime,
                    // for example from parsing, would match none of these branches.
                    if(mType=="5"){
                        /**刷新*/
                        mSupermarketManager.refresh();
                        mSupermarketManager.setList(mListEat);//设置显示关联list
                    }else if(mType=="6"){
                        /**刷新*/
                        mSupermarketManager.refresh();
                        mSupermarketManager.setList(mListDrink);//设置显示关联list
                    }else if(mType=="7"){
                        /**刷新*/
                        mSupermarketManager.refresh();
                        mSupermarketManager.setList(mListUse);//设置显示关联list
                    }
                    L.i("1111");
                    // The task does not wait for the manager's request. It just ends the refresh
                    // animation after a fixed delay.
                    new GetDataTask().execute();
                }
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {// 上拉加载更多
                    // page is stored as a string and advanced by parsing it, e.g. "1" becomes "2"
                    // and "2" becomes "3". Nothing here lowers it again except a pull down or a
                    // tab click.
                    page=String.valueOf((Integer.parseInt(page))+1);
                    if(mType=="5"){
                        /**获取吃的数据*/
                        eatManager();
                    }else if(mType=="6"){
                        /**获取喝的数据*/
                        drinkManager();
                    }else if(mType=="7"){
                        /**获取用的数据*/
                        useManager();
                    }
                    L.i("2222");
                    new GetDataTask().execute();
                }
            };
        mGridView1.setOnRefreshListener(onRefreshListener2);
        mGridView2.setOnRefreshListener(onRefreshListener2);
        mGridView3.setOnRefreshListener(onRefreshListener2);
    }
    /**
     * 
     * 获取吃的数据
     *
     */
    public void eatManager(){
        // The three fetch methods differ only in the list they attach. They send the current mType
        // and page, so callers must set both first.
        mSupermarketManager.put("c_type", mType);
        mSupermarketManager.put("keyword", "");
        mSupermarketManager.put("PID", page);
        // start() is called before setList() here, which is the reverse of the order used in init
        // and in the pull-down branch.
        mSupermarketManager.start();
        mSupermarketManager.setList(mListEat);
    }
    /**
     * 
     * 获取喝的数据
     *
     */
    public void drinkManager(){
        mSupermarketManager.put("c_type", mType);
        mSupermarketManager.put("keyword", "");
        mSupermarketManager.put("PID", page);
        mSupermarketManager.start();
        mSupermarketManager.setList(mListDrink);
    }
    /**
     * 
     * 获取用的数据
     *
     */
    public void useManager(){
        mSupermarketManager.put("c_type", mType);
        mSupermarketManager.put("keyword", "");
        mSupermarketManager.put("PID", page);
        mSupermarketManager.start();
        mSupermarketManager.setList(mListUse);
    }
    /**
     * Only the release of the back key is handled here. It runs the same save-and-upload steps as
     * the title back button and returns true, so the default back handling never sees that event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {// 用手机按的返回键
            // Re-reads the shared order rather than the field, so if Contants holds none, null is
            // cached and nothing is uploaded.
            mSupermarketOrderBean=Contants.mSupermarketOrderBean;
            if(mSupermarketOrderBean!=null){
                // The total price is stored as a string: a double 12.5 becomes "12.5".
                mSupermarketOrderBean.setmTotalPrice(mMoney+"");
                mSupermarketOrderBean.setmTotalNumber(intNum);
            }
            // Both the order and the date bean are cached under fixed keys, and the date bean may
            // be null.
            ACache.get(mContext).put("supermarket_order",mSupermarketOrderBean);
            L.i("缓存="+ACache.get(mContext).getAsObject("supermarket_order"));
            
            mSupermarketDateBean=Contants.mSupermarketDateBean;
            ACache.get(mContext).put("supermarket_date",mSupermarketDateBean);
            
            // The cart keeps its "" value when the order's list is empty, and that empty string is
            // what gets uploaded.
            String cart="";
            JSONObject objNew =new JSONObject();
            if(mSupermarketOrderBean!=null){
                List<SupermarketBean> list=mSupermarketOrderBean.getmSupermarketBean();
                if(list!=null){
                    L.i("list="+list.size());
                    for(int k=0;k<list.size();k++){
                        L.i("list.get(k)="+list.get(k));
                        SupermarketBean mBean=list.get(k);
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("name", mBean.getGoods_name());
                            obj.put("num", mBean.getGoodsCount());
                            // Entries are keyed by goods id, so two beans with the same id leave
                            // only the later one. For example, id 12 with count 2 gives
                            // {"12":{"name":...,"num":2}}. The string is rebuilt after every
                            // entry, so a failed put keeps the entries made before it.
                            objNew.put(mBean.getGoods_id()+"", obj);
                            cart=objNew.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    L.i("cart="+cart);
                    // The upload happens only when the order has a non-null list. It is sent with
                    // action "save" and the JSON string as "cart".
                    SupermarketUpdateManager mSupermarketUpdateManager=new SupermarketUpdateManager(mContext,true);
                    mSupermarketUpdateManager.put("action", "save");
                    mSupermarketUpdateManager.put("cart", cart);
                    mSupermarketUpdateManager.start();
                }
            }
            // finish() is reached whether or not the upload ran.
            finish();
            flag = true;
        } else {
            // Key presses and all other keys go through normal dispatch.
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.line1:// 吃
            // Each tab click resets the page to "1", shows only its own grid, turns its label
            // orange and the other two black, and shows its underline.
            page="1";
            mGridView1.setVisibility(View.VISIBLE);
            mGridView2.setVisibility(View.GONE);
            mGridView3.setVisibility(View.GONE);
            tv1.setTextColor(getResources().getColor(R.color.orange));
            tv2.setTextColor(getResources().getColor(R.color.black));
            tv3.setTextColor(getResources().getColor(R.color.black));
            
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
            // A tab fetches only while its list is empty. Switching back to a tab keeps what it
            // already loaded; mType follows the tab shown, so a pull loads that tab's goods.
            mType="5";
            if(mListEat.size()==0){
                /**获取吃的数据*/
                eatManager();
            }
            break;
        case R.id.line2:// 喝
            page="1";
            mGridView1.setVisibility(View.GONE);
            mGridView2.setVisibility(View.VISIBLE);
            mGridView3.setVisibility(View.GONE);
            tv1.setTextColor(getResources().getColor(R.color.black));
            tv2.setTextColor(getResources().getColor(R.color.orange));
            tv3.setTextColor(getResources().getColor(R.color.black));
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.INVISIBLE);
            mType="6";
            if(mListDrink.size()==0){
                /**获取喝的数据*/
                drinkManager();
            }
            break;
        case R.id.line3:// 用
            page="1";
            mGridView1.setVisibility(View.GONE);
            mGridView2.setVisibility(View.GONE);
            mGridView3.setVisibility(View.VISIBLE);
            tv1.setTextColor(getResources().getColor(R.color.black));
            tv2.setTextColor(getResources().getColor(R.color.black));
            tv3.setTextColor(getResources().getColor(R.color.orange));
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.VISIBLE);
            mType="7";
            if(mListUse.size()==0){
                /**获取用的数据*/
                useManager();
            }
            break;
        // Same steps as the back-key path in dispatchKeyEvent: store the totals on the shared
        // order, cache the order and date beans, upload the cart, then finish.
        case R.id.iv_title_back:// 返回
            mSupermarketOrderBean=Contants.mSupermarketOrderBean;
            if(mSupermarketOrderBean!=null){
                mSupermarketOrderBean.setmTotalPrice(mMoney+"");
                mSupermarketOrderBean.setmTotalNumber(intNum);
            }
            ACache.get(mContext).put("supermarket_order",mSupermarketOrderBean);
            L.i("缓存="+ACache.get(mContext).getAsObject("supermarket_order"));
            
            mSupermarketDateBean=Contants.mSupermarketDateBean;
            ACache.get(mContext).put("supermarket_date",mSupermarketDateBean);
            
            String cart="";
            JSONObject objNew =new JSONObject();
            if(mSupermarketOrderBean!=null){
                List<SupermarketBean> list=mSupermarketOrderBean.getmSupermarketBean();
                if(list!=null){
                    L.i("list="+list.size());
                    for(int k=0;k<list.size();k++){
                        L.i("list.get(k)="+list.get(k));
                        SupermarketBean mBean=list.get(k);
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("name", mBean.getGoods_name());
                            obj.put("num", mBean.getGoodsCount());
                            objNew.put(mBean.getGoods_id()+"", obj);
                            cart=objNew.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    L.i("cart="+cart);
                    SupermarketUpdateManager mSupermarketUpdateManager=new SupermarketUpdateManager(mContext,true);
                    mSupermarketUpdateManager.put("action", "save");
                    mSupermarketUpdateManager.put("cart", cart);
                    mSupermarketUpdateManager.start();
                }
            }
            finish();
            break;
        // The cart area and the pay button go through identical checks. An empty cart only shows a
        // toast, and a missing user sends the person to login instead.
        case R.id.car_detail:
            if(intNum>0){
                // userInfo is re-read from Contants in onResume, so after returning from a
                // successful login this check passes without reopening the screen.
                if(userInfo!=null){
                    mSupermarketOrderBean=Contants.mSupermarketOrderBean;
                    if(mSupermarketOrderBean==null){
                        mSupermarketOrderBean=new SupermarketOrderBean();
                    }
                    mSupermarketOrderBean.setmTotalPrice(mMoney+"");
                    mSupermarketOrderBean.setmTotalNumber(intNum);
                    // Writes the totals into the shared order, creating one if none exists, so
                    // that SupermarketShoppingCartActivity can read them from Contants.
                    Contants.mSupermarketOrderBean=mSupermarketOrderBean;
                    /**购物车*/
                    mIntent.setClass(mContext, SupermarketShoppingCartActivity.class);
                    mContext.startActivity(mIntent);
                    AppManager.getInstance().addActivity(SupermarketActivity.this);
                }else{
                    ToastUtils.showToast("请先登录");
                    Intent intent = new Intent(SupermarketActivity.this, LoginActivity.class);
                    // "isorder" true is passed to LoginActivity on this path, and on the matching
                    // path in the pay case.
                    intent.putExtra("isorder", true);
                    startActivity(intent);
                }
            }else{
                ToastUtils.showToast("购物车是空的");
            }
            break;
        // The search screen is opened with the same reused mIntent; it is only reachable if the
        // hidden icon is shown.
        case R.id.img_more_search:
            mIntent.setClass(mContext, SupermarketSearchActivity.class);
            mContext.startActivity(mIntent);
            break;
        case R.id.pay:
            if(intNum>0){
                if(userInfo!=null){
                    mSupermarketOrderBean=Contants.mSupermarketOrderBean;
                    if(mSupermarketOrderBean==null){
                        mSupermarketOrderBean=new SupermarketOrderBean();
                    }
                    mSupermarketOrderBean.setmTotalPrice(mMoney+"");
                    mSupermarketOrderBean.setmTotalNumber(intNum);
                    Contants.mSupermarketOrderBean=mSupermarketOrderBean;
                    /**购物车*/
                    mIntent.setClass(mContext, SupermarketShoppingCartActivity.class);
                    mContext.startActivity(mIntent);
                    AppManager.getInstance().addActivity(SupermarketActivity.this);
                }else{
                    ToastUtils.showToast("请先登录");
                    Intent intent = new Intent(SupermarketActivity.this, LoginActivity.class);
                    intent.putExtra("isorder", true);
                    startActivity(intent);
                }
            }else{
                ToastUtils.showToast("购物车是空的");
            }
            break;
        default:
            break;
        }
    }
    /**设置购物车数量*/
    public void setShoopingNum(double num){
        // Callers pass a double count, which is truncated rather than rounded, e.g. 2.7 gives a
        // badge of 2. Zero or negative counts clear intNum and hide the badge.
        L.i("num="+num);
        if(num>0){
            all.setVisibility(View.VISIBLE);
            intNum=(int)num;
            all.setText(intNum+"");
        }else{
            intNum=0;
            all.setText("");
            all.setVisibility(View.GONE);
        }
    }
    /**设置购物车价格*/
    public void setShoopingMoney(double money){
        // mMoney is stored as given and shown with a yen sign after formatting by
        // MyApplication.getPrice. intNum and mMoney are what the cart clicks and the back paths
        // copy into the order.
        L.i("money="+money);
        mMoney=money;
        Allmoney.setText("￥"+MyApplication.getPrice(mMoney));
    }
    /**
     * Runs after returning from the detail, cart or login screens. It replaces the in-memory count
     * and money with the shared date bean, or with a fresh bean's values when Contants has none.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userInfo=Contants.user;
        if(Contants.mSupermarketDateBean!=null){
            mSupermarketDateBean=Contants.mSupermarketDateBean;
        }else{
            mSupermarketDateBean=new SupermarketDateBean();
        }
        L.i("Contants.mSupermarketOrderBean2="+Contants.mSupermarketOrderBean);
        // The count is truncated to an int the same way setShoopingNum does.
        intNum=(int)mSupermarketDateBean.getCount();
        mMoney=mSupermarketDateBean.getMoney();
        // isMeals is set here but not read anywhere in this class.
        isMeals=true;
        // The badge is shown only for a positive count, though its text is set in both cases.
        if(intNum>0){
            all.setVisibility(View.VISIBLE);
        }else{
            all.setVisibility(View.GONE);
        }
        Allmoney.setText("￥"+MyApplication.getPrice(mMoney));
        all.setText(intNum+"");
    }
    /**
     * 
     * 刷新异步
     *
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            L.i("厂长别养猪，是我！");
            // All three grids are completed because the task does not know which one was pulled.
            // Calling this on an idle grid is harmless.
            mGridView1.onRefreshComplete();
            mGridView2.onRefreshComplete();
            mGridView3.onRefreshComplete();
        }
    }
}
