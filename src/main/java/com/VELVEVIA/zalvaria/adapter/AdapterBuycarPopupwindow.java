/*
 * Shows the cart popup list. setOrderBeanList collapses the activity's order list into one
 * OrderNewBean per menu id, counting how many OrderBean entries share that id. Each row shows that
 * count and the dish name, with minus and plus buttons. A button tap asks ShopOrderDishesActivity
 * to change the order, pulls its updated OrderBeanList back through setOrderBeanList, and redraws.
 * listSize caches the merged size and changes only when setCount runs, which setOrderBeanList and
 * doClear do after changing the list. getOrderNewBean hands the merged list out inside a
 * DeliveryOrdersBean.
 */
package com.VELVEVIA.zalvaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.activity.eat.ShopOrderDishesActivity;
import com.VELVEVIA.zalvaria.bean.DeliveryOrdersBean;
import com.VELVEVIA.zalvaria.bean.OrderBean;
import com.VELVEVIA.zalvaria.bean.OrderBeanList;
import com.VELVEVIA.zalvaria.bean.OrderNewBean;
import com.VELVEVIA.zalvaria.exampe.data.DingdanData;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

public class AdapterBuycarPopupwindow extends BaseAdapter implements View.OnClickListener {

    Context context;

    private ShopOrderDishesActivity orderActivity;

    private LayoutInflater mInflater;

    OrderBeanList mOrderBeanList;
    /**
     * Raw order entries from the last OrderBeanList; several entries may share a menu id.
     */
    List<OrderBean> mList;
    /**
     * Merged cart rows, one per menu id; menu_one_num holds how many raw entries had that id.
     */
    List<OrderNewBean> mNewList;

    DingdanData data;
    List<DingdanData> datas = new ArrayList<DingdanData>();
    String goodsName = "";
    int count = 0;
    int shoopingNum = 0;
    int mId;

    int goodsId = -1;

    /**
     * Row count reported to the list. It stays as it was until setCount runs again.
     */
    int listSize = 0;
    boolean isdelete = false;
    String dishesID = "";

    DeliveryOrdersBean mDeliveryOrdersBean = new DeliveryOrdersBean();


    /**
     * Refreshes listSize from mNewList, creating an empty list if none exists yet. Call it after
     * every change to mNewList so getCount matches the rows.
     */
    public int setCount() {
        listSize = getDate().size();
        return listSize;
    }

