/*
 * Shows one post in full with its comments below it, and lets a logged-in user comment on the post
 * or like it. The post comes in as a serialized DiscoverBean extra. DiscoverDetailManager then
 * fetches the full post and its comments, fills the shared bean and list, and sends message 0 to
 * mHandler, which writes the post into the list header. Publishing a comment and liking each run
 * their own manager through the same handler, which reacts to codes 83, 84 and 85. setView finds
 * the views that initView, setListener and init then use.
 */
package com.VELVEVIA.zalvaria.activity.discovery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.DiscoverBean;
import com.VELVEVIA.zalvaria.bean.DiscoverCommentBean;
import com.VELVEVIA.zalvaria.tool.TimeConvertTool;
import com.VELVEVIA.zalvaria.utils.ImageUtils;
import com.VELVEVIA.zalvaria.utils.IntentUtil;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class DiscoverDetailActivity extends BaseSwipeActivity implements View.OnClickListener {

	ImageView back_iv;
	TextView title_tv;
	PullRefreshListView mPrlv;
	LinearLayout commentState_ll;
	/**
	 * This comment-state bar sits outside the list. Its sticky* counters repeat the ones in the
	 * header.
	 */
	LinearLayout stickyCommentState_ll;

	RelativeLayout comment_rl;

	/**
	 * Header row of the list, holding the post's title, author, time, text, picture and counters.
	 * It is inflated in setView and added to the list in initView.
	 */
	View mHeadView;

	EditText commentContent_edt;

	TextView discoverTitle_tv;
	TextView who_tv;
	TextView publishTime_tv;
	TextView content_tv;
	ImageView discover_iv;
	TextView zans_tv;
	TextView comments_tv;
	TextView views_tv;
	TextView stickyZans_tv;
	TextView stickyComments_tv;
	TextView stickyViews_tv;

	/**
	 * Shared with DiscoverDetailManager, which overwrites its fields when the detail response
	 * arrives. The handler reads them afterwards.
	 */
	DiscoverBean mDiscoverBean;

	DiscoverDetailManager mDetailManager = null;
	/**
	 * The adapter and DiscoverDetailManager share this same list instance, and the manager appends
	 * comments to it. It is cleared before each reload so that comments are not shown twice.
	 */
	List<DiscoverCommentBean> mCommentList = new ArrayList<DiscoverCommentBean>();
	DiscoverCommentAdapter mAdapter = null;

	DiscoverPublishCommentManager mPublishCommentManager = null;

	DiscoverZanManager mDiscoverZanManager = null;

	/**
	 * Created on the activity's thread, so results from the three managers are handled there.
	 * Codes: 0 means the detail loaded, 83 a comment was published, 84 a like failed, 85 a like
	 * succeeded.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// discover detail loaded
				discoverTitle_tv.setText(mDiscoverBean.getTitle());
				publishTime_tv.setText(TimeConvertTool.convert(mDiscoverBean.getAddtime()));
				who_tv.setText("来自" + mDiscoverBean.getTrue_name());
				content_tv.setText(mDiscoverBean.getContent());
				zans_tv.setText(mDiscoverBean.getZan());
				// The header shows how many comments were loaded, while the sticky bar shows the
				// server's comment_count, so the two numbers can differ.
				comments_tv.setText(mCommentList.size() + "");
				views_tv.setText("阅读：" + mDiscoverBean.getHits());

				stickyZans_tv.setText(mDiscoverBean.getZan());
				stickyComments_tv.setText(mDiscoverBean.getComments() + "");
				stickyViews_tv.setText("阅读：" + mDiscoverBean.getHits());

				ImageUtils.loadNetworkImage(mDiscoverBean.getD_img(), discover_iv);
				break;
			case 83:
				// comment published: reload the comment list
				mCommentList.clear();
				// Starts the detail manager again. This sends message 0 once more and refreshes
				// both the header and the comment list.
				mDetailManager.put("found_id", mDiscoverBean.getFound_id());
				mDetailManager.start();
				commentContent_edt.setText("");
				break;
			case 85:
				ToastUtils.showToast("点赞成功");
				break;
			case 84:
				// like failed: undo the optimistic increment
				String zans = zans_tv.getText().toString();
				// Reverses the increment made at tap time. parseInt throws if the text is not a
				// plain integer.
				zans_tv.setText(String.valueOf(Integer.parseInt(zans)-1));
				ToastUtils.showToast("点赞失败");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_discover_detail);
	}

	@Override
	public void setView() {
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
		mPrlv = (PullRefreshListView) findViewById(R.id.prlv_discoverDetail);
		comment_rl = (RelativeLayout) findViewById(R.id.rl_discoverDetail_comment);
		commentContent_edt = (EditText) findViewById(R.id.edt_discoverDetail_commentContent);
		stickyCommentState_ll = (LinearLayout) findViewById(R.id.ll_discoverDetail_commentState);
		stickyViews_tv = (TextView) findViewById(R.id.tv_discoverDetail_views);
		stickyComments_tv = (TextView) findViewById(R.id.tv_discoverDetail_comments);
		stickyZans_tv = (TextView) findViewById(R.id.tv_discoverDetail_zans);

		mHeadView = LayoutInflater.from(this).inflate(R.layout.header_discover_detail, null, false);
		// The header has its own comment-state bar with the same ids as the bar in the activity
		// layout. Its views are therefore looked up on mHeadView, and the sticky ones on the
		// activity.
		commentState_ll = (LinearLayout) mHeadView.findViewById(R.id.ll_discoverDetail_commentState);
		discoverTitle_tv = (TextView) mHeadView.findViewById(R.id.tv_discoverDetail_title);
		publishTime_tv = (TextView) mHeadView.findViewById(R.id.tv_discoverDetail_publishTime);
		who_tv = (TextView) mHeadView.findViewById(R.id.tv_discoverDetail_who);
		content_tv = (TextView) mHeadView.findViewById(R.id.tv_discoverDetail_content);
		zans_tv = (TextView) mHeadView.findViewById(R.id.tv_discoverDetail_zans);
		comments_tv = (TextView) mHeadView.findViewById(R.id.tv_discoverDetail_comments);
		views_tv = (TextView) mHeadView.findViewById(R.id.tv_discoverDetail_views);
		discover_iv = (ImageView) mHeadView.findViewById(R.id.iv_discoverDetail_content);
	}

	@Override
	public void initView() {
		// The caller must pass the post as the serializable extra "DiscoverBean". Its title is
		// shown now, and its found_id is used by init.
		mDiscoverBean = (DiscoverBean) getIntent().getSerializableExtra("DiscoverBean");
		title_tv.setText(mDiscoverBean.getTitle());
		// A transparent selector, so tapping a row shows no highlight.
		mPrlv.setSelector(new ColorDrawable(0));
		mPrlv.setDoRefreshOnUIChanged(false);
		// A header is added before init calls setAdapter, the order ListView expects.
		mPrlv.addHeaderView(mHeadView);
	}

	@Override
	public void setListener() {
		findViewById(R.id.tv_discoverDetail_comment).setOnClickListener(this);
		mHeadView.findViewById(R.id.tv_discoverDetail_zans).setOnClickListener(this);
		mHeadView.findViewById(R.id.iv_discoverDetail_share).setOnClickListener(this);
		zans_tv.setOnClickListener(this);
		back_iv.setOnClickListener(this);
	}

	@Override
	public void init() {
		// The adapter, the manager and the list view all share mCommentList. Before the first
		// start, the manager gets the bean to fill and the post id to request.
		mAdapter = new DiscoverCommentAdapter(this, mCommentList);
		mDetailManager = new DiscoverDetailManager(this);
		mDetailManager.setHandler(mHandler);
		mDetailManager.setList(mCommentList);
		mDetailManager.setAdapter(mAdapter);
		mDetailManager.setListView(mPrlv);
		mDetailManager.setDiscoverBean(mDiscoverBean);
		mDetailManager.put("found_id", mDiscoverBean.getFound_id());
		mDetailManager.start();

		// A pull clears the list and reloads it through the manager's refresh.
		mPrlv.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mDetailManager.refresh();
			}
		});

		mPrlv.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_discoverDetail_comment:
			// A null Contants.user means no one is logged in. In that case the login screen opens
			// with request code 201.
			if (Contants.user != null) {
				if (TextUtils.isEmpty(commentContent_edt.getText().toString())) {
					ToastUtils.showToast("评论不能为空!");
					return;
				}
				// Made at each tap, so a login from this screen is sent with the request.
				mPublishCommentManager = new DiscoverPublishCommentManager(this);
				mPublishCommentManager.setHandler(mHandler);
				mPublishCommentManager.put("found_id", mDiscoverBean.getFound_id());
				mPublishCommentManager.put("content", commentContent_edt.getText().toString());
				ManagerUtil.setManagerInfo(this, mPublishCommentManager);
				mPublishCommentManager.start();
			} else {
				startActivityForResult(new Intent(DiscoverDetailActivity.this, LoginActivity.class), 201);
			}
			break;
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.iv_discoverDetail_share:
			showShare();
			break;
		case R.id.tv_discoverDetail_zans:
			if (Contants.user != null) {
				String zans = zans_tv.getText().toString();
				// The like is shown at once, before the server answers. For example, 12 becomes 13
				// now and goes back to 12 if message 84 arrives.
				zans_tv.setText(String.valueOf(Integer.parseInt(zans) + 1));
				mDiscoverZanManager = new DiscoverZanManager(this);
				mDiscoverZanManager.setHandler(mHandler);
				mDiscoverZanManager.put("found_id", mDiscoverBean.getFound_id());
				ManagerUtil.setManagerInfo(this, mDiscoverZanManager);
				mDiscoverZanManager.start();
			} else {
				// Without a login, this opens the login screen with FLAG_ACTIVITY_CLEAR_TOP. The
				// comment path instead waits for a result.
				IntentUtil.startActivity(this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			break;
		}
	}

	/**
	 * Shares the post shown: its title, text and picture.
	 */
	private void showShare() {
		// ShareSDK is initialised on every share, before the share dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		oks.setTitle(mDiscoverBean.getTitle());
		oks.setText(mDiscoverBean.getContent());
		oks.setImageUrl(mDiscoverBean.getD_img());

		oks.show(this);
	}

}
