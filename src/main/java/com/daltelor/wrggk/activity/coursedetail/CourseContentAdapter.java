/*
 * Shows a course's catalog as one flat list of ResModel rows, where type 0 rows are section titles
 * and all other rows are resources under the nearest preceding title. getItemViewType returns a
 * layout id, which onCreateVH inflates directly. onBind fills titles with the catalog name; for
 * resources it asks resPosition for a connector line from neighbouring row types and picks an icon
 * from the resource type string.
 */
package com.daltelor.wrggk.activity.coursedetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltelor.wrggk.R;
import com.daltelor.wrggk.entity.ResModel;
import com.daltelor.wrggk.widget.BaseSimpleRVAdapter;

import java.util.List;

/**
 * 课程内容
 * ---------------------------
 * | ==== {TITLE ITEM} ===== |
 * | |RES LINE||RES ITEM Typ||
 * | |RES LINE||RES ITEM Typ||
 * ---------------------------
 */
public class CourseContentAdapter extends BaseSimpleRVAdapter<ResModel> {
    /**
     * Values returned by resPosition; each selects the top, middle or bottom connector drawable.
     */
    public static final int RES_HEAD = 0;
    public static final int RES_CENTER = 1;
    public static final int RES_FOOTER = 2;

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, so any non-zero type gets the resource
        // layout.
        if (mDatas.get(position).type == 0)
            return R.layout.course_content_item_title;
        else
            return R.layout.course_content_item_res;
    }

    @Override
    public RecyclerView.ViewHolder onCreateVH(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        // One holder class serves both layouts; onBind reads only the fields that belong to the
        // row's type.
        return new CourseContentVH(v);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int rvPosition, List<ResModel> datas) {
        ResModel model = datas.get(rvPosition);
        CourseContentVH vh = (CourseContentVH) holder;
        if (model.type == 0) {
            vh.mTvTitle.setText(model.catalog.getCatalogName());
        } else {
            int res_position = resPosition(rvPosition);
            switch (res_position) {
                case RES_HEAD:
                    vh.mIvResLine.setBackgroundResource(R.drawable.catalog_top);
                    break;
                case RES_CENTER:
                    vh.mIvResLine.setBackgroundResource(R.drawable.catalog_center);
                    break;
                case RES_FOOTER:
                    vh.mIvResLine.setBackgroundResource(R.drawable.catalog_bottom);
                    break;
            }
            // Only these three strings set an icon; any other type leaves the ImageView as it is.
            if ("video".equals(model.resource.getResourceType())) {
                vh.mIvResType.setImageResource(R.drawable.catalog_video);
            } else if ("exam".equals(model.resource.getResourceType())) {
                vh.mIvResType.setImageResource(R.drawable.catalog_team);
            } else if ("homework".equals(model.resource.getResourceType())) {
                vh.mIvResType.setImageResource(R.drawable.catalog_homework);
            }
            vh.mTvResTittle.setText(model.resource.getResourceName());
        }
    }

    /**
     * Example for row types [0,1,1,1,0,1]: 1 is head, 2 is center, 3 is footer because row 4 is a
     * title, and 5 is head because row 4 precedes it.
     */
    private int resPosition(int position) {

        if (position == 1 || position == 0) return RES_HEAD;
        if (mDatas.get(position - 1).type == 0) return RES_HEAD;
        // The last row has no following row, so it falls through to center rather than footer.
        if (position + 1 < mDatas.size() && mDatas.get(position + 1).type == 0)
            return RES_FOOTER;
        return RES_CENTER;
    }

    public static class CourseContentVH extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        ImageView mIvResLine;
        ImageView mIvResType;
        TextView mTvResTittle;

        public CourseContentVH(View v) {
            super(v);
            mTvTitle = v.findViewById(R.id.tv_course_content_item_title);
            mIvResLine = v.findViewById(R.id.iv_course_content_item_res_line);
            mIvResType = v.findViewById(R.id.iv_course_content_item_res_type);
            mTvResTittle = v.findViewById(R.id.tv_course_content_item_res_tittle);
        }
    }
}
