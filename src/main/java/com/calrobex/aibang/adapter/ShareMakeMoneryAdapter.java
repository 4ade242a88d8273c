/*
 * Shows banner items in one of two modes chosen at construction. Type 0 lists collectable
 * NearBySaleBean items with a bookmark icon; any other type lists ShareMakeMoneryBean items with a
 * money amount. The list must hold beans matching the mode, because convert casts each item. In
 * mode 0, tapping the bookmark posts a collect request for that item. A reply with result "ok"
 * marks the bean as collected and redraws the list, and "fail" shows the server's error text.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.NearBySaleBean;
import com.calrobex.aibang.beans.ShareMakeMoneryBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.utils.ViewHolder;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareMakeMoneryAdapter<T> extends CommonAdapter<T> {

    /**
     * Set to the tapped position on each bookmark click, and -1 before any click.
     */
    private  int selectLocation=-1;
    private  int  initType=0;//0收藏  1 赚钱
    public ShareMakeMoneryAdapter(Activity context, List<T> mDatas, int itemLayoutId,int type) {
        super(context, mDatas, itemLayoutId);
        initType =type;
    }

    @Override
    public void convert(final ViewHolder helper, T item, final int position) {
        ImageView img_photo= helper.getView(R.id.img_photo);
        TextView txt_banner_title= helper.getView(R.id.txt_banner_title);
        TextView txt_banner_date= helper.getView(R.id.txt_banner_date);
        TextView txt_banner_monery= helper.getView(R.id.txt_banner_monery);
        ImageView img_share= helper.getView(R.id.img_share);

        // Only 0 selects the collect mode; every other value, not just 1, falls through to the
        // earning branch.
        if(initType==0){
            final NearBySaleBean bean= (NearBySaleBean)item;
            Glide.with(mContext).load( bean.getImage()).error(R.drawable.pictures_no).into(img_photo);
            txt_banner_title.setText(bean.getTitle());
            img_share.setVisibility(View.VISIBLE);
            txt_banner_monery.setVisibility(View.GONE);
            // "0" means not collected and shows the empty mark, and any other value shows the
            // filled mark.
            if(bean.getIs_shoucang().equals("0")){
                img_share.setImageResource(R.drawable.icon_mark_normal);
            }else{
                img_share.setImageResource(R.drawable.icon_mark_selected);
            }

            img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectLocation=position;
                    // The position travels with the request so the callback can update that exact
                    // bean once the server confirms.
                    markAd(bean.getId(),position);
                }
            });
        }else{
            ShareMakeMoneryBean bean= (ShareMakeMoneryBean)item;
            Glide.with(mContext).load( bean.getImage()).error(R.drawable.pictures_no).into(img_photo);
            txt_banner_title.setText(bean.getTitle());
            // The amount is prefixed with a yuan sign, so a share money of "5" shows as "￥5".
            txt_banner_monery.setText("￥"+bean.getShare_money());
            img_share.setVisibility(View.GONE);
            txt_banner_monery.setVisibility(View.VISIBLE);
            L.e("adapter","1显示类型:"+initType);
        }
    }

    /**
     * Posts the member id, the item id and the type "ad" as body fields, with a 5000 ms connection
     * timeout. MyApp.userBean must already be set, since its id is read both for the request and
     * for the log line.
     */
    private void markAd(String ad_id,final int position) {
        HttpUtils httpUtils = new HttpUtils(5000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", MyApp.userBean.getId());
        params.addBodyParameter("service_id", ad_id);
        params.addBodyParameter("service_type", "ad");
        params.addBodyParameter("token", "API_TOKEN");

        L.e("adapter","markService :userid:"+ MyApp.userBean.getId()+"service_id:"+ad_id);

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/O2OServer/ActionServlet?path=add_collection", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                L.e("adapter","markService:"+result);
                // An empty reply is ignored, and a reply that is not valid JSON only prints a
                // stack trace.
                if (!TextUtils.isEmpty(result)) {
                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("result").equals("ok")) {
                            Tst.showShort(mContext,"收藏成功");
                            ((NearBySaleBean) mDatas.get(position)).setIs_shoucang("1");
                            ShareMakeMoneryAdapter.this.notifyDataSetChanged();
                        }else if(jsonObject.getString("result").equals("fail")) {
                            String errtext= jsonObject.getJSONObject("Response").getString("errorText");
                            Tst.showShort(mContext,errtext);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // On a network failure the icon stays as it was and no message is shown.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }


}
