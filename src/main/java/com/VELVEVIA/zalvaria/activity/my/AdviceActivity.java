/*
 * Feedback screen where the user types text and the confirm button posts it through AdviceManager
 * under the "c_a" key. Views are looked up in setView, which must run before initView and
 * setListener, since both use those fields. The manager is created once in init and reused for
 * every submission.
 */
package com.VELVEVIA.zalvaria.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.manager.AdviceManager;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;

public class AdviceActivity extends BaseSwipeActivity implements
        View.OnClickListener {
    TextView title_tv;
    ImageView back_iv;
    EditText content_edt;
    Button confirm_btn;
    AdviceManager mAdviceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_advices);
    }

    @Override
    public void setView() {
        title_tv = (TextView) findViewById(R.id.tv_title_name);
        back_iv = (ImageView) findViewById(R.id.iv_title_back);
        content_edt = (EditText) findViewById(R.id.edt_advices_content);
        confirm_btn = (Button) findViewById(R.id.btn_advices_confirm);
    }

    @Override
    public void initView() {
        title_tv.setText(R.string.mine_advices);
    }

    @Override
    public void setListener() {
        back_iv.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
    }

    @Override
    public void init() {
        // Built once, so every confirm tap reuses this instance, and a second tap overwrites c_a
        // with the current text.
        mAdviceManager = new AdviceManager(this);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.btn_advices_confirm:
                String content = content_edt.getText().toString();
                // Only a wholly empty box is rejected; whitespace-only text is not trimmed and is
                // still sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("输入框不能为空，请输入");
                } else {
                    mAdviceManager.put("c_a", content_edt.getText().toString());
                    // setManagerInfo runs on every submit, right before start, using the base
                    // context rather than the activity.
                    ManagerUtil.setManagerInfo(getBaseContext(), mAdviceManager);
                    mAdviceManager.start();
                }
                break;
            default:
                break;
        }

    }
}
