/*
 * Lists offer records in a RecyclerView, one row per SingleLogDto with the app name, date and
 * reward, plus a tap-to-expand nested list of that record's children. Each row builds a fresh
 * HistoryRvAdapter over getChildren() on every bind. The nested rows show a day label, date,
 * reward, a review-status badge and a remark. addData replaces the whole outer list and redraws
 * everything.
 */
package com.cyrenex.nimbledot;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrenex.nimbledot.sidan.SingleLogDto;

import java.util.ArrayList;
import java.util.List;

public class OfferRecordsAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Owned by the adapter: addData copies the caller's elements in, so later changes to the
     * caller's list don't appear until addData is called again.
     */
    private List<SingleLogDto> mRecords = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;

    public OfferRecordsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clears first, so each call replaces rather than appends; an empty list empties the view.
     */
    public void addData(List<SingleLogDto> records) {
        mRecords.clear();
        mRecords.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_offer_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).setData(mRecords.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }

    public void setOnItemSelectedListener() {

    }

    interface OnItemSelectedListener {
        void onItemSelected();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView appName;
        private TextView day;
        private TextView desc;
        private TextView coins;
        /**
         * Nested list of the record's children, shown or hidden by tapping desc.
         */
        private RecyclerView historyRv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            appName = itemView.findViewById(R.id.app_name);
            day = itemView.findViewById(R.id.date);
            desc = itemView.findViewById(R.id.desc);
            coins = itemView.findViewById(R.id.reward);
            historyRv = itemView.findViewById(R.id.history_record_rv);
        }

        public void setData(final SingleLogDto record) {
            appName.setText(record.getAppName());
            day.setText(record.getCreateTime());
            // Only a non-null reward whose integer value is non-zero is shown, with the coin
            // suffix; INVISIBLE rather than GONE keeps the reward's space so rows stay aligned.
            if (record.getReward() != null && record.getReward().intValue() != 0) {
                coins.setVisibility(View.VISIBLE);
                coins.setText(record.getReward() + "金幣");
            } else {
                coins.setVisibility(View.INVISIBLE);
            }
            // The listener and the collapsed state are reset on every bind because holders are
            // recycled. The selected state of desc mirrors whether the nested list is expanded.
            desc.setSelected(false);
            historyRv.setVisibility(View.GONE);
            desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyRv.getVisibility() == View.GONE) {
                        desc.setSelected(true);
                        historyRv.setVisibility(View.VISIBLE);
                    } else {
                        desc.setSelected(false);
                        historyRv.setVisibility(View.GONE);
                    }
                }
            });
            // A new layout manager and adapter are attached on each bind, since a recycled holder
            // may still carry the previous record's children.
            historyRv.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            historyRv.setAdapter(new HistoryRvAdapter(record.getChildren()));
        }
    }

    /**
     * Inner adapter over one record's children; it keeps the list it is given rather than copying
     * it.
     */
    class HistoryRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<SingleLogDto> mBeans;

        public HistoryRvAdapter(List<SingleLogDto> beans) {
            this.mBeans = beans;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_history_rv_item, parent, false);
            return new HistoryRvViewHolder(view);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HistoryRvViewHolder) {
                ((HistoryRvViewHolder) holder).setData(mBeans.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // A null children list counts as empty, so a record without children expands to an
            // empty list.
            return mBeans == null ? 0 : mBeans.size();
        }
    }

    class HistoryRvViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView date;
        private TextView reward;
        private TextView statusText;
        private TextView desc;

        HistoryRvViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            statusText = itemView.findViewById(R.id.tv_review_status);
            desc = itemView.findViewById(R.id.desc);
            reward = itemView.findViewById(R.id.price);
        }

        public void setData(SingleLogDto record) {
            // The title is a day label built from getDay(), so day 3 becomes 第3天.
            name.setText("第" + record.getDay() + "天");
            date.setText(record.getCreateTime());
            // Same rule as the outer row: hidden unless the reward's integer value is non-zero.
            if (record.getReward() != null && record.getReward().intValue() != 0) {
                reward.setVisibility(View.VISIBLE);
                reward.setText(record.getReward() + "金幣");
            } else {
                reward.setVisibility(View.INVISIBLE);
            }
            // Statuses -1, 0, 1 and 2 map to the unreviewed, reviewing, succeeded and failed
            // badges; any other value sets nothing, leaving whatever a recycled holder last
            // showed.
            switch (record.getStatus()) {
                case -1:
                    statusText.setBackgroundResource(R.drawable.bg_redeeme_status_unreviewed);
                    statusText.setText(R.string.unreviewing_state);
                    break;
                case 0:
                    statusText.setBackgroundResource(R.drawable.bg_redeeme_status_review);
                    statusText.setText(R.string.reviewing_state);
                    break;
                case 1:
                    statusText.setBackgroundResource(R.drawable.bg_redeeme_status_success);
                    statusText.setText(R.string.succeed_reviewing_state);
                    break;
                case 2:
                    statusText.setBackgroundResource(R.drawable.bg_redeeme_status_failed);
                    statusText.setText(R.string.failed_reviewing_state);
                    break;
            }
            // A null remark prints the remark label followed by 無 (none) instead of the text null.
            if (record.getRemark() == null) {
                desc.setText("備註：無");
            } else {
                desc.setText("備註：" + record.getRemark());
            }
        }
    }
}
