/*
 * Shows each service category as a card with a colored header and a preview of up to three
 * subcategory names, plus an expandable tag area listing every subcategory. The expanded state is
 * stored on each ServiceTypeBean through setOpend, so it survives redraws; tapping either the
 * header or the arrow toggles it. Tapping a tag clears selection in every other category, toggles
 * the tapped subcategory and records both indices in the static parentLocation and sonLocation.
 * When a tag becomes selected, it opens the publish-skill or publish-task screen chosen by
 * requestType and then finishes the hosting activity.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.PublishSkillActivity;
import com.calrobex.aibang.activitys.PublishTaskActivity;
import com.calrobex.aibang.beans.ServiceTypeBean;
import com.calrobex.aibang.beans.ServiceTypeSonBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.utils.ViewHolder;
import com.calrobex.aibang.views.FlowLayout;
import com.calrobex.aibang.views.TagFlowLayout;

import java.util.List;

public class ServiceTypeAdapter<T> extends CommonAdapter<T> {

    /**
     * 请求类型，区分是发布服务进来的还是发布任务的进来的
     */
    private int requestType = 0;
    /**
     * Values for requestType: PUBLISH_SERVICE leads to PublishSkillActivity, and any other value
     * leads to PublishTaskActivity.
     */
    public static final   int PUBLISH_SERVICE=0;
    public static final   int PUBLISH_TASK=1;

    /**
     * Static, so shared by every instance of this adapter, with -1 meaning nothing chosen. Each
     * tag tap sets parentLocation, and sonLocation goes back to -1 when a tag is deselected.
     */
    public static   int parentLocation=-1;
    public static   int sonLocation=-1;


    public ServiceTypeAdapter(Activity context, List<T> mDatas, int itemLayoutId,int requestType) {
        super(context, mDatas, itemLayoutId);
        this.requestType =requestType;
    }

    @Override
    public void convert(final ViewHolder helper, T item, final int _position) {
        final ServiceTypeBean bean= (ServiceTypeBean) item;
        final RelativeLayout rlayout_top=helper.getView(R.id.rlayout_top);
        TextView txt_top_title=helper.getView(R.id.txt_top_title);
        final TextView txt_center_title=helper.getView(R.id.txt_center_title);
        final ImageView img_more=helper.getView(R.id.img_more);
        final RelativeLayout rlayout_bottom=helper.getView(R.id.rlayout_bottom);
        TagFlowLayout flowlayout_hot_tag=helper.getView(R.id.flowlayout_hot_tag);

        txt_top_title.setText(bean.getTitle());
        // Positions 0 to 6 each get their own header drawable, while position 7 and beyond reuse
        // the seventh. This matches the color switch in ServiceTypeSonAdapter, which is keyed by
        // the same position.
        switch (_position){
            case 0 :rlayout_top.setBackgroundResource(R.drawable.circle_service_type_top_1);
                break;
            case 1 :rlayout_top.setBackgroundResource(R.drawable.circle_service_type_top_2);
                break;
            case 2 :rlayout_top.setBackgroundResource(R.drawable.circle_service_type_top_3);
                break;
            case 3 :rlayout_top.setBackgroundResource(R.drawable.circle_service_type_top_4);
                break;
            case 4 :rlayout_top.setBackgroundResource(R.drawable.circle_service_type_top_5);
                break;
            case 5 :rlayout_top.setBackgroundResource(R.drawable.circle_service_type_top_6);
                break;
            case 6 :rlayout_top.setBackgroundResource(R.drawable.circle_service_type_top_7);
                break;
            default:rlayout_top.setBackgroundResource(R.drawable.circle_service_type_top_7);
                break;
        }
        final List<ServiceTypeSonBean> sonList= bean.getSonclass();

        // Visibility is restored from the bean on every bind, so a reused card view shows this
        // category's own expanded state.
        if(sonList!=null){
            //是否展开
            if(bean.isOpend()){
                //是
                rlayout_bottom.setVisibility(View.VISIBLE);
            }else{
                //否
                rlayout_bottom.setVisibility(View.GONE);
                }
            int length =sonList.size();
         //详细设置
            if(length!=0){
                // Children "A" and "B" give "A、B". With three or more children only the first
                // three are joined and "..." is appended, so four children give "A、B、C...".
                if(length<3){
                    StringBuilder sBuilder=new StringBuilder();
                    for (int i = 0; i < length; i++) {
                        if(i==0){
                            sBuilder.append(sonList.get(i).getTitle());
                        }else{
                            sBuilder.append("、"+sonList.get(i).getTitle());
                        }
                    }
                    txt_center_title.setText(sBuilder.toString());
                }else{
                    txt_center_title.setText(sonList.get(0).getTitle()+"、"+sonList.get(1).getTitle()+"、"+sonList.get(2).getTitle()+"...");
                }

            }else{
                // An empty child list gets the placeholder text and a hidden tag area whatever
                // isOpend says.
                txt_center_title.setText("暂无子类别");
                rlayout_bottom.setVisibility(View.GONE);
            }
        }else{
            txt_center_title.setText("暂无子类别");
            rlayout_bottom.setVisibility(View.GONE);
        }

        // Toggles on the tag area's current visibility and stores the new state on the bean.
        // notifyDataSetChanged then rebuilds the cards, and convert reapplies visibility from
        // isOpend. A null or empty child list only shows a short toast.
        rlayout_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                      if(sonList!=null){
                          if(sonList.size()!=0){
                              if(rlayout_bottom.getVisibility()==View.VISIBLE){
                                //不展开
                                  bean.setOpend(false);
                                  rlayout_bottom.setVisibility(View.GONE);
                                  img_more.setImageResource(R.drawable.icon_more);
                              }else{
                                  //展开
                                  rlayout_bottom.setVisibility(View.VISIBLE);
                                  img_more.setImageResource(R.drawable.icon_up);
                                  bean.setOpend(true);
                              }
                              notifyDataSetChanged();
                          }else{
                              Tst.showShort(mContext,"无子类");
                          }
                      }else{
                          Tst.showShort(mContext,"无子类");
                      }
            }
        });

        // Same toggle as the header click, so either the header or the arrow expands the card.
        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sonList!=null){
                    if(sonList.size()!=0){
                        if(rlayout_bottom.getVisibility()==View.VISIBLE){
                            //不展开
                            bean.setOpend(false);
                            rlayout_bottom.setVisibility(View.GONE);
                            img_more.setImageResource(R.drawable.icon_more);
                        }else{
                            //展开
                            rlayout_bottom.setVisibility(View.VISIBLE);
                            img_more.setImageResource(R.drawable.icon_up);
                            bean.setOpend(true);
                        }
                        notifyDataSetChanged();
                    }else{
                        Tst.showShort(mContext,"无子类");
                    }
                }else{
                    Tst.showShort(mContext,"无子类");
                }
            }
        });

        // A new child adapter is built on every bind and given this card's position, so selected
        // tag colors match the header color.
        final ServiceTypeSonAdapter<ServiceTypeSonBean> serviceTypeSonAdapter = new ServiceTypeSonAdapter<>(mContext, sonList,
                flowlayout_hot_tag,_position);
        flowlayout_hot_tag.setAdapter(serviceTypeSonAdapter);

        flowlayout_hot_tag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int sonposition, FlowLayout parent) {
                // Walks every category. The tapped one toggles the tapped tag and clears its
                // siblings, and every other category has all its tags cleared, so after a tap at
                // most one subcategory in the whole list stays selected.
                parentLocation=_position;
                for (int i = 0; i < mDatas.size(); i++) {

                    ServiceTypeBean serviceTypeBean = (ServiceTypeBean) mDatas.get(i);
                    List<ServiceTypeSonBean> serviceTypeSonBeans = serviceTypeBean.getSonclass();
                    // categories without subclasses have nothing to select
                    if(serviceTypeSonBeans==null){
                        continue;
                    }

                    if(_position==i){
                    for (int z = 0; z < serviceTypeSonBeans.size(); z++) {
                        if(z==sonposition){
                            // Tapping a selected tag deselects it and resets sonLocation to -1.
                            // Tapping an unselected tag selects it and leaves the screen.
                            if(serviceTypeSonBeans.get(z).isSelected()){
                                serviceTypeSonBeans.get(z).setSelected(false);
                                sonLocation=-1;
                            }else{
                                serviceTypeSonBeans.get(z).setSelected(true);
                                sonLocation=sonposition;
                                // Both screens receive the category and subcategory indices; for
                                // example, the second tag of the third category passes 2 and 1.
                                if(requestType==ServiceTypeAdapter.PUBLISH_SERVICE){
                                    PublishSkillActivity.actionStart(mContext,parentLocation,sonLocation);
                                }else{

                                    PublishTaskActivity.actionStart(mContext, parentLocation, sonLocation);

                                }
                                // Closes the type picker after the publish screen has been
                                // started.
                                mContext.finish();
                            }
                        }else{
                            serviceTypeSonBeans.get(z).setSelected(false);
                       }
                    }

                    }else{
                        for (int j = 0; j < serviceTypeSonBeans.size(); j++) {
                            ServiceTypeSonBean serviceTypeSonBean = serviceTypeSonBeans.get(j);
                            serviceTypeSonBean.setSelected(false);
                        }
                    }
                }
                // Redraws both the tag area and the outer list, so tag colors and card previews
                // reflect the new selection.
                serviceTypeSonAdapter.notifyDataChanged();
                ServiceTypeAdapter.this.notifyDataSetChanged();
                return false;
            }
        });
    }
}
