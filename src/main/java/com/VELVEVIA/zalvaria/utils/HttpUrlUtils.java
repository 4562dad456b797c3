package com.VELVEVIA.zalvaria.utils;

public class HttpUrlUtils {
	
	/**
	 * The "app.baseUrl" system property is read once, at class load, with a default fallback.
	 * Every path is appended with no separator, so the base must end in a slash. A base shorter
	 * than seven characters makes the substring for UPDATE throw during class initialization.
	 */
	public static String BaseUrl = System.getProperty("app.baseUrl", "http://mobile.shop.example/");
	/**
	 * Every later API field concatenates this value, so it must stay declared after BaseUrl and
	 * before them.
	 */
	public  static String BasePath = BaseUrl+"api/";		//mml->基本路径
	
	/**
	 * Sits directly under api/ rather than in one of the feature folders below.
	 */
	public  static String SMS = BasePath+"sms.php";				
	//------------>广告图片的路径
	public static String AD_ADDRESS = BaseUrl + "uploadpic/ad/";
	/**
	 * Like AD_ADDRESS, this is built on BaseUrl rather than BasePath, so it points outside the
	 * api/ segment, under uploadpic/.
	 */
	public static String HEADER_IMG = BaseUrl + "uploadpic/member/";
	
	/*------------------用户账号相关接口----------------------*/
	
	//------------>登录
	public  static String LOGIN = BasePath + "login.php";
	//----->注销
	public static String LOGOUT= BasePath + "logout.php";                		
	//-------------->注册
	public  static String REGISTER = BasePath+ "register.php";          
	//------------>找回密码
	public  static String FIND_PWD = BasePath + "findpwd.php";
	//------------->获取版本信息
	public  static String UPDATE = BaseUrl.substring(7) + "2app/version.php";	
	//-----------> 获取首页广告
	public static String HOME_AD = BasePath + "indexAD.php";

	/*---------------------key:school----------------------*/							
	//----------->获取学校列表
	public static String SCHOOL_LIST = BasePath + "school/list.php";
	//------------->选择学校
	public static String CHOOSE_SCHOOL = BasePath + "school/set.php";
	
	/*--------------------key:sign --------------------------*/ 
	public static String SIGN = BasePath + "sign/sign.php";
    /**
     * Whether the user has already signed in; it shares the sign/ folder with SIGN and
     * SIGN_RECODER.
     */
    public static String IS_SIGN = BasePath + "sign/is_sign.php";
    /**
     * Lists past sign-ins from the same sign/ folder.
     */
    public static String SIGN_RECODER = BasePath + "sign/sign_list.php";
	
    /*---------------------key:travel-------------------------*/
    public static String TRAVEL = BasePath+"travel/index.php";                    	
	//-------->有好景要分享
	public static String TRAVEL_PUBLISH = BasePath+"travel/add.php"; 	
	//-------->查看游记
	public static String TRAVEL_VIEW = BasePath+"travel/click.php";
	// ------>游记图片
	public static String TRAVEL_IMGADDRESS =BaseUrl + "uploadpic/region/";
    
    /*-------------------key:discover-------------------------*/
    public static String DISCOVER = BasePath+"found/index.php";
    // ------>发布生活
  	public static String DISCOVER_PUBLISH = BasePath+"found/add.php"; 
  	//------->分享详情页
  	public static String DISCOVER_DETAIL= BasePath+"found/detail.php";
  	//------->发布评论
  	public static String DISCOVER_PUBLISHCOMMENT = BasePath+"found/comment.php";  
  	// ------>发现图片
  	public static String DISCOVER_IMGADDRESS =BaseUrl + "uploadpic/found/";
  	//------>发现赞
  	public static String DISCOVER_ZAN = BasePath+"found/zan.php";  
  	
  	/*-------------------key:jobs-------------------------*/
    public static String JOB = BasePath+"job/index.php";
    /**
     * Job endpoints share the job/ folder: JOB lists, this one adds.
     */
    public static String JOB_PUBLISH = BasePath+"job/add.php"; 
    /**
     * Hit counting for jobs goes through hits.php in that same folder.
     */
    public static String STATISTICAL_JOB = BasePath+"job/hits.php"; 
    
    
  	/*-------------------key:leaflets-------------------*/
  	public static String LEAFLETS = BasePath + "leaflets/index.php";
  	/**
  	 * Publishing leaflets goes through add.php in the folder that LEAFLETS lists from.
  	 */
  	public static String LEAFLETS_PUBLISH = BasePath + "leaflets/add.php";
  	/**
  	 * Built on BasePath, so this resolves to api/leaflets/, the folder holding the leaflet
  	 * scripts, not a folder under uploadpic/ like the other image paths.
  	 */
  	public static String LEAFLETS_IMGADDRESS = BasePath +"leaflets/";
  	
