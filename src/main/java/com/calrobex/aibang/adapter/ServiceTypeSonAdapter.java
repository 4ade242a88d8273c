/*
 * Builds the tag views for one category's subcategories inside a TagFlowLayout, casting each item
 * to ServiceTypeSonBean. Each tag shows its title. A selected tag gets a fill chosen by the parent
 * category's position, and an unselected tag gets a gray-outlined white background.
 */
package com.calrobex.aibang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.ServiceTypeSonBean;
import com.calrobex.aibang.views.FlowLayout;
import com.calrobex.aibang.views.TagAdapter;
import com.calrobex.aibang.views.TagFlowLayout;

import java.util.List;

public class ServiceTypeSonAdapter<T> extends TagAdapter<T> {

    private LayoutInflater mInflater;
    private TagFlowLayout tagFlowLayout;

    /**
     * Position of the owning category in the outer list; it is used only to pick the selected-tag
     * color.
     */
    private int parentPosition=0;

    private Context context;
    public ServiceTypeSonAdapter(Context context, List<T> datas,TagFlowLayout tagFlowLayout,int _parentPosition) {
        super(datas);
        this.context=context;
        mInflater=LayoutInflater.from(context);
        this.tagFlowLayout=tagFlowLayout;
        this.parentPosition=_parentPosition;
    }
    @Override
    public View getView(FlowLayout parent, int _position, T t) {
        ServiceTypeSonBean bean= (ServiceTypeSonBean) t;

        // Inflated against the flow layout with attachToRoot false, so the layout's params apply
        // but the flow layout itself adds the view. A new view is inflated on every call.
        TextView tv= (TextView) mInflater.inflate(R.layout.item_taglayout_service_type,tagFlowLayout,false);
      tv.setText(bean.getTitle());
        if(bean.isSelected()){
            // Parent positions 0 to 6 map to seven fills, and 7 and above reuse the seventh,
            // matching the header drawables in ServiceTypeAdapter.
            switch (parentPosition) {
                case 0:
                    tv.setBackgroundResource(R.drawable.stoken_0_solid_servicetype_1);
                    break;
                case 1:
                    tv.setBackgroundResource(R.drawable.stoken_0_solid_servicetype_2);
                    break;
                case 2:
                    tv.setBackgroundResource(R.drawable.stoken_0_solid_servicetype_3);
                    break;
                case 3:
                    tv.setBackgroundResource(R.drawable.stoken_0_solid_servicetype_4);
                    break;
                case 4:
                    tv.setBackgroundResource(R.drawable.stoken_0_solid_servicetype_5);
                    break;
                case 5:
                    tv.setBackgroundResource(R.drawable.stoken_0_solid_servicetype_6);
                    break;
                case 6:
                    tv.setBackgroundResource(R.drawable.stoken_0_solid_servicetype_7);
                    break;
                default:
                    tv.setBackgroundResource(R.drawable.stoken_0_solid_servicetype_7);
                    break;
            }
        }else{
            // Any unselected tag gets the same neutral background whatever its parent position.
            tv.setBackgroundResource(R.drawable.stoken_gray1_solid_white);
        }
        return tv;
    }

}
