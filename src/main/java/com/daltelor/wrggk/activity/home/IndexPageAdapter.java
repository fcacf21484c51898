/*
 * Feeds an endlessly swipeable image banner. getCount reports Integer.MAX_VALUE pages, and
 * instantiateItem maps each page position onto the StudyClass list by modulo, inflating one banner
 * view per page and loading its image URL. The list is kept by reference, so the owner can refill
 * it in place and call notifyDataSetChanged without handing over a new list. Clicks go to
 * OnItemClickListener with the list index, not the page position.
 */
package com.daltelor.wrggk.activity.home;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.daltelor.wrggk.R;
import com.daltelor.wrggk.entity.StudyClass;

import java.util.List;

public class IndexPageAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    private List<StudyClass> dataList;
    private Context mContext;
    private OnItemClickListener mListener;

    public IndexPageAdapter(Context mContext, List<StudyClass> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
        mInflater = LayoutInflater.from(mContext);

    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        // Reports a near-unbounded page count so the pager can keep moving forward; real items
        // repeat through the modulo in instantiateItem.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by the inflated view itself, which instantiateItem returns.
        return view.equals(object);
    }

    @Override
    public void startUpdate(View container) {
    }

    /**
     * 设置当前下标图片并加入到ViewPage容器中
     *
     * @param container 容器
     * @param position  下标
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.layout_banner_item, container, false);
        SimpleDraweeView imageView = view.findViewById(R.id.ads_view);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (dataList == null || dataList.size() == 0) {
            return view;
        }
        // Wraps the page position onto the list: with 5 items, page 12 shows item 2.
        final int index = position % dataList.size();

        String studyImg = dataList.get(index).getStudyImg();
        if (studyImg != null) {
            imageView.setImageURI(Uri.parse(studyImg));
        }

        // index is captured for each page, so the listener always receives a list index in
        // 0..size-1.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v, index);
                }
            }
        });
        container.addView(view, 0);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned for this page.
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null means no pager state is kept across a restore.
        return null;
    }


    public interface OnItemClickListener {
        /**
         * item点击
         *
         * @param view  视图
         * @param index 下标
         */
        void onClick(View view, int index);
    }
}