  	/*-------------------key:takeout---------------------*/
  	//-------------->外卖首页
  	public static String EAT_CANTEEN = BasePath +"takeout/index.php";
  	//-----------> 外卖店铺列表
  	public static String TAKEOUT_SHOPS = BasePath +"takeout/index.php";
  	//------------>外卖店铺菜品列表
  	public static String TAKEOUT_LIST = BasePath +"takeout/list.php";
  	//------------->外卖点单
  	public static String TAKEOUT_ORDER = BasePath +"takeout/order.php";
  	//------------->外卖设置地点
  	public static String TAKEOUT_ADDRESS= BasePath +"mycenter/set_address.php";
  	
  	/*------------------key:canteen--------------------*/
  	//---------->超市首页列表
  	public static String SUPERMARKET = BasePath + "canteen/index.php";
  	/**
  	 * Supermarket images live under uploadpic/supermarket/, while the supermarket scripts sit in
  	 * canteen/ under BasePath.
  	 */
  	public static String SUPERMARKET_IMGADDRESS = BaseUrl + "uploadpic/supermarket/";
  	//---------->超市下单
  	public static String SUPERMARKET_ORDER = BasePath + "canteen/order.php";	
  	//---------->超市购物车
  	public static String SUPERMARKET_CART = BasePath + "canteen/cart.php";
  	//---------->再次下单
  	public static String SUPERMARKET_AGAIN_ORDER= BasePath + "canteen/order.php";
  	/*---------------- key:(自己中心类接口)-----------------*/
  	//-----------> 修改用户信息
  	public static String MODIFY_USER = BasePath + "mycenter/information.php";
  	//-----------> 修改手机号
  	public static String MODIFY_PHONE = BasePath + "resetphone.php";
  	//-----------> 更改密码
  	public static String CHANGE_PWD = BasePath + "mycenter/change_pass.php";
  	//------------>参与意见
  	public static String ADVICE = BasePath + "mycenter/advice.php";
  	//------------> 我的发布
  	public static String MY_PUBLISH = BasePath + "mycenter/publish.php";
  	//-------------> 我的地址
  	public static String MY_ADDRESS = BasePath + "mycenter/address.php";
  	//------------>地址编辑，删除
  	public static String MY_ADDRESS_EDIT = BasePath + "mycenter/set_address.php";
  	//--------------> 我的订单
  	public static String MY_ORDERS = BasePath + "mycenter/orders.php";
  	//----------->我收藏的
  	public static String MARK = BasePath + "mycenter/mark.php";
  //APP的URL
 	public static String APPURL = BasePath+"";
 	//---->上传
 	public static String UP_LOAD =BasePath+"";
 	
 	//ushop
 	public static String USHOP_BUILD =BasePath+"ushop/build.php";
 	/**
 	 * The ushop endpoints follow the build, set, index and order pattern that breakfast repeats
 	 * below.
 	 */
 	public static String USHOP_SET =BasePath+"ushop/set.php";
 	/**
 	 * The ushop index script.
 	 */
 	public static String USHOP_INDEX =BasePath+"ushop/index.php";
 	/**
 	 * The ushop order script.
 	 */
 	public static String USHOP_ORDER =BasePath+"ushop/order.php";
 	
 	/**
 	 * Holds the same string as MODIFY_USER, so both names reach the same script.
 	 */
 	public static String UPDATE_INFORMATION = BasePath + "mycenter/information.php";
 	
 	/**
 	 * Home menu data sits directly under api/.
 	 */
 	public static String HOME_MENU = BasePath + "homemenu.php";
 	/**
 	 * The home bottom ad script sits beside indexAD.php at the api/ root.
 	 */
 	public static String HOME_BOTTOMAD = BasePath + "indexADend.php";
 	
 	
 	/**
 	 * Sale listings share the canteen/ folder with the supermarket endpoints.
 	 */
 	public static String SALE = BasePath + "canteen/sale.php";
 	
 	
 	//breakfast
 	public static String BREAKFAST_BUILD =BasePath+"breakfast/build.php";
 	/**
 	 * Breakfast repeats the ushop layout, with the folder name as the only difference.
 	 */
 	public static String BREAKFAST_SET =BasePath+"breakfast/set.php";
 	/**
 	 * The breakfast index script.
 	 */
 	public static String BREAKFAST_INDEX =BasePath+"breakfast/index.php";
 	/**
 	 * The breakfast order script.
 	 */
 	public static String BREAKFAST_ORDER =BasePath+"breakfast/order.php";
 	
}
