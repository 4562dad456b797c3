/*
 * Lists supermarket goods as rows showing an image, price, sales, a struck-through old price and
 * an add control, and turns each add tap into cart state. getCount returns the item field, which
 * only set() updates, so the list stays empty until set() is called even though the constructor
 * stores a list. On a tap, the handler asks the static SupermarketDataProcessing helpers for the
 * cart count and totals. It then writes them into the shared Contants.mSupermarketDateBean and
 * Contants.mSupermarketOrderBean and pushes them to the activity. getView also copies
 * Contants.productList into the field that getProductList returns.
 */
package com.VELVEVIA.zalvaria.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketActivity;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketDataProcessing;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.bean.SupermarketDateBean;
import com.VELVEVIA.zalvaria.bean.SupermarketOrderBean;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Bag;
import org.apache.commons.collections.bag.HashBag;

public class SupermarketEatAdapter extends BaseAdapter{
	private LayoutInflater lf;
	private List<SupermarketBean> mList;
	private Context mContext;
	/**
	 * One shared loader instance; each row hands it a URL and target view together with the
	 * options built in the constructor.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private Bag productList;
	private SupermarketActivity mSupermarketActivity;
	SupermarketDataProcessing mSupermarketData;
	/**
	 * Totals from the most recent accepted tap, stored here and then copied into the date bean,
	 * the activity and the order bean.
	 */
	double num=0;
	double money=0;
	SupermarketDateBean mSupermarketDateBean;
	SupermarketOrderBean mSupermarketOrderBean;
	private List<SupermarketBean> mListBean;
	/**
	 * Row count returned by getCount: it starts at 0 and changes only in set().
	 */
	int item=0;

	public SupermarketEatAdapter(Context mContext, List<SupermarketBean> mList,
			SupermarketActivity mSupermarket) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		mSupermarketActivity=mSupermarket;
		this.lf = LayoutInflater.from(mContext);
		// Loading, empty-URI and failed images all show the same error drawable, and loaded images
		// are cached both in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_error) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_error) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_error) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象
	}

/**
 * Swaps the list and recounts; getDate turns a null list into an empty one, so passing null gives
 * 0 rows, while a list of 3 beans gives getCount 3.
 */
