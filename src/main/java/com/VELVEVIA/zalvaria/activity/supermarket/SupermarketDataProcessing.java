/*
 * Keeps the shared shopping cart, a commons-collections Bag held in Contants.productList, where
 * each product's copy count is its quantity. It also mirrors those quantities into the goods
 * entries of Contants.mSupermarketOrderBean. Every method reads the current bag from Contants when
 * called, so all callers share one cart. addDate creates the bag and order bean when they are
 * absent and must run before removeDate or removeAllItemDate, which update the order bean's list
 * without creating it. The totals walk the bag's distinct products and weight each one by its
 * count.
 */
package com.VELVEVIA.zalvaria.activity.supermarket;

import android.util.Log;

import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.bean.SupermarketOrderBean;
import com.nostra13.universalimageloader.utils.L;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.Bag;
import org.apache.commons.collections.bag.HashBag;

public class SupermarketDataProcessing {
	/**
	 * Alias of Contants.productList, reloaded by each method that reads it; the cart itself lives
	 * in Contants, so assigning only this field changes nothing.
	 */
	static Bag productList;

	/**
	 * Sums price times count over each distinct product, so two copies at "1.50" and one at
	 * "3.333" give 3.0 + 3.333 = 6.333, which is then rounded to 6.33. A null bag yields 0.0, and
	 * a price string that is not a number makes parseDouble throw NumberFormatException.
	 */
	public static double getTotalPrice() {
		productList = Contants.productList;
		double totalProce = 0;
		if (productList != null) {
			if (productList.size() == 0) {
				return totalProce;
			}
			for (Iterator itr = productList.uniqueSet().iterator(); itr
					.hasNext();) {
				SupermarketBean product = (SupermarketBean) itr.next();
				totalProce = totalProce
						+ Double.parseDouble(product.getPrice())
						* productList.getCount(product);
				L.i("getTotalPrice=" + totalProce);
			}
		}
		// US symbols keep the decimal separator a dot whatever the device locale, so the formatted
		// text parses back with Double.parseDouble; the pattern keeps two places using
		// DecimalFormat's default half-even rounding.
		DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
		totalProce =Double.parseDouble(df.format(totalProce)); 
		
		return totalProce;

	}

	/**
	 * Adds up the counts of each distinct product, so two of one item plus three of another gives
	 * 5; a null or empty bag gives 0.
	 */
	public static int getTotalNumber() {
		productList = Contants.productList;
		int totalNumber = 0;
		if (productList != null) {
			if (productList.size() == 0) {
				return totalNumber;
			}
			for (Iterator itr = productList.uniqueSet().iterator(); itr
					.hasNext();) {
				SupermarketBean product = (SupermarketBean) itr.next();
				totalNumber = totalNumber + productList.getCount(product);
				L.i("getTotalNumber=" + productList.getCount(product));
			}
		}
		return totalNumber;

	}

	public static int getNum(SupermarketBean product) {
		int i=0;
		productList = Contants.productList;
		if (productList != null) {
			
			L.i("mSuperketData.getNum(goods)===="
					+ productList.getCount(product));
			i=productList.getCount(product);
		}else{
			L.i("mSuperketData.getNum(goods)====0");
		}
		return i;

	}

	
		
	/**
	 * Matches stored products by goods id and returns the count of the stored instance, so a
	 * caller holding a different bean object for the same goods still gets its quantity. If
	 * several entries match, the last one visited wins; no match gives 0.
	 */
	public static  int  getTrueNum(SupermarketBean product){
		 int i = 0;

		
		if(Contants.productList != null){
			for (Iterator itr = Contants.productList.uniqueSet()
					.iterator(); itr.hasNext();) {
				 SupermarketBean  b = (SupermarketBean) itr
						.next();
				if(b.getGoods_id() == product.getGoods_id()){
					L.i("做加法1="+ getNum(b));
					i =  getNum(b);
				}
			}
		}
		
			
		
		
			return i;
	}
	
