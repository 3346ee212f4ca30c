/*
 * Renders app entries, each an icon and a title, from two parallel arrays given through setData.
 * Every row is a TitleViewHolder whose root RelativeLayout is the click target, and a click
 * reports the row's position to the listener set by setOnItemClickListener. The first entry also
 * shows an oval marker.
 */
package com.kq.app.oa.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kq.app.sqmap.R;

class HomeAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    /**
     * titles and images are parallel: entry i uses images[i] and titles[i], so titles needs at
     * least as many entries as images, which sets the count.
     */
    private String[] titles;
    private int[] images;

    public HomeAppAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleViewHolder(View.inflate(mContext, R.layout.home_app_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TitleViewHolder) {
            if (position == 0) {
                ((TitleViewHolder) holder).homeAppItemOvalIv.setVisibility(View.VISIBLE);
            }
            ((TitleViewHolder) holder).homeItemImagesIv.setImageResource(images[position]);
            ((TitleViewHolder) holder).homeItemNameTv.setText(titles[position]);
            ((TitleViewHolder) holder).homeItemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final binding argument captured here, so the listener gets
                    // the index the row had when last bound; setOnItemClickListener must be called
                    // before any row is clicked.
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // setData must run before the adapter is attached, because the count is read from images.
        return images.length;
    }

    public void setData(int[] images, String[] titles) {
        this.images = images;
        this.titles = titles;
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public ImageView homeItemImagesIv;
        public TextView homeItemNameTv;
        public RelativeLayout homeItemLL;
        public ImageView homeAppItemOvalIv;

        TitleViewHolder(View view) {
            super(view);
            // The inflated root is the RelativeLayout itself, used as the whole row's click area.
            homeItemLL = (RelativeLayout) view;
            homeItemImagesIv = (ImageView) view.findViewById(R.id.homeAppItemImagesIv);
            homeAppItemOvalIv = (ImageView) view.findViewById(R.id.homeAppItemOvalIv);
            homeItemNameTv = (TextView) view.findViewById(R.id.homeAppItemNameTv);
        }

    }

    private OnItemClickListener onItemClickListener;

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