public void set(List<SupermarketBean> mlist){
	this.mList=mlist;
	L.i("getDate().size()="+getDate().size());
	item=getDate().size();
	notifyDataSetChanged();
}
	@Override
	public int getCount() {
		return item;
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	DisplayImageOptions options;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up once per inflated row and kept in the tag, so a recycled row skips
		// the findViewById calls.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=lf.inflate(R.layout.supermarket_temai_item, null);
			holder.img_supermarket_add=(LinearLayout)convertView.findViewById(R.id.img_supermarket_add);
			holder.iv_supermarketItem=(ImageView)convertView.findViewById(R.id.iv_supermarketItem);
			holder.tv_supermarketItem_price=(TextView)convertView.findViewById(R.id.tv_supermarketItem_price);
			holder.tv_supermarketItem_goodsName=(TextView)convertView.findViewById(R.id.tv_supermarketItem_goodsName);
			holder.tv_supermarketItem_goodsweight=(TextView)convertView.findViewById(R.id.tv_supermarketItem_goodsweight);
			holder.tvDes = (TextView) convertView.findViewById(R.id.tv_des);
			holder.tvNone = (TextView) convertView.findViewById(R.id.tvNone);
			holder.tvOldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// When the shared bag is null, a fresh empty HashBag is used for this bind only; it is not
		// stored back into Contants.
		if (Contants.productList != null) {
			productList = Contants.productList;
		} else {
			productList = new HashBag();
		}
		// The fallback date bean is not stored globally here; it reaches Contants only after an
		// accepted add assigns it.
		if(Contants.mSupermarketDateBean!=null){
			mSupermarketDateBean=Contants.mSupermarketDateBean;
		}else{
			mSupermarketDateBean=new SupermarketDateBean();
		}
		
		final SupermarketBean mSupermarketBean=mList.get(position);
		L.i("mSupermarketBean="+mSupermarketBean.toString());
		if(mSupermarketBean!=null){
			String imgUrl = mSupermarketBean.getC_img();
			String price =mSupermarketBean.getPrice();
			String goodsweight = mSupermarketBean.getGoods_name();
			holder.tv_supermarketItem_price.setText(""+price);
			holder.tvDes.setText("月销:"+mSupermarketBean.getSales());
			holder.tvOldprice.setText("原价："+mSupermarketBean.getOldprice()+"元");
			holder.tvOldprice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG ); //设置中划线
			holder.tv_supermarketItem_goodsweight.setText(goodsweight);
			
			
			// Only the exact string "0" counts as sold out: it shows tvNone and hides the add
			// control while keeping its space. Any other value, including null, shows the add
			// control.
			if(mSupermarketBean.getInventory()!=null
					&&mSupermarketBean.getInventory().equals("0")){
				holder.tvNone.setVisibility(View.VISIBLE);
				holder.img_supermarket_add.setVisibility(View.INVISIBLE);
			}else{
				holder.tvNone.setVisibility(View.GONE);
				holder.img_supermarket_add.setVisibility(View.VISIBLE);
			}
			
			loader.displayImage(imgUrl, holder.iv_supermarketItem, options);
			
			// A new listener is attached on every bind and captures this row's final bean, so a
			// recycled view always adds the bean currently shown.
			holder.img_supermarket_add.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
						new SupermarketDataProcessing();
						// An add is accepted only while the in-cart count is below stock. A
						// missing or non-numeric inventory falls through to the out-of-stock toast.
						if (mSupermarketBean.getInventory()!=null&&mSupermarketBean.getInventory().matches("\\d+")
								&&SupermarketDataProcessing.getTrueNum(mSupermarketBean)<Long.parseLong(mSupermarketBean.getInventory())) {
							SupermarketDataProcessing.addDate(mSupermarketBean);
							// The bean may be appended to the order list below, after addDate synced it.
							mSupermarketBean.setGoodsCount(SupermarketDataProcessing.getTrueNum(mSupermarketBean));
							// Totals are read after addDate, so they already include this tap.
							num=SupermarketDataProcessing.getTotalNumber();
							money=SupermarketDataProcessing.getTotalPrice();
							mSupermarketDateBean.setCount(num);
							mSupermarketDateBean.setMoney(money);
							Contants.mSupermarketDateBean=mSupermarketDateBean;
							mSupermarketActivity.setShoopingNum(num);
							mSupermarketActivity.setShoopingMoney(money);
							mSupermarketOrderBean=Contants.mSupermarketOrderBean;
							if (mSupermarketOrderBean==null) {
								mSupermarketOrderBean=new SupermarketOrderBean();
							}
							// The count is truncated to int (3.0 becomes 3), and the price is
							// stored as the double's string form (12.5 becomes "12.5").
							mSupermarketOrderBean.setmTotalNumber((int)num);
							mSupermarketOrderBean.setmTotalPrice(money+"");
							
							mListBean=mSupermarketOrderBean.getmSupermarketBean();
							if (mListBean==null) {
								mListBean=new ArrayList<SupermarketBean>();
							}
							
							// Scans the order list for the same goods id: a match stops the loop,
							// and reaching the last entry without a match appends the bean. With
							// ids [4, 7], tapping id 9 appends it at i = 1; the loop then reaches
							// it at i = 2 and breaks. Tapping 7 breaks at i = 1.
							if (mListBean.size()>0) {
							for (int i = 0; i < mListBean.size(); i++) {
								SupermarketBean listed=mListBean.get(i);
								// A null entry is replaced by a blank bean so that reading its id
								// does not dereference null.
								if (listed==null) {
									listed=new SupermarketBean();
								}
								long goodsId=listed.getGoods_id();								
									if (mSupermarketBean.getGoods_id()==goodsId) {										
										break;
									}else if (mSupermarketBean.getGoods_id()!=goodsId&&i+1==mListBean.size()) {
										mListBean.add(mSupermarketBean);
									}
								}
							}else if(mListBean.size()==0){
								mListBean.add(mSupermarketBean);
							}
							
							// Writing back covers the case where the list or the order bean was
							// created just above.
							mSupermarketOrderBean.setmSupermarketBean(mListBean);	
							Contants.mSupermarketOrderBean=mSupermarketOrderBean;
							
						}else{
							ToastUtils.showToast("库存不够了");
						}
				}
			});	
		}	
		return convertView;
	}
	
	/**
	 * Lazily replaces a null list with an empty one, so callers always get a list.
	 */
	private List<SupermarketBean> getDate() {
		if(this.mList != null){
			return this.mList;
		}
		this.mList = new ArrayList<SupermarketBean>();
		return this.mList;
	}
	
	class ViewHolder{
		private ImageView iv_supermarketItem;
		private TextView tv_supermarketItem_price;
		private TextView tv_supermarketItem_goodsName;
		private TextView tv_supermarketItem_goodsweight;
		private LinearLayout img_supermarket_add;
		private TextView tvDes;
		private TextView tvNone;
		private TextView tvOldprice;
	}

	/**
	 * Redraws rows without touching item, so the row count stays as set() left it.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}
	
	
	/**
	 * Returns the bag picked up by the latest getView; it stays null until a row has been bound.
	 */
	public Bag getProductList() {
		return productList;
	}
}