    public AdapterBuycarPopupwindow(Context context, ShopOrderDishesActivity orderActivity) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.orderActivity = orderActivity;
    }


    @Override
    public int getCount() {
        L.i("listSize=" + listSize);
        // The activity is told to refresh its shipping number each time the list asks for the
        // count, which happens on each layout pass.
        orderActivity.uploadShippingNum();
        return listSize;
    }


    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        mId = position;

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.buy_car_popupwindow_list, null);
            holder = new ViewHolder();
            holder.buycar_count = (TextView) convertView.findViewById(R.id.buycar_count);
            holder.buycar_goods_name = (TextView) convertView.findViewById(R.id.buycar_goods_name);
            holder.buycar_minus = (TextView) convertView.findViewById(R.id.buycar_minus);
            holder.buycar_plus = (TextView) convertView.findViewById(R.id.buycar_plus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A row is bound only while the merged list has entries. A null entry blanks both texts
        // but still gets its listeners below.
        if (mNewList.size() != 0) {
            if (mNewList.get(position) != null) {
                count = mNewList.get(position).getMenu_one_num();
                L.i("mNewList11=" + mNewList.get(position).toString());
                goodsName = mNewList.get(position).getMenu_name();
                for (int p = 0; p < mNewList.size(); p++) {
                    L.i("mNewList=" + mNewList.get(p).toString());
                }

                // count is an int, so appending "" turns it into a string; passing the int alone
                // would make setText look it up as a resource id.
                holder.buycar_count.setText(count + "");
                holder.buycar_goods_name.setText(goodsName);
            } else {
                holder.buycar_count.setText("");
                holder.buycar_goods_name.setText("");

            }

            // The listeners are set again on every bind, so a recycled row acts on the menu id of
            // its current position.
            holder.buycar_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderActivity.doSubtraction(mNewList.get(position).getMenu_id());
                    // Rebuilds the merged list from the activity's updated orders before
                    // notifying, so the redrawn row shows the new count.
                    setOrderBeanList(orderActivity.getOrderBeanList());
                    notifyDataSetChanged();
                }
            });

            holder.buycar_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderActivity.doAdd(mNewList.get(position).getMenu_id());
                    setOrderBeanList(orderActivity.getOrderBeanList());
                    notifyDataSetChanged();
                }
            });

        }


        return convertView;
    }

    class ViewHolder {

        TextView buycar_count;
        TextView buycar_goods_name;
        TextView buycar_minus;
        TextView buycar_plus;

    }

    /**
     * Inflates a detached row for the DingdanData at position in datas and fills in only its name.
     */
    class show {
        public void sho(int position) {
            data = datas.get(position);
            LayoutInflater li = LayoutInflater.from(context);
            View item = li.inflate(R.layout.buy_car_popupwindow_list, null);

            TextView buycar_count = (TextView) item.findViewById(R.id.buycar_count);

            TextView buycar_minus = (TextView) item.findViewById(R.id.buycar_minus);

            TextView buycar_plus = (TextView) item.findViewById(R.id.buycar_plus);


            TextView buycar_goods_name = (TextView) item.findViewById(R.id.buycar_goods_name);
            buycar_goods_name.setText(datas.get(position).getName().toString());

        }
    }

    /**
     * Lazily creates an empty merged list, so callers never receive null.
     */
    private List<OrderNewBean> getDate() {


        if (mNewList != null) {
            return mNewList;
        } else {
            mNewList = new ArrayList<OrderNewBean>();
            return mNewList;
        }
    }

    /**
     * 根据订单列表重新生成按菜品合并后的购物车列表
     */
    public void setOrderBeanList(OrderBeanList orderBeanList) {

        // A null argument is replaced by an empty OrderBeanList. If that holds no inner order
        // list, mNewList keeps its old contents and only the count is refreshed.
        this.mOrderBeanList = orderBeanList;


        if (mOrderBeanList == null) {
            mOrderBeanList = new OrderBeanList();
        }

        if (mOrderBeanList.getmOrderBeanList() != null) {

            mList = mOrderBeanList.getmOrderBeanList();

            mNewList = new ArrayList<OrderNewBean>();

            for (int k = 0; k < mNewList.size(); k++) {

                OrderNewBean mOrderNewBean = mNewList.get(k);
                if (mOrderNewBean == null)
                    mOrderNewBean = new OrderNewBean();
                for (int h = 0; h < mList.size(); h++) {

                    OrderBean mOrderBean = mList.get(h);
                    if (mOrderBean == null)
                        mOrderBean = new OrderBean();

                    if (mOrderNewBean.getMenu_id().equals(mOrderBean.getMenu_id())) {
                        break;
                    } else
                        // 如果最后没有相同的,则删除mNewList里面与mList不相符的值
                        mNewList.remove(k);

                }
            }

            // Merge pass, traced for raw ids 5, 5, 7. The first entry starts {5:1}. The second
            // matches and makes {5:2}. The third misses at the last index and is appended as
            // {7:0}, then raised as noted below.
            for (int i = 0; i < mList.size(); i++) {

                OrderBean mOrderBean = mList.get(i);
                // A null raw entry is swapped for an empty OrderBean so the reads below have an
                // object.
                if (mOrderBean == null)
                    mOrderBean = new OrderBean();

                // 第一次进来赋值,放进去一个list中
                if (mNewList.size() != 0) {
                    for (int j = 0; j < mNewList.size(); j++) {
                        OrderNewBean mOrderNewBean = mNewList.get(j);
                        if (mOrderNewBean == null)
                            mOrderNewBean = new OrderNewBean();
                        // 先判断List中是否有相同值,有的话count++
                        goodsId = Integer.parseInt(mOrderNewBean.getMenu_id());
                        if (goodsId == Integer.parseInt(mOrderBean.getMenu_id())) {
                            int num = mOrderNewBean.getMenu_one_num() + 1;
                            mOrderNewBean.setMenu_one_num(num);
                            break;
                        }
                        // 在以上都没有相同的情况下,都不相等,到达队列底部，然后放入一个新的OrderNewBean
                        else if (goodsId != Integer.parseInt(mOrderBean.getMenu_id())
                                && j + 1 == mNewList.size()) {
                            // The new entry starts at count 0 because the loop keeps going. The
                            // list has just grown, so the next j reaches the new entry, its id
                            // matches, and the first branch raises it to 1 before breaking.
                            OrderNewBean mOrderNewTemp = new OrderNewBean();
                            mOrderNewTemp.setAllprice(mOrderBean.getAllprice());
                            mOrderNewTemp.setFreight(mOrderBean.getFreight());
                            mOrderNewTemp.setMenu_id(mOrderBean.getMenu_id());
                            mOrderNewTemp.setMenu_name(mOrderBean.getMenu_name());
                            mOrderNewTemp.setMenu_one_num(0);
                            mOrderNewTemp.setPreferential(mOrderBean.getPreferential());
                            mOrderNewTemp.setPrice(mOrderBean.getPrice());
                            mNewList.add(mOrderNewTemp);

                        }

                    }

                } else {
                    // The first raw entry seeds the merged list with a count of 1.
                    OrderNewBean mOrderNewBean = new OrderNewBean();
                    mOrderNewBean.setAllprice(mOrderBean.getAllprice());
                    mOrderNewBean.setFreight(mOrderBean.getFreight());
                    mOrderNewBean.setMenu_id(mOrderBean.getMenu_id());
                    mOrderNewBean.setMenu_name(mOrderBean.getMenu_name());
                    mOrderNewBean.setMenu_one_num(1);
                    mOrderNewBean.setPreferential(mOrderBean.getPreferential());
                    mOrderNewBean.setPrice(mOrderBean.getPrice());
                    mNewList.add(mOrderNewBean);
                }

                // After the last raw entry, every merged row takes that entry's allprice, so all
                // rows carry the same total.
                if (i + 1 == mList.size()) {
                    // 给mNewList准备一个总的总价格
                    for (int k = 0; k < mNewList.size(); k++) {
                        mNewList.get(k).setAllprice(mOrderBean.getAllprice());
                        L.i("mNewList=" + mNewList.size() + "     k=" + k
                                + mNewList.get(k).toString());
                    }
                }

            }
        }
        setCount();
    }

    /**
     * 清空购物车列表
     */
    public void doClear() {
        // Empties the merged list in place, then resets the cached count and redraws so the popup
        // shows no rows.
        mNewList.clear();
        setCount();
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        // Handles taps on views that carry the menu id as their tag; an untagged view sends an
        // empty id to the activity.
        switch (v.getId()) {

            case R.id.buycar_minus:
                if (v.getTag() == null)
                    dishesID = "";
                else
                    dishesID = v.getTag().toString();

                // Uses the same order as the row listeners in getView: change the order, rebuild
                // the merged list, then redraw.
                orderActivity.doSubtraction(dishesID);
                setOrderBeanList(orderActivity.getOrderBeanList());
                notifyDataSetChanged();
                break;

            case R.id.buycar_plus:
                if (v.getTag() == null)
                    dishesID = "";
                else
                    dishesID = v.getTag().toString();

                orderActivity.doAdd(dishesID);
                setOrderBeanList(orderActivity.getOrderBeanList());
                notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * 获取包含当前购物车列表的订单对象
     *
     * @return
     */
    public DeliveryOrdersBean getOrderNewBean() {
        // Every call returns the same DeliveryOrdersBean instance, refreshed with the current
        // merged list.
        mDeliveryOrdersBean.setmNewList(mNewList);
        return mDeliveryOrdersBean;
    }


}
