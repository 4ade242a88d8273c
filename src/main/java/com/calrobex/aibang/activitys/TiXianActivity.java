/*
 * Lets the user withdraw money from their account balance to a bound Alipay account. initView
 * fills the balance and account labels from the shared MyApp.userBean, and onClick routes all
 * clicks. The account row opens AliBindingActivity with BIND_ALI, and onActivityResult writes the
 * returned account into the two labels. The submit button runs checkContentAndGo, which validates
 * the input and then calls tixianMonery to POST the request. When the server answers "ok", the
 * local balance is reduced by the amount, RESULT_OK goes back to the caller and the screen closes.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.Tst;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class TiXianActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_title_back;//返回
    private TextView tv_title_center;//标题
    private TextView txt_monery;//账户余额
    private ImageView img_pay_type;//支付类型 备选
    private RelativeLayout rlayout_tixian_info;//提现账户
    private TextView txt_name;//账户姓名
    private TextView txt_phone;//账户号码
    private TextView txt_daozhang_date;//付款时间
    private EditText etext_tixian_monery;//提现金额
    private Button btn_submit;//提交

    /**
     * Request code passed to AliBindingActivity; onActivityResult matches on it before it reads
     * the returned account extras.
     */
    public static final int BIND_ALI = 0;//绑定支付宝请求码

    /**
     * Starts the screen for a result so the caller can learn, through RESULT_OK, that a withdrawal
     * succeeded; the caller's requestCode is passed straight through.
     */
    public static void actionStartForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, TiXianActivity.class);
        context.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian);
        // initView must run first, because initEvent attaches listeners to the views that initView
        // looks up.
        initView();
        initEvent();
    }

    private void initEvent() {
        iv_title_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initView() {
        iv_title_back = (ImageView)findViewById(R.id.iv_title_back);
        tv_title_center = (TextView)findViewById(R.id.tv_title_center);
        txt_monery = (TextView)findViewById(R.id.txt_monery);
        img_pay_type = (ImageView)findViewById(R.id.img_pay_type);
        rlayout_tixian_info = (RelativeLayout)findViewById(R.id.rlayout_tixian_info);
        txt_name = (TextView)findViewById(R.id.txt_name);
        txt_phone = (TextView)findViewById(R.id.txt_phone);
        txt_daozhang_date = (TextView)findViewById(R.id.txt_daozhang_date);
        etext_tixian_monery = (EditText)findViewById(R.id.etext_tixian_monery);
        btn_submit = (Button)findViewById(R.id.btn_submit);

        tv_title_center.setText("提现");
        // The balance is read from userBean only once, at creation, and shown with the yuan
        // suffix.
        txt_monery.setText(MyApp.userBean.getBalance() + "元");
        etext_tixian_monery.setHint("请输入提现金额");
        // The account row gets its listener here rather than in initEvent, and it shares the same
        // onClick handler.
        rlayout_tixian_info.setOnClickListener(this);

        // Name and code are checked separately, so one label can show stored data while the other
        // shows the bind prompt.
        if (!TextUtils.isEmpty(MyApp.userBean.getAlipay_name())) {
            txt_name.setText(MyApp.userBean.getAlipay_name());
        } else {
            txt_name.setText("请绑定支付宝账户");
        }
        if (!TextUtils.isEmpty(MyApp.userBean.getAlipay_code())) {
            txt_phone.setText(MyApp.userBean.getAlipay_code());
        } else {
            txt_phone.setText("请绑定支付宝账户");
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back://返回
                onBackPressed();
                break;
            case R.id.btn_submit://提交
                checkContentAndGo();
                break;
            case R.id.rlayout_tixian_info://支付宝账户
                AliBindingActivity.actionStartForResult(this, BIND_ALI);
                break;
        }
    }

    /**
     * Only checks that the amount is non-empty and that userBean holds an account code; the amount
     * string is sent exactly as typed. The empty-amount message wins when both checks fail.
     */
    private void checkContentAndGo() {
        String monery = etext_tixian_monery.getText().toString();
        if (TextUtils.isEmpty(monery)) {
            Tst.showShort(context, "请输入提现金额");
        } else if (TextUtils.isEmpty(MyApp.userBean.getAlipay_code())) {
            Tst.showShort(context, "请绑定支付宝账号");
        } else {
            tixianMonery(monery);
        }
    }

    /**
     * 提现支付宝
     * @param monery
     */
    private void tixianMonery(String monery) {
        // HttpUtils with a 5-second timeout.
        HttpUtils httpUtils = new HttpUtils(5 * 1000);
        RequestParams params = new RequestParams();
        // Body fields are the member id from userBean, the raw amount string, a token and the
        // payout method name; the same token is also appended to the URL query.
        params.addBodyParameter("member_id", MyApp.userBean.getId());
        params.addBodyParameter("money", monery);
        params.addBodyParameter("token", "YOUR_API_TOKEN");
        params.addBodyParameter("method", "alipay");
        String url = "http://www.o2o-service.example/O2oserver/ActionServlet?path=cash_mybalance&token=YOUR_API_TOKEN";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String responseStr = responseInfo.result;
                L.e("tixianMonery", "tixianMonery onSuccess:" + responseStr);
                // An empty response body is ignored without any message.
                if (!TextUtils.isEmpty(responseStr)) {
                    JSONObject rootObj = null;
                    try {
                        rootObj = new JSONObject(responseStr);
                        // A result of "ok" means success, and "fail" carries its message under
                        // Response.errorText; any other result value does nothing.
                        if (rootObj.getString("result").equals("ok")) {
                            Toast.makeText(context, "提现成功", Toast.LENGTH_SHORT).show();
                            // Keeps the local balance in step with the server. For example, an
                            // entered amount of 12.5 calls MyApp.addBalance with -12.5.
                            MyApp.addBalance(context, -Double.valueOf(monery));
                            // RESULT_OK tells the activity that started this screen that the
                            // withdrawal went through.
                            setResult(RESULT_OK);
                            finish();
                        } else if (rootObj.getString("result").equals("fail")) {
                            JSONObject responseObj = rootObj.getJSONObject("Response");
                            String errtext = responseObj.getString("errorText");
                            Toast.makeText(context, errtext, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed JSON body is only logged, and the user sees no message.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Covers network and HTTP errors; the screen stays open so the user can retry.
                Tst.showShort(context, "提现失败，请检查网络后重试");

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored, which includes a bind screen that closes without
        // returning data.
        if (data!=null) {
            switch (requestCode) {
                case BIND_ALI://绑定支付宝
                    if (resultCode == RESULT_OK) {
                        // The bind screen returns the account code under "ali" and the holder name
                        // under "ali_name"; only the labels are updated here.
                        String ali = data.getExtras().getString("ali");
                        String ali_name = data.getExtras().getString("ali_name");
                        txt_name.setText(ali_name);
                        txt_phone.setText(ali);
                    }
                    break;
            }
        }
    }
}
