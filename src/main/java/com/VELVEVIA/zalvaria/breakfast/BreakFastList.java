/*
 * Shows breakfast products for the visited school and building, and keeps a cart of the chosen
 * ones. The cart lives in two public static collections: the Bag data counts units per product,
 * and infos holds each chosen product once for the cart popup. The popup's plus and minus buttons
 * change data, then updateBottomStatus rebuilds infos, the total and the badges.
 * BreakFastListManager fills the product list and posts message 1 to mHandler2 to redraw it.
 * reLoadData empties the cart and fetches again, at start and whenever the building screen returns
 * OK. Checkout opens the payment screen, or the login screen first when no user is set.
 */
package com.VELVEVIA.zalvaria.breakfast;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.UMBaseActivity;
import com.VELVEVIA.zalvaria.utils.ScreenUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Bag;
import org.apache.commons.collections.bag.HashBag;

public class BreakFastList extends UMBaseActivity implements View.OnClickListener {
    private ImageView back;
    private LinearLayout line;
    private TextView schoolName;
    popAdapter adapter;
    private ListView mListView;
    private BreakFastUseAdapter useAdapter;
    private TextView allmoney;
    private TextView number;
    private View car;
    private TextView pay;
    private List<BreakFastOrderBean> list = new ArrayList<BreakFastOrderBean>();
    /**
     * Number of distinct products in the cart, as last computed by updateBottomStatus. This count,
     * not the unit total, decides whether the popup and checkout open.
     */
    private int count;
    SharedPreferences sp;
    private String id;
    /**
     * Static, so the cart outlives this activity instance; the back button, the clear button and
     * reLoadData empty it. Each unit added is one copy, so data.size() is the unit total.
     */
    public static Bag data = new HashBag();
    /**
     * Distinct chosen products shown in the popup, deduplicated by title in updateBottomStatus.
     */
    public static List<BreakFastOrderBean> infos = new ArrayList<BreakFastOrderBean>();
    private BreakFastListManager manager;
    PopupWindow popupWindow;
    View popupwin;
    ListView popup_listview;
    private TextView cpay;
    private TextView cmoney;
    private LinearLayout ll_shipping_cat_title, ll_shipping_cat_clear, ll_shipping_cat;
    private TextView tv_shipping_title_nun;
    boolean isReload = false;
    /**
     * Set from the launch intent and from the building screen's result; a missing extra reads as
     * false, and this class only stores and exposes it.
     */
    public boolean isxiuxizhong = false;

    public boolean isXiuxizhong() {
        return isxiuxizhong;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppManager.getInstance().addActivity(this);

        setContentView(R.layout.breakfastlist_layout);
        ((TextView) findViewById(R.id.tv_title_name)).setText("早餐");
        init();
    }

