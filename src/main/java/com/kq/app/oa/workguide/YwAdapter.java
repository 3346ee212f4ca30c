/*
 * RecyclerView adapter that shows one row per BsznDetails with its ywmc text and reports taps by
 * list position. onBindViewHolder stores each row's position as the item view's tag. The single
 * click listener attached in onCreateViewHolder reads that tag back, so a recycled view reports
 * the position it was last bound to. Taps are dropped while no listener is set.
 */
package com.kq.app.oa.workguide;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kq.app.oa.entity.BsznDetails;
import com.kq.app.sqmap.R;

import java.util.List;

public class YwAdapter extends RecyclerView.Adapter<YwAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so callers that change the list must notify the adapter
     * themselves.
     */
    private final List<BsznDetails> mDatas;
    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;
    private Context mContext;

    public YwAdapter(Context context, List<BsznDetails> data) {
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
        // Looked up once per created view and cached in the holder, so binding does not search the
        // view tree again.
        holder.titleTv = (TextView) view.findViewById(R.id.titleTv);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The tag is the Integer set in onBindViewHolder, unboxed to an int for the
                    // listener.
                    mItemClickListener.onItemClick((Integer)v.getTag());
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BsznDetails bsznDetails=mDatas.get(position);
        holder.titleTv.setText(bsznDetails.getYwmc());
        holder.itemView.setTag(position);

    }

    interface OnItemClickListener {
        /**
         * Receives the adapter position; the caller indexes its own copy of the same list with it.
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
