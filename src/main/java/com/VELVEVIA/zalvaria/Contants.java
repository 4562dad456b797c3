/*
 * Holds app-wide mutable state and shared constants. The current user, the school and various
 * order and supermarket beans live in public static fields that start null and are read and
 * written by class name. The constants give HTTP status codes as strings, failure notice texts,
 * cache keys and the cache subdirectory name.
 */
package com.VELVEVIA.zalvaria;

import com.VELVEVIA.zalvaria.activity.pay.MyOrder;
import com.VELVEVIA.zalvaria.bean.DeliveryOrdersBean;
import com.VELVEVIA.zalvaria.bean.QQPayResultBean;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.bean.SupermarketDateBean;
import com.VELVEVIA.zalvaria.bean.SupermarketOrderBean;
import com.VELVEVIA.zalvaria.bean.UserInfo;

import java.util.List;

import org.apache.commons.collections.Bag;

/**
 * Has no instance members, so everything is reached through the class name.
 */
public class Contants {

    public static UserInfo user = null;// 用户信息
    public static QQPayResultBean mQQPayResultBean = null;

    public static SchoolBean school = null;// 学校

    public static MyOrder mMyOrder;

    public static final String HTTP_FAIL_NOTICE = "系统繁忙";

    public static final String HTTP_FAIL_NOTICE_NETWORK = "网络异常";

    public static final String HTTP_FAIL_CODE = "100";// 非200为错误状态(自定义)

    public static final String HTTP_FAIL_INFORMATION = "400";
    public static final String HTTP_SUCCESS_CODE = "200";// 200为成功状态(自定义)

    // Cache数据KEY
    public static final String ACACHE_USER = "user";
    public static final String ACACHE_SCHOOL = "school";
    public static final String ACACHE_VERSION = "version";


    // 数据缓存所有子目录名
    public static final String CACHE_DIR = "qpy";

    public static DeliveryOrdersBean mOrders = null;// 快递订单
    /**
     * A Commons Collections Bag counts how many times each element was added, so the same product
     * can be held with a count.
     */
    public static Bag productList = null;//超市的商品列表
    public static SupermarketDateBean mSupermarketDateBean = null;//超市商品详情的数据bean类
    public static final double YOUHUIPRICE = 0;
    public static List<String> mHistoryStr = null;
    public static int[] isChoose = null;//超市商品选择的个数

	//Aache数据KEY
    public static final String SUPERMARKET_DATE = "supermarket_date";

    public static final String SUPERMARKET_ORDER = "supermarket_order";

    public static SupermarketOrderBean mSupermarketOrderBean;
}