	public static void addDate(SupermarketBean product) {
		
		
		// A null cart gets a new HashBag and then takes the empty-cart path below, so the order
		// bean is created and synced there too.
		if (Contants.productList != null) {
			L.i("productList========" + Contants.productList.size());
			if (Contants.productList.size() == 0) {
				Contants.productList.add(product);
				
				L.i("productList=" + Contants.productList.size());
				L.i("做加法3=" + getNum(product));
				
				// The order bean is created on demand with a list holding one new blank
				// SupermarketBean, and the next check does the same for a missing list, so the
				// loop below has a list to scan.
				if(Contants.mSupermarketOrderBean==null){
					SupermarketOrderBean mOrderBean=new SupermarketOrderBean();
					List<SupermarketBean> mListBean=new ArrayList<SupermarketBean>();
					SupermarketBean mBean=new SupermarketBean();
					mListBean.add(mBean);
					mOrderBean.setmSupermarketBean(mListBean);
					Contants.mSupermarketOrderBean=mOrderBean;
				}
				if(Contants.mSupermarketOrderBean.getmSupermarketBean()==null){
					List<SupermarketBean> mListBean=new ArrayList<SupermarketBean>();
					SupermarketBean mBean=new SupermarketBean();
					mListBean.add(mBean);
					Contants.mSupermarketOrderBean.setmSupermarketBean(mListBean);
				}
				// Copies the bag's count onto each order entry with the same goods id; entries for
				// other goods keep their counts.
				for (int i = 0; i < Contants.mSupermarketOrderBean.getmSupermarketBean().size(); i++) {
					if(Contants.mSupermarketOrderBean.getmSupermarketBean().get(i).getGoods_id()==product.getGoods_id()){
						Contants.mSupermarketOrderBean.getmSupermarketBean().get(i).setGoodsCount(getNum(product));
					}
				}
				
			} else {
				// Raise the count of a product already in the bag, or add the
				// new product once the whole bag has been searched
				for (Iterator itr = Contants.productList.uniqueSet()
						.iterator(); itr.hasNext();) {
					SupermarketBean b = (SupermarketBean) itr
							.next();

					if (b.getGoods_id() == product.getGoods_id()) {
						// Adds the stored instance b rather than the caller's product, so the
						// count grows under the key already in the bag, e.g. from 2 to 3.
						Contants.productList.add(b);
						L.i("做加法1=" + getNum(b));
						if(Contants.mSupermarketOrderBean==null){
							SupermarketOrderBean mOrderBean=new SupermarketOrderBean();
							List<SupermarketBean> mListBean=new ArrayList<SupermarketBean>();
							SupermarketBean mBean=new SupermarketBean();
							mListBean.add(mBean);
							mOrderBean.setmSupermarketBean(mListBean);
							Contants.mSupermarketOrderBean=mOrderBean;
						}
						if(Contants.mSupermarketOrderBean.getmSupermarketBean()==null){
							List<SupermarketBean> mListBean=new ArrayList<SupermarketBean>();
							SupermarketBean mBean=new SupermarketBean();
							mListBean.add(mBean);
							Contants.mSupermarketOrderBean.setmSupermarketBean(mListBean);
						}
						for (int i = 0; i < Contants.mSupermarketOrderBean.getmSupermarketBean().size(); i++) {
							if(Contants.mSupermarketOrderBean.getmSupermarketBean().get(i).getGoods_id()==b.getGoods_id()){
								Contants.mSupermarketOrderBean.getmSupermarketBean().get(i).setGoodsCount(getNum(b));
							}
						}
						// Stops the scan right after the bag changes, so iteration never continues
						// over a modified bag.
						break;

					} else if (b.getGoods_id() != product.getGoods_id()) {
						if (itr.hasNext()) {
							continue;
						}
						Contants.productList.add(product);
						
						L.i("做加法2=" + getNum(product));
						if(Contants.mSupermarketOrderBean==null){
							SupermarketOrderBean mOrderBean=new SupermarketOrderBean();
							List<SupermarketBean> mListBean=new ArrayList<SupermarketBean>();
							SupermarketBean mBean=new SupermarketBean();
							mListBean.add(mBean);
							mOrderBean.setmSupermarketBean(mListBean);
							Contants.mSupermarketOrderBean=mOrderBean;
						}
						if(Contants.mSupermarketOrderBean.getmSupermarketBean()==null){
							List<SupermarketBean> mListBean=new ArrayList<SupermarketBean>();
							SupermarketBean mBean=new SupermarketBean();
							mListBean.add(mBean);
							Contants.mSupermarketOrderBean.setmSupermarketBean(mListBean);
						}
						for (int i = 0; i < Contants.mSupermarketOrderBean.getmSupermarketBean().size(); i++) {
							if(Contants.mSupermarketOrderBean.getmSupermarketBean().get(i).getGoods_id()==product.getGoods_id()){
								Contants.mSupermarketOrderBean.getmSupermarketBean().get(i).setGoodsCount(getNum(product));
							}
						}
						break;
					}
				}
			}
		} else {
			Contants.productList = new HashBag();
			addDate(product);
			
		}
		
	}

	/**
	 * Takes one copy of the product out of the bag, as the bag matches it, then writes the new
	 * count onto matching order entries; e.g. a count of 3 becomes 2. The order bean and its list
	 * must already exist, as addDate leaves them.
	 */
	public static void removeDate(SupermarketBean product) {

		productList = Contants.productList;

		if (productList != null) {

			productList.remove(product, 1);

			Log.d("adad","productList.getCount(product)="+ productList.getCount(product));

			Contants.productList = productList;
			for (int i = 0; i < Contants.mSupermarketOrderBean.getmSupermarketBean().size(); i++) {
				if(Contants.mSupermarketOrderBean.getmSupermarketBean().get(i).getGoods_id()==product.getGoods_id()){
					Contants.mSupermarketOrderBean.getmSupermarketBean().get(i).setGoodsCount(getNum(product));
				}
			}
		}
	}

	/**
	 * Removes every copy by passing the current count, so afterwards getNum returns 0 and 0 is
	 * written onto the matching order entries; the order bean must already exist, as for
	 * removeDate.
	 */
	public static void removeAllItemDate(SupermarketBean product) {
		productList = Contants.productList;
		if (productList != null) {
			productList.remove(product, productList.getCount(product));
			Contants.productList = productList;
			for (int i = 0; i < Contants.mSupermarketOrderBean.getmSupermarketBean().size(); i++) {
				if(Contants.mSupermarketOrderBean.getmSupermarketBean().get(i).getGoods_id()==product.getGoods_id()){
					Contants.mSupermarketOrderBean.getmSupermarketBean().get(i).setGoodsCount(getNum(product));
				}
			}
		}
	}

}
