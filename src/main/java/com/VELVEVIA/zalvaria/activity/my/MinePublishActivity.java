/*
 * Shows the user's own posts in a pull-to-refresh list that MinePublishManager loads page by page,
 * with rows drawn by the inner MinePublishAdapter. init creates the manager and gives it the
 * adapter, the list view and mHandler, then calls refresh. Each notifyDataSetChanged rebinds the
 * adapter to the manager's list, so the manager owns the data and the adapter only reads it. The
 * refresh and load-more listeners call manager, so they must not fire before init has set it.
 * askedToReview opens an edit/delete dialog for one post, and its edit choice opens the publish
 * screen that matches the post's type.
 */
package com.VELVEVIA.zalvaria.activity.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.activity.discovery.DiscoverPublishActivity;
import com.VELVEVIA.zalvaria.activity.job.JobPublishPageActivity;
import com.VELVEVIA.zalvaria.activity.travel.TravelPublishActivity;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.MyFaBuBean;
import com.VELVEVIA.zalvaria.utils.MyHttpUtils;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;
import com.VELVEVIA.mimixiaoyuan.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 
 * 发布中心
 */
public class MinePublishActivity extends BaseSwipeActivity {

    private PullRefreshListView prlv_mine_publish;
    private TextView title_tv;
    private ImageView back_iv;
    /**
     * Created once in initView and shared with the manager, which triggers its refreshes.
     */
    private MinePublishAdapter adapter;
    MinePublishManager manager;
    List<MyFaBuBean> mList;
    TextView tv_dialog_release_title,tv_dialog_release_editor,tv_dialog_release_delete;
    ImageView img_dialog_release_delete;
    MyFaBuBean mFaBuBean;//存储用户点击的某一项发布
    /**
     * Type of the post chosen in the dialog, read later by the editor click listener. getView
     * declares its own local mType for the row label, which doesn't touch this field.
     */
    String mType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_mine_publish);
    }

    @Override
    public void setView() {
        title_tv = (TextView) findViewById(R.id.tv_title_name);
        back_iv = (ImageView) findViewById(R.id.iv_title_back);
        prlv_mine_publish = (PullRefreshListView) findViewById(R.id.prlv_mine_publish);

    }

    @Override
    public void initView() {
        title_tv.setText(R.string.mine_minePublish);
        // If initView runs again, the existing adapter is refreshed instead of a second one being
        // attached.
        if (adapter == null) {
            adapter = new MinePublishAdapter();
            prlv_mine_publish.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setListener() {
        prlv_mine_publish.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                manager.refresh();
            }
        });
        prlv_mine_publish.setOnLoadListener(new PullRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //加载更多
                manager.loadMore();
            }
        });
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        prlv_mine_publish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            }
        });
    }

    @Override
    public void init() {
        //初始化管理器，设置适配器
        manager = new MinePublishManager(this);
        // The adapter, list view and handler must be set before refresh, because refresh calls the
        // adapter and the response callbacks use the list view and the handler.
        manager.setAdapter(adapter);
        manager.setListView(prlv_mine_publish);
        manager.setHandler(mHandler);
        manager.refresh();
    }

    private class MinePublishAdapter extends BaseAdapter {
        List<MyFaBuBean> models;

        /**
         * The list is rebound before super, so the list view reads the new count. Until the first
         * call, models stays null and getCount returns 0.
         */
        @Override
        public void notifyDataSetChanged() {
            //初始化数据
            models = manager.getmList();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return models != null ? models.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, ignoring the recycled view, so the holder lives
            // only for this call.
            ViewHoler holer = new ViewHoler();
            view = View.inflate(MinePublishActivity.this,R.layout.lv_mine_publish_item,null);
            holer.tv_mine_publish_category = (TextView) view.findViewById(R.id.tv_mine_publish_category);
            holer.tv_mine_publish_status = (TextView) view.findViewById(R.id.tv_mine_publish_status);
            holer.iv_mine_publish_content = (ImageView) view.findViewById(R.id.iv_mine_publish_content);
            holer.tv_mine_publish_title = (TextView) view.findViewById(R.id.tv_mine_publish_title);
            holer.tv_mine_publish_content = (TextView) view.findViewById(R.id.tv_mine_publish_content);
            holer.tv_mine_publish_time = (TextView) view.findViewById(R.id.tv_mine_publish_time);
            MyFaBuBean b = models.get(i);
            String mType ="";
            //判断发布的类型
            if(b.getType().equals("1")){
            	mType = "发现";
            } else if(b.getType().equals("2")){
            	mType = "包车";
            } else if(b.getType().equals("3")){
            	mType = "兼职";
            }
            //审核状态的判断:0等待审核 1发布成功 2审核中
            if(b.getAudit().equals("0")){
            	holer.tv_mine_publish_status.setText("等待审核");
            	holer.tv_mine_publish_status.setTextColor(getResources().getColor(R.color.blue));
            }else if(b.getAudit().equals("1")){
            	holer.tv_mine_publish_status.setText("发布成功");
            	holer.tv_mine_publish_status.setTextColor(getResources().getColor(R.color.gray_color_num));
            }else if(b.getAudit().equals("2")){
            	holer.tv_mine_publish_status.setText("审核中");
            	holer.tv_mine_publish_status.setTextColor(getResources().getColor(R.color.solid_orange_title));
            }
            holer.tv_mine_publish_category.setText(mType);//发布内容的类型
            holer.tv_mine_publish_title.setText(b.getTitle());
            holer.tv_mine_publish_content.setText(b.getContent());
            //获取发布内容发表的时间
            holer.tv_mine_publish_time.setText("时间："+ getShowTime3(Long.parseLong((b.getAddtime()))*1000));
            // Each row builds its own MyHttpUtils to load the post's t_img into the row image.
            MyHttpUtils httpUtils = new MyHttpUtils(MinePublishActivity.this);
            httpUtils.showImage(b.getT_img(),holer.iv_mine_publish_content,R.drawable.ic_error);
           
            return view;
        }
    }

    private static class ViewHoler {
        private TextView tv_mine_publish_category,tv_mine_publish_status;
        private ImageView iv_mine_publish_content;
        private TextView tv_mine_publish_title,tv_mine_publish_content;
        private TextView tv_mine_publish_time;
    }

    /**
     * 将毫秒时间格式化为“MM月dd日”，失败时返回null
     */
    public  String getShowTime3(long time) {
    	// 需要转换的时间格式
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        String time3 = null;
        try {
        	
			// java.sql.Date extends java.util.Date, so SimpleDateFormat formats it like any other
			// Date.
			time3 = format.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
       return time3;
    }
    /**
     * Ignores every message, including the what == 1 the manager sends after each successful page.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };
	/**
	 * Dialog 编辑 删除
	 */
	protected void askedToReview(MyFaBuBean mBean) {
		// The bean and its type are kept in fields because the editor listener runs later. Opening
		// another dialog overwrites them.
		mFaBuBean = mBean;//存储用户点击的某一项发布
		mType = mFaBuBean.getType();
		  //创建对话框
	     final Dialog dlg = new Dialog(this,R.style.dialogTheme);
	     //获得布局
		 LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View window = inflater.inflate(R.layout.dialog_publishing_editor, null);
		 //关联对话框和布局
		 dlg.setContentView(window);
		 //显示对话框
		 dlg.show();
		 //点击对话框外部区域，对话框消失
		 dlg.setCanceledOnTouchOutside(true);
		 //初始化控件
		 img_dialog_release_delete = (ImageView) window.findViewById(R.id.img_dialog_release_delete);
		 // The controls are looked up in the inflated dialog view, not the activity layout.
		 tv_dialog_release_title = (TextView) window.findViewById(R.id.tv_dialog_release_title);
		 tv_dialog_release_editor = (TextView) window.findViewById(R.id.tv_dialog_release_editor);
		 tv_dialog_release_delete = (TextView) window.findViewById(R.id.tv_dialog_release_delete);
		 img_dialog_release_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dlg.cancel();
				
			}
		});
		 tv_dialog_release_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dlg.cancel();
				
			}
		});
		 //点击之后的跳转
		 tv_dialog_release_editor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is cancelled before navigating, so it doesn't stay over this screen
				// on return.
				dlg.cancel();
				// Each type opens its own publish screen with the bean as the "data" extra. Any
				// other type only closes the dialog.
				if(mType.equals("1")){
					Intent mIntent = new Intent();
					mIntent.setClass(MinePublishActivity.this, DiscoverPublishActivity.class);
					// Passing the bean as an extra requires MyFaBuBean to be Serializable or
					// Parcelable.
					mIntent.putExtra("data", mFaBuBean);
					startActivity(mIntent);
				}else if(mType.equals("2")){
					Intent mIntent = new Intent();
					mIntent.setClass(MinePublishActivity.this, TravelPublishActivity.class);//包车
					mIntent.putExtra("data", mFaBuBean);
					startActivity(mIntent);
				}else if(mType.equals("3")){
					Intent mIntent = new Intent();
					mIntent.setClass(MinePublishActivity.this, JobPublishPageActivity.class);
					mIntent.putExtra("data", mFaBuBean);
					startActivity(mIntent);
				}
			}
		});
		
	}

}
