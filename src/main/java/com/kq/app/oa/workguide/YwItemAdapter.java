/*
 * RecyclerView adapter for Yw items that reuses the yw_item layout and shows each item's ywlx
 * text. Binding tags each item view with its position. The click listener created with the view
 * reads that tag and forwards it to the listener set through setItemClickListener. With no
 * listener set, taps do nothing.
 */
package com.kq.app.oa.workguide;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kq.app.oa.entity.Yw;
import com.kq.app.sqmap.R;

import java.util.List;

public class YwItemAdapter extends RecyclerView.Adapter<YwItemAdapter.ViewHolder> {
    /**
     * The caller's list is kept as is; getItemCount and onBindViewHolder read it live.
     */
    private final List<Yw> mDatas;
    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;
    private Context mContext;

    public YwItemAdapter(Context context, List<Yw> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = data;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.yw_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Cached in the holder so each rebind only sets text.
        holder.titleTv = (TextView) view.findViewById(R.id.titleTv);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Reads the position written by onBindViewHolder, so a reused view always
                    // reports its current row.
                    mItemClickListener.onItemClick((Integer)v.getTag());
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Yw yw=mDatas.get(position);
        holder.titleTv.setText(yw.getYwlx());
        holder.itemView.setTag(position);

    }

    interface OnItemClickListener {
        /**
         * The reported int is the row's index in the list passed to the constructor.
         */
        void onItemClick(int position);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView titleTv;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