    private void init() {
        back = (ImageView) findViewById(R.id.iv_title_back);
        schoolName = (TextView) findViewById(R.id.tv_school_name);
        line = (LinearLayout) findViewById(R.id.title_line);
        mListView = (ListView) findViewById(R.id.use_list);
        allmoney = (TextView) findViewById(R.id.money);
        number = (TextView) findViewById(R.id.all);
        car = findViewById(R.id.car_detail);
        pay = (TextView) findViewById(R.id.pay);

        line.setOnClickListener(this);
        car.setOnClickListener(this);
        pay.setOnClickListener(this);
        back.setOnClickListener(this);

        sp = getSharedPreferences("bulid", MODE_PRIVATE);
        if (getIntent() != null) {
            isxiuxizhong = getIntent().getBooleanExtra("isxiuxizhong", false);
        }

        // 选择的商品
        popupwin = LayoutInflater.from(this).inflate(
                R.layout.buycar_popupwindow_listview, null);
        popup_listview = (ListView) popupwin
                .findViewById(R.id.buy_car_popupwindow_list_result);
        int[] screenWH = ScreenUtils.getScreenWH(this);
        // Integer division runs first, so a height of 1921 gives 384 * 2 = 768 pixels, two fifths
        // of the screen rounded down.
        popup_listview.getLayoutParams().height = screenWH[1] / 5 * 2;

        cmoney = (TextView) popupwin.findViewById(R.id.cmoney);
        cpay = (TextView) popupwin.findViewById(R.id.cpay);
        cpay.setOnClickListener(this);

        popupwin.setDrawingCacheEnabled(true);
        popupwin.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(popupwin, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setFocusable(true);
        // Every dismissal, whatever causes it, shows the cart bar again and restores full window
        // opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                car.setVisibility(View.VISIBLE);
                backgroundAlpha(1);
            }
        });

        ll_shipping_cat_clear = (LinearLayout) popupwin
                .findViewById(R.id.ll_shipping_cat_clear);
        ll_shipping_cat_title = (LinearLayout) popupwin
                .findViewById(R.id.ll_shipping_cat_title);
        tv_shipping_title_nun = (TextView) popupwin
                .findViewById(R.id.tv_shipping_title_nun);
        ll_shipping_cat_title.setOnClickListener(this);
        ll_shipping_cat_clear.setOnClickListener(this);

        // 商品初始化
        manager = new BreakFastListManager(this);
        manager.setList(list);
        // The handler is set before any start, so the manager's message 1 can redraw the product
        // list.
        manager.setHandler(mHandler2);
        adapter = new popAdapter();
        useAdapter = new BreakFastUseAdapter(this, manager.getmList());
        mListView.setAdapter(useAdapter);
        // Message 4 is queued, so it runs after onCreate returns, when the popup adapter and list
        // both exist; it binds the popup list to infos once.
        Message message = mHandler2.obtainMessage(4);
        mHandler2.sendMessage(message);
        reLoadData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_detail:
                // 将所选的商品显示
                if (count != 0) {
                    popupWindow.showAtLocation(car, Gravity.BOTTOM, 0, 0);
                    popupWindow.setAnimationStyle(R.style.popupwindow);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.update();

                    backgroundAlpha(0.8f);// 设置popupwindow后背景半透明
                    car.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "还没有选商品呢！",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cpay:
                car.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
                // 关闭后继续执行结算
            case R.id.pay:
                // Reached from the pay button and, by fall-through, from the popup's pay button;
                // both need at least one distinct product in the cart.
                if (count > 0) {

                    if (Contants.user != null) {
                        isReload = false;
                        Intent i = new Intent(BreakFastList.this,
                                BreakFastPayActivity.class);
                        startActivity(i);
                    } else {

                        // With no user set, the login screen opens with "isorder" true under
                        // request 201; onActivityResult takes no action on that request code.
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("isorder", true);
                        startActivityForResult(intent, 201);
                    }

                } else {

                    ToastUtils.showToast("还没有选商品呢！");
                }

                break;

            case R.id.iv_title_back:
                // Leaving clears the static cart, so the next visit starts empty.
                data.clear();
                infos.clear();
                finish();
                break;
            case R.id.title_line:
                Intent i = new Intent(BreakFastList.this,
                        BreakFastActivity.class);
                // The screen opened here answers under request 121; an OK result reloads the
                // products and empties the cart.
                i.putExtra("isFirst", false);
                startActivityForResult(i, 121);
                break;
            // 将popupWindow 隐藏
            case R.id.ll_shipping_cat_title:
                car.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
                break;
            // 将所选的商品全部删除
            case R.id.ll_shipping_cat_clear:
                // Empties both cart collections, so the updateBottomStatus call below shows
                // "￥0.00" and hides the badges.
                infos.clear();
                data.clear();
                adapter.notifyDataSetChanged();

                useAdapter.notifyDataSetChanged();
                if (popupWindow.isShowing() && popupWindow != null) {
                    popupWindow.dismiss();
                }
                updateBottomStatus(getTotalPrice(), getTotalNumber());
                number.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    /**
     * 当返回选择学校和商品以后
     */
    private void reLoadData() {

        // Same label order as the school picker: breakfast visit school name, then the logged-in
        // user's school, then the general visit school name.
        if (!StringUtils.isEmpty(MyApplication.getInstance()
                .getVisitBschoolName())) {
            schoolName.setText(MyApplication.getInstance()
                    .getVisitBschoolName());
        } else if (Contants.user != null) {
            schoolName.setText(Contants.user.getSchool_name());
        } else {
            schoolName.setText(MyApplication.getInstance().getVisitSchoolName());
        }
        // 清空在购物车中添加的商品
        data.clear();
        infos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (useAdapter != null) {
            useAdapter.notifyDataSetChanged();
        }

        updateBottomStatus(getTotalPrice(), getTotalNumber());
        number.setVisibility(View.GONE);
        id = sp.getString("build_id", "0");
        // The request is keyed by the breakfast visit school and building ids held in
        // MyApplication.
        manager.put("school_id", (MyApplication.getInstance().getVisitBschoolId()));
        manager.put("build_id", MyApplication.getInstance().getVisitBbuildId());
        // Clears the list handed to the manager with setList before start, because onSuccess only
        // appends.
        list.clear();
        manager.start();
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @SuppressWarnings("unchecked")
    public void updateBottomStatus(double totalPrice, int count) {
        // The pattern forces two decimals and at least one integer digit, so 8.5 shows as "8.50"
        // and 0 as "0.00".
        DecimalFormat df = new DecimalFormat("######0.00");
        allmoney.setText("￥" + df.format(totalPrice));
        cmoney.setText("￥" + df.format(totalPrice));
        // Each call appends every distinct product in data to infos, so entries repeat until the
        // pass below removes them.
        Iterator<?> itr = data.uniqueSet().iterator();
        while (itr.hasNext()) {
            BreakFastOrderBean product = (BreakFastOrderBean) itr.next();
            infos.add(product);
        }
        // 当里面有相同的，就去除
        for (int i = 0; i < infos.size(); i++) {
            for (int j = infos.size() - 1; j > i; j--) {
                if (infos.get(j).getTitle().equals(infos.get(i).getTitle())) {
                    infos.remove(j);
                }
            }
        }

        // With two of A and one of B, count becomes 2 while both badges show data.size(), which is
        // 3.
        count = infos.size();
        this.count = count;
        number.setText(data.size() + "");
        tv_shipping_title_nun.setText(data.size() + "");

        // The badges are visible only when the distinct count is positive.
        if (this.count > 0) {
            number.setVisibility(View.VISIBLE);
            tv_shipping_title_nun.setVisibility(View.VISIBLE);
        } else {
            number.setVisibility(View.GONE);
            tv_shipping_title_nun.setVisibility(View.GONE);
        }
    }

    /**
     * Sums price times units over each distinct product, so "2.5" × 3 plus "1" × 1 gives 8.5. An
     * empty cart returns 0, and a price that Double.parseDouble cannot read throws
     * NumberFormatException.
     */
    public double getTotalPrice() {
        double totalProce = 0;
        if (data.size() != 0) {
            Iterator<?> itr = data.uniqueSet().iterator();
            while (itr.hasNext()) {
                BreakFastOrderBean product = (BreakFastOrderBean) itr.next();
                totalProce = totalProce + Double.parseDouble(product.getPrice())
                        * data.getCount(product);
            }
            return totalProce;
        }
        return totalProce;
    }

    /**
     * Adds up the copy count of each distinct product, which gives the same total as data.size().
     */
    public int getTotalNumber() {
        int totalNumber = 0;
        if (data.size() != 0) {
            Iterator<?> itr = data.uniqueSet().iterator();
            while (itr.hasNext()) {
                BreakFastOrderBean product = (BreakFastOrderBean) itr.next();
                totalNumber = totalNumber + data.getCount(product);
            }
            return totalNumber;
        }
        return totalNumber;
    }

    /**
     * Sets alpha for the whole window: 0.8 dims the activity while the popup is open and 1
     * restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    Handler mHandler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Sent by BreakFastListManager after it appends the fetched products.
                case 1:
                    useAdapter.notifyDataSetChanged();
                    break;
                // 刷新选择的商品的list
                case 4:
                    // The popup adapter is attached only here; later changes need just
                    // notifyDataSetChanged, because getCount and getView read infos directly.
                    adapter.setList(infos);
                    popup_listview.setAdapter(adapter);
                    tv_shipping_title_nun.setText(count + "");

                    break;
            }
        }

        ;
    };

    // 选择的商品popupWindow的adapter
    class popAdapter extends BaseAdapter {
        List<BreakFastOrderBean> list;

        public popAdapter() {

        }

        @Override
        public int getCount() {
            // The row count follows the static infos, so the adapter must be notified after every
            // change to infos.
            return infos == null ? 0 : infos.size();
        }

        public void setList(List<BreakFastOrderBean> list) {
            this.list = list;
        }

        @Override
        public Object getItem(int p) {
            return null;
        }

        @Override
        public long getItemId(int p) {
            return 0;
        }

        @Override
        public View getView(final int p, View v, ViewGroup vgroup) {
            ViewHolder holder = null;
            final BreakFastOrderBean o = infos.get(p);

            if (v == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(BreakFastList.this).inflate(
                        R.layout.buy_car_popupwindow_list, null);
                holder.buycar_goods_name = (TextView) v
                        .findViewById(R.id.buycar_goods_name);
                holder.buycar_count = (TextView) v
                        .findViewById(R.id.buycar_count);
                holder.buycar_minus = (TextView) v
                        .findViewById(R.id.buycar_minus);
                holder.buycar_plus = (TextView) v
                        .findViewById(R.id.buycar_plus);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            holder.buycar_goods_name.setText(o.getTitle());
            // The count is read when the row is bound, so each button press must rebind through
            // notifyDataSetChanged before the row shows the new value.
            final int pnum = data.getCount(o);

            holder.buycar_count.setText(pnum + "");

            // -
            holder.buycar_minus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Removes one unit. When the bound count was 1, the product is also dropped
                    // from infos along with any copies left in data, so its row disappears.
                    data.remove(o, 1);
                    if (pnum == 1) {
                        if (o != null) {
                            data.remove(o);
                            infos.remove(o);
                            adapter.notifyDataSetChanged();
                        }
                    }


                    // When the last unit goes, the popup closes, and its dismiss listener brings
                    // back the cart bar and full opacity.
                    if (getTotalNumber() == 0 && popupWindow.isShowing()
                            && popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    updateBottomStatus(getTotalPrice(), getTotalNumber());
                    adapter.notifyDataSetChanged();
                    useAdapter.notifyDataSetChanged();
                }
            });
            // +
            holder.buycar_plus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Plus is capped at the stock count, which is parsed from a string; a missing
                    // or non-numeric stock value shows the stock toast.
                    if (o.getInventories() != null && o.getInventories().matches("\\d+")
                            && data.getCount(o) < Long.parseLong(o.getInventories())) {
                        data.add(o);
                        // Each add rebuilds the totals and badges, so a third unit of a 2.5 item
                        // raises the total by 2.5.
                        updateBottomStatus(getTotalPrice(), getTotalNumber());
                        adapter.notifyDataSetChanged();
                        useAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast("库存不够了");
                    }
                }
            });

            return v;
        }

        class ViewHolder {
            TextView buycar_goods_name, buycar_count, buycar_minus,
                    buycar_plus;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 121 is handled. An OK result with no intent keeps isxiuxizhong as it was,
        // and one without the extra resets it to false; either way the page then reloads.
        if (requestCode == 121 && resultCode == RESULT_OK) {
            if (data != null) {
                isxiuxizhong = data.getBooleanExtra("isxiuxizhong", false);
            }
            reLoadData();

        }

    }

}
