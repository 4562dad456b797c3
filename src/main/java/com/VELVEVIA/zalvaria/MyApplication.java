/*
 * Initializes shared services once per process and persists the user's school and building
 * selections. onCreate sets up the preference helper, the font defaults, the image loader, the
 * toast context and the LitePal database, then publishes the static instance and registers crash
 * reporting. Each visit* setter commits its value to one SharedPreferences file under a fixed key
 * and then updates the matching field. Getters read those keys back, and the school getters fall
 * back to the static userInfo's school when nothing is stored. U- and B-prefixed selections are
 * two independent sets kept under separate keys.
 */
package com.VELVEVIA.zalvaria;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.VELVEVIA.zalvaria.activity.HomeActivity;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.calligraphy.CalligraphyConfig;
import com.VELVEVIA.zalvaria.utils.Constants;
import com.VELVEVIA.zalvaria.utils.PreferBuyUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pgyersdk.crash.PgyCrashManager;
import com.ta.utdid2.android.utils.StringUtils;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;

public class MyApplication extends LitePalApplication {

	/**
	 * Assigned in onCreate only after the other init steps, so getInstance returns null before
	 * that point, including from code run by those steps.
	 */
	private static 	MyApplication instance;
	public static boolean isLogin = false;

	/**
	 * Starts as an empty UserInfo rather than null, but it is public and reassignable, which is
	 * why the fallback getters still test it for null.
	 */
	public static UserInfo userInfo = new UserInfo();
	public static boolean isCheckedSchool = false;

	public static Header[] headers = null;

	private HomeActivity homeActivity;

	private String visitSchoolId = null;
	private String visitSchoolName = null;

	private String visitUschoolId = null;
	private String visitUschoolName = null;
	/**
	 * Building IDs default to "0" and building names to empty, matching the defaults their getters
	 * pass when reading preferences.
	 */
	private String visitUbuildId = "0";
	private String visitUbuildName = "";

	private String visitBschoolId = null;
	private String visitBschoolName = null;
	private String visitBbuildId = "0";
	private String visitBbuildName = "";

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PreferBuyUtil.getInstance(this);
		CalligraphyConfig.initDefault("fonts/fzltqh.ttf", R.attr.fontPath);
		initImageLoader(getApplicationContext());
		ToastUtils.setContext(getApplicationContext());
		//orm
		Connector.getDatabase();

