/*
 * Shows a list of image-and-label items in a RecyclerView, with each item given as a map.
 * onCreateViewHolder inflates home_rv_item and caches its image and text views in the holder, and
 * onBindViewHolder fills them from the map at the same position.
 */
package com.kq.app.oa.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kq.app.common.view.RoundImageView;
import com.kq.app.sqmap.R;

import java.util.List;
import java.util.Map;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    /**
     * Each map must hold an Integer drawable resource id under "image" and a non-null value under
     * "text"; the list's size sets the item count.
     */
    private final List<Map<String, Object>> mDatas;
    private LayoutInflater mInflater;

    public GalleryAdapter(Context context, List<Map<String, Object>> mDatas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 加载view
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 进行布局映射
        View view = mInflater.inflate(R.layout.home_rv_item, parent, false);
        // 把view传递给ViewHolder
        ViewHolder viewHolder = new ViewHolder(view);
        // 在这里进行加载和使用
        viewHolder.mImg = (RoundImageView) view.findViewById(R.id.bottom_item_image);
        viewHolder.mTxt = (TextView) view.findViewById(R.id.bottom_item_text);

        return viewHolder;
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 数据映射
        holder.mImg.setImageResource((Integer) mDatas.get(position).get("image"));
        // Any object works as the label because its toString is shown; e.g. an Integer 5 displays
        // as "5".
        holder.mTxt.setText(mDatas.get(position).get("text").toString());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RoundImageView mImg;
        TextView mTxt;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
