/*
 * Renders workflow entries as icon-and-title items from parallel arrays set by setData, and shows
 * a number badge on the first entry. setMessageNumber stores the count, which appears the next
 * time position 0 is bound. Clicks report the row's position to the listener set by
 * setOnItemClickListener.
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

class HomeFlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private String[] titles;
    private int[] images;
    /**
     * Count shown on the first item's badge; 0 hides the badge.
     */
    private int messagerNumber;

    public HomeFlowAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleViewHolder(View.inflate(mContext, R.layout.home_flow_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TitleViewHolder) {
            if (position == 0) {
                // Only position 0 carries the badge: a count of 3 makes it visible with text "3",
                // while 0 sets it GONE so no space is kept for it.
                if (messagerNumber != 0) {
                    ((TitleViewHolder) holder).homeItemOvalTv.setVisibility(View.VISIBLE);
                    ((TitleViewHolder) holder).homeItemOvalTv.setText("" + messagerNumber);
                }else{
                    ((TitleViewHolder) holder).homeItemOvalTv.setVisibility(View.GONE);

                }
            }
            ((TitleViewHolder) holder).homeItemImagesIv.setImageResource(images[position]);
            ((TitleViewHolder) holder).homeItemNameTv.setText(titles[position]);
            ((TitleViewHolder) holder).relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time; setOnItemClickListener must be
                    // called before any row is clicked.
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // images sets the item count, so setData must be called before the adapter is attached and
        // titles must be at least as long.
        return images.length;
    }

    public void setData(int[] images, String[] titles) {
        this.images = images;
        this.titles = titles;
    }

    public void setMessageNumber(int messageNumber) {
        // Does not notify the adapter, so an already bound first row keeps its old count until
        // position 0 is bound again.
        this.messagerNumber = messageNumber;
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public ImageView homeItemImagesIv;
        public TextView homeItemOvalTv;
        public TextView homeItemNameTv;
        public RelativeLayout relativeLayout;

        TitleViewHolder(View view) {
            super(view);
            relativeLayout = (RelativeLayout) view;
            homeItemImagesIv = (ImageView) view.findViewById(R.id.homeFlowItemImagesIv);
            homeItemNameTv = (TextView) view.findViewById(R.id.homeFlowItemNameTv);
            homeItemOvalTv = (TextView) view.findViewById(R.id.homeFlowItemOvalTv);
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