		instance = this;
		PgyCrashManager.register(MyApplication.this);
	}

	public  void initImageLoader(Context context) {
		// Thread.NORM_PRIORITY is 5, so loader threads run at priority 3. Each image URI keeps one
		// decoded size in memory, disk cache files are named by an MD5 hash of the image URI, and
		// queued tasks run first in, first out.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.writeDebugLogs() // Remove for release app
				.build();
		// Must finish before any ImageLoader use; onCreate calls this before any activity starts.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Unlike the school ID and name getters, this has no field cache and no user fallback, and an
	 * unset key yields an empty string.
	 */
	public String getVisitSchoolNameShort() {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		return mySharedPreferences.getString(
				"schoolNameshort", "");
	}


	public void setVisitSchoolNameShort(String schoolNameshort) {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("schoolNameshort", schoolNameshort);
			// commit writes synchronously on the calling thread, and its success result is
			// ignored; every setter below follows the same pattern.
			editor.commit();
		}
	}

	/**
	 * Preferences are read only while the field is empty, so after the first non-empty result the
	 * cached field wins until setVisitSchoolId replaces it.
	 */
	public String getVisitSchoolId() {
		if (StringUtils.isEmpty(visitSchoolId)) {
			SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
					Constants.UserPreferencesName, MODE_PRIVATE);
			visitSchoolId = mySharedPreferences.getString(
					"schoolId", "");
		}
		// If nothing is stored, the user's school_id is used and cached in the field but not
		// written to preferences. For example, with stored "" and user school "12" this returns
		// "12", and later calls keep returning "12" without reading preferences.
		if (StringUtils.isEmpty(visitSchoolId)) {
			if (userInfo != null && userInfo.getSchool_id() != null) {
				visitSchoolId = userInfo.getSchool_id();
			}
		}
		return visitSchoolId;
	}
	


	/**
	 * Passing null makes putString remove the key, so the next getter call finds the field empty
	 * and falls back to the user's school.
	 */
	public void setVisitSchoolId(String visitSchoolId) {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("schoolId", visitSchoolId);
			editor.commit();
		}
		this.visitSchoolId = visitSchoolId;
	}

	/**
	 * Same cache-then-fallback order as getVisitSchoolId, keyed by "schoolName" and falling back
	 * to the user's school_name.
	 */
	public String getVisitSchoolName() {
		if (StringUtils.isEmpty(visitSchoolName)) {
			SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
					Constants.UserPreferencesName, MODE_PRIVATE);
			visitSchoolName = mySharedPreferences.getString(
					"schoolName", "");
		}
		if (StringUtils.isEmpty(visitSchoolName)) {
			if (userInfo != null && userInfo.getSchool_name() != null) {
				visitSchoolName = userInfo.getSchool_name();
			}
		}
		return visitSchoolName;
	}
	

	public void setVisitSchoolName(String visitSchoolName) {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("schoolName", visitSchoolName);
			editor.commit();
		}
		this.visitSchoolName = visitSchoolName;
	}


	/**
	 * Plain holder for the home screen reference; nothing here clears it, so it stays set until
	 * setHomeActivity is called again.
	 */
	public HomeActivity getHomeActivity() {
		return homeActivity;
	}

	public void setHomeActivity(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	public void setVisitUschoolId(String visitUschoolId) {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("uschoolId", visitUschoolId);
			editor.commit();
		}
		this.visitUschoolId = visitUschoolId;
	}

	/**
	 * Unlike getVisitSchoolId, this rereads "uschoolId" on every call and overwrites the field, so
	 * the field only holds the last result. An empty stored value falls back to the user's
	 * school_id without persisting it.
	 */
	public String getVisitUschoolId() {
			SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
					Constants.UserPreferencesName, MODE_PRIVATE);
			visitUschoolId = mySharedPreferences.getString(
					"uschoolId", "");
		// Logs the stored value before the fallback; the second log shows the value actually
		// returned.
		Log.d("aaaa","visitUschoolId--1-------" + visitUschoolId);
		if (StringUtils.isEmpty(visitUschoolId)) {
			if (userInfo != null && userInfo.getSchool_id() != null) {
				visitUschoolId = userInfo.getSchool_id();
			}
		}
		Log.d("aaaa","visitUschoolId--2-------" + visitUschoolId);
		return visitUschoolId;
	}
	
	/**
	 * Rereads "uschoolName" on each call and falls back to the user's school_name when it is
	 * empty.
	 */
	public String getVisitUschoolName() {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		visitUschoolName = mySharedPreferences.getString(
				"uschoolName", "");
		if (StringUtils.isEmpty(visitUschoolName)) {
			if (userInfo != null && userInfo.getSchool_name() != null) {
				visitUschoolName = userInfo.getSchool_name();
			}
		}
		return visitUschoolName;
	}
	

	public void setVisitUschoolName(String visitUschoolName) {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("uschoolName", visitUschoolName);
			editor.commit();
		}
		this.visitUschoolName = visitUschoolName;
	}


	/**
	 * The building name comes only from preferences and is empty when unset.
	 */
	public String getVisitUbuildName() {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		visitUbuildName = mySharedPreferences.getString(
				"ubuildName", "");
		return visitUbuildName;
	}

	public void setVisitUbuildName(String visitUbuildName) {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("ubuildName", visitUbuildName);
			editor.commit();
		}
		this.visitUbuildName = visitUbuildName;
	}

	/**
	 * Returns "0" when no building was ever saved; buildings have no user fallback.
	 */
	public String getVisitUbuildId() {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		visitUbuildId = mySharedPreferences.getString(
				"ubuildId", "0");
		return visitUbuildId;
	}
	

	public void setVisitUbuildId(String visitUbuildId) {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("ubuildId", visitUbuildId);
			editor.commit();
		}
		this.visitUbuildId = visitUbuildId;
	}
	

	/**
	 * Stored under "bschoolId", so changing the B school never alters what getVisitUschoolId
	 * returns.
	 */
	public void setVisitBschoolId(String visitBschoolId) {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("bschoolId", visitBschoolId);
			editor.commit();
		}
		this.visitBschoolId = visitBschoolId;
	}

	/**
	 * Mirrors getVisitUschoolId for the B selection under key "bschoolId".
	 */
	public String getVisitBschoolId() {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		visitBschoolId = mySharedPreferences.getString(
				"bschoolId", "");
		Log.d("aaaa","visitBschoolId-1--------" + visitBschoolId);
		if (StringUtils.isEmpty(visitBschoolId)) {
			if (userInfo != null && userInfo.getSchool_id() != null) {
				visitBschoolId = userInfo.getSchool_id();
			}
		}
		Log.d("aaaa","visitBschoolId-2--------" + visitBschoolId);
		return visitBschoolId;
	}
	

	/**
	 * Mirrors getVisitUschoolName under "bschoolName".
	 */
	public String getVisitBschoolName() {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		visitBschoolName = mySharedPreferences.getString(
				"bschoolName", "");
		if (StringUtils.isEmpty(visitBschoolName)) {
			if (userInfo != null && userInfo.getSchool_name() != null) {
				visitBschoolName = userInfo.getSchool_name();
			}
		}
		return visitBschoolName;
	}
	

	public void setVisitBschoolName(String visitBschoolName) {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("bschoolName", visitBschoolName);
			editor.commit();
		}
		this.visitBschoolName = visitBschoolName;
	}


	public String getVisitBbuildName() {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		visitBbuildName = mySharedPreferences.getString(
				"bbuildName", "");
		return visitBbuildName;
	}

	public void setVisitBbuildName(String visitBbuildName) {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("bbuildName", visitBbuildName);
			editor.commit();
		}
		this.visitBbuildName = visitBbuildName;
	}

	/**
	 * Mirrors getVisitUbuildId under "bbuildId", defaulting to "0".
	 */
	public String getVisitBbuildId() {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		visitBbuildId = mySharedPreferences.getString(
				"bbuildId", "0");
		Log.d("aaaa","visitBbuildId-1--------" + visitBbuildId);
		Log.d("aaaa","visitBbuildId-2--------" + visitBbuildId);
		return visitBbuildId;
	}

	public void setVisitBbuildId(String visitBbuildId) {
		SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences(
				Constants.UserPreferencesName, MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("bbuildId", visitBbuildId);
			editor.commit();
		}
		this.visitBbuildId = visitBbuildId;
	}

	/**
	 * The pattern always gives two decimals and at least one integer digit, with no cap on integer
	 * digits. It uses the default locale's symbols and DecimalFormat's half-even rounding.
	 */
	public static String getPrice(double price) {
		DecimalFormat df = new DecimalFormat("######0.00");
		String priceStr = df.format(price);
		// Stripping the minus sign makes the result an absolute value. For example, -2.456 formats
		// to "-2.46" and returns "2.46", and -0.001 formats to "-0.00" and returns "0.00".
		if(priceStr.contains("-")){
			priceStr = priceStr.replace("-","");
		}
		return priceStr;
	}
	}
