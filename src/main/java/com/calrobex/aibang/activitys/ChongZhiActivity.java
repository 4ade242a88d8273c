/*
 * A top-up screen where the user types an amount and taps confirm, which opens the payment screen
 * for a result. Only when that screen returns RESULT_OK is the amount POSTed to the server. On an
 * "ok" reply the local balance is raised by the same amount, and this screen returns RESULT_OK to
 * its own caller. The amount is kept in moneryNum between the confirm tap and onActivityResult, so
 * the value sent is the text as it stood when confirm was tapped.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.utils.Tst;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChongZhiActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code handed to the payment screen and matched again in onActivityResult.
     */
    public static final int REQUEST_CHONGZHI = 0;
    private ImageView iv_title_back;
    private TextView tv_title_center;
    private TextView tv_title_right;
    private EditText etext_monery;
    /**
     * Holds the confirmed amount text across the round trip to the payment screen; chongZhi reads
     * it when the result comes back.
     */
    private String moneryNum;

    /**
     * The caller gets RESULT_OK back only after the server has accepted a top-up.
     */
    public static void actionStartForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, ChongZhiActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chong_zhi);
        initView();
        initEvent();
    }

    private void initEvent() {
        iv_title_back.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
    }

    private void initView() {
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        etext_monery = (EditText) findViewById(R.id.etext_monery);
        tv_title_center.setText("充值订单");
        tv_title_right.setText("确认");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                onBackPressed();
                break;
            case R.id.tv_title_right:
                moneryNum = etext_monery.getText().toString();
                // Only empty text and the exact string "0" are rejected here, so text such as "00"
                // or "0.0" goes on to the payment step.
                if (TextUtils.isEmpty(moneryNum)) {
                    Tst.showShort(context, "请输入充值金额哟");
                } else if (moneryNum.equals("0")) {
                    Tst.showShort(context, "充值金额不能为0哟");
                } else {
                    ChongZhiOrderPayActivity.actionStartForResult(context, REQUEST_CHONGZHI, moneryNum);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHONGZHI:
                // Any other result code, including the user backing out of the payment screen,
                // shows the cancel toast and sends nothing.
                if (resultCode == Activity.RESULT_OK) {
                    //充值的方法
                    chongZhi(moneryNum);
                } else {
                    Tst.showShort(context, "充值取消");
                }
                break;
        }
    }

    private void chongZhi(String money) {
        // The 5000 given to HttpUtils is its timeout in milliseconds.
        HttpUtils httpUtils = new HttpUtils(5000);
        RequestParams params = new RequestParams();
        // MyApp.userBean must already hold the signed-in member, since its id is read here.
        params.addBodyParameter("memberid", MyApp.userBean.getId());
        params.addBodyParameter("money", money);
        params.addBodyParameter("token", "YOUR_API_TOKEN");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.server.example/O2oserver/ActionServlet?path=up_member_money", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The reply is a JSON object whose "result" is "ok" or "fail"; any other
                        // value does nothing, and a missing key throws a JSONException that is
                        // caught below.
                        if (jsonObject.getString("result").equals("ok")) {
                            Tst.showShort(context, "充值成功");
                            // The amount text is parsed to a double and added locally, e.g. "12.5"
                            // raises the stored balance by 12.5.
                            MyApp.addBalance(context, Double.valueOf(money));
                            // The result is set before leaving so that the caller's
                            // onActivityResult sees RESULT_OK.
                            setResult(Activity.RESULT_OK);
                            onBackPressed();
                        } else if (jsonObject.getString("result").equals("fail")) {
                            // On "fail" the server's message is read from Response.errorText and
                            // shown as is.
                            String errtext = jsonObject.getJSONObject("Response").getString("errorText");
                            Tst.showShort(context, errtext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
