/*
 * Merges two live Realm result sets into one ListView: active campaigns first, then a
 * past-campaigns header row, then past campaigns. The row count is therefore both sizes plus one.
 * getItem maps a position to a campaign, or to null for the header. getView builds either the
 * header or a campaign row whose holder shows the active or the past layout. Rows can delete their
 * campaign in a Realm transaction, and clicks reach OnItemClickListener with a flag that tells
 * active from past.
 */
package com.milavia.fragments.campaigns;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.milavia.models.Campaign;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

@Deprecated
public class CampaignsAdapter extends ArrayAdapter<Campaign> {

    /**
     * Read on every count and lookup, so it must be set before the adapter is attached to a list.
     */
    private RealmResults<Campaign> activeCampaigns;
    private RealmResults<Campaign> pastCampaigns;

    public interface OnItemClickListener {
        /**
         * The adapter passes the row's tagged campaign, with isPast false for active rows and true
         * for past rows.
         */
        void onItemClick(@Nullable Campaign campaign, boolean isPast);
    }

    @Nullable
    private OnItemClickListener onItemClickListener;
    private LayoutInflater mInflater;

    public CampaignsAdapter(Context context, int textViewResourceId) {
        // The resource id only satisfies ArrayAdapter's constructor; getCount, getItem and getView
        // are all overridden.
        super(context, textViewResourceId);
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // The extra 1 is the past-campaigns header, which is present even when both lists are
        // empty.
        return activeCampaigns.size() + pastCampaigns.size() + 1;
    }

    @Override
    public Campaign getItem(int position) {
        // The header sits right after the active rows. With 2 active and 3 past, positions 0-1 are
        // active, 2 is the header, and 3-5 map to past indexes 0-2 via position - 2 - 1. With no
        // active rows the header is at position 0.
        if (activeCampaigns.size() == 0) {
            if (position == 0) return null;
        } else {
            if (position == activeCampaigns.size()) return null;
        }

        if (position < activeCampaigns.size()) {
            return this.activeCampaigns.get(position);
        } else {
            return this.pastCampaigns.get(position - activeCampaigns.size() - 1);
        }
    }

    /**
     * Follows the same layout as getItem: null at the header position, true for active rows, false
     * for past rows.
     */
    private Boolean isItemActive(int position) {
        if (activeCampaigns.size() == 0) {
            if (position == 0) return null;
        } else {
            if (position == activeCampaigns.size()) return null;
        }

        return position < activeCampaigns.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Campaign item = getItem(position);
        // Header rows are inflated fresh on every call and never reuse convertView.
        if (item == null) {
            View layout = mInflater.inflate(R.layout.campaigns_section, parent, false);
            TextView text = layout.findViewById(R.id.title);
            text.setText(getContext().getResources().getString(R.string.past_campaigns));
            return layout;
        }

        // isItemActive is null only at the header, which has already returned above, so this just
        // tells whether the row is in the active section.
        final boolean isActive = isItemActive(position) == null || isItemActive(position);
        View currentView;
        if (convertView != null) { // reuse views
            // A recycled view without a ViewHolder tag is not reused; passing null makes
            // fillRowView inflate a new row.
            if (convertView.getTag() == null) {
                currentView = fillRowView(item, isActive, null, parent);
            } else {
                currentView = fillRowView(item, isActive, convertView, parent);
            }
        } else {
            currentView = fillRowView(item, isActive, convertView, parent);
        }

        return currentView;
    }

    /**
     * Gets or creates the row's ViewHolder, then fills either the active or the past layout and
     * hides the other. Each row view holds both layouts and may be recycled across sections.
     */
    private View fillRowView(final Campaign campaign, final boolean isActive, View convertView, ViewGroup parent) {
        View view = convertView;

        final ViewHolder holder;
        if (convertView == null) {

            view = mInflater.inflate(R.layout.campaign, parent, false);
            holder = (ViewHolder) setAppropriateTag(view);

        } else if (null == convertView.getTag()) {
            // Attaches a holder to an untagged view; getView never reaches this branch, because it
            // passes null for such views.
            holder = (ViewHolder) setAppropriateTag(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int percentage = (int) ((campaign.realmGet$progress().doubleValue() / campaign.realmGet$goal().doubleValue()) * 100 + 0.5);
        // Capped so that exactly 100 marks a met goal below. Progress 150 of 200 gives 75, and 300
        // of 200 gives 100.
        percentage = Math.min(percentage, 100);
        String timeProgressString = null;
        String timeGoalString = null;
        // The time strings are built only for time goals and stay null otherwise; every use of
        // them below sits under an isTimeGoal check.
        if (campaign.realmGet$isTimeGoal()) {
            int[] times = Utils.getHumanTimeFromSeconds(campaign.realmGet$progress().intValue());
            timeProgressString = getContext().getString(R.string.chanting_time_format, times[0], times[1], times[2]);
            times = Utils.getHumanTimeFromSeconds(campaign.realmGet$goal().intValue());
            timeGoalString = getContext().getString(R.string.chanting_time_format, times[0], times[1], times[2]);
        }

        if (isActive) {
            holder.activeCampaignLayout.setVisibility(View.VISIBLE);
            holder.pastCampaignLayout.setVisibility(View.GONE);
            holder.aNameView.setText(campaign.realmGet$name());
            holder.aDueDate.setText(getContext().getResources().getString(R.string.campaign_due_date,
                    DateFormat.format("MMMM dd, yyyy", campaign.realmGet$enddate())));
            holder.aProgressBar.setProgress(percentage);
            holder.aProgressPercent.setText(getContext().getString(R.string.percent_active, percentage));
            if (campaign.realmGet$isTimeGoal()) {
                holder.aProgressDaimoku.setText(getContext().getString(R.string.chanting_time_active, timeProgressString, timeGoalString));
            } else {
                holder.aProgressDaimoku.setText(getContext().getString(R.string.daimoku_active, campaign.realmGet$progress().intValue(), campaign.realmGet$goal().intValue()));
            }
        } else {
            holder.pastCampaignLayout.setVisibility(View.VISIBLE);
            holder.activeCampaignLayout.setVisibility(View.GONE);
            // Completed needs both an accomplished date and a capped percentage of 100. An
            // accomplished campaign below its goal falls to the closed branch, which shows its
            // accomplished date instead of its end date.
            boolean campaignCompleted = (null != campaign.realmGet$accomplished() && percentage == 100);
            holder.pNameView.setText(campaign.realmGet$name());
            if (campaignCompleted) {
                holder.pDateView.setText(getContext().getResources().getString(R.string.campaign_completed_date,
                        DateFormat.format("MM/dd/yyyy", campaign.realmGet$accomplished())));
                if (campaign.realmGet$isTimeGoal()) {
                    holder.pDaimokuCountView.setText(getContext().getResources().getString(R.string.campaign_completed_time, timeGoalString));
                } else {
                    holder.pDaimokuCountView.setText(getContext().getResources().getString(R.string.campaign_completed_daimoku, campaign.realmGet$goal().intValue()));
                }
            } else {
                holder.pDateView.setText(getContext().getResources().getString(R.string.campaign_closed_date,
                        DateFormat.format("MM/dd/yyyy", (null != campaign.realmGet$accomplished() ? campaign.realmGet$accomplished() : campaign.realmGet$enddate()))));
                if (campaign.realmGet$isTimeGoal()) {
                    holder.pDaimokuCountView.setText(getContext().getString(R.string.campaign_closed_time, timeProgressString, timeGoalString));
                } else {
                    holder.pDaimokuCountView.setText(getContext().getString(R.string.campaign_closed_daimoku, campaign.realmGet$progress().intValue(), campaign.realmGet$goal().intValue()));
                }
            }
        }

        // The campaign travels in the tag because the listener is set again on every bind of a
        // recycled view.
        holder.deleteView.setTag(campaign);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes inside its own short-lived Realm instance. The adapter's live results
                // drop the row, and notifyDataSetChanged redraws the list with the smaller count.
                Realm realm = Realm.getDefaultInstance();
                Campaign campaign = (Campaign) v.getTag();
                realm.beginTransaction();
                campaign.deleteFromRealm();
                realm.commitTransaction();
                realm.close();
                notifyDataSetChanged();
            }
        });
        // Active rows use a plain click listener. Past rows use the touch listener below so that a
        // swipe on the SwipeLayout is not also taken as a click.
        if (isActive) {
            holder.activeCampaignLayout.setTag(campaign);
            holder.activeCampaignLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        Campaign c = (Campaign) v.getTag();
                        onItemClickListener.onItemClick(c, false);
                    }
                }
            });
        } else {
            holder.pastCampaignLayout.setTag(campaign);
            // The past row is a SwipeLayout. A horizontal drag of more than 10 px counts as a
            // swipe and suppresses the click until ACTION_UP resets the state; ACTION_CANCEL
            // resets it too. Returning false leaves the event to the swipe handling.
            holder.pastCampaignLayout.setOnTouchListener(new View.OnTouchListener() {
                // This state belongs to one listener, and each bind installs a new one. A
                // firstRawX of 0 means no start point has been recorded yet.
                boolean isMoved = false;
                float firstRawX = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if ((isMoved && event.getAction() == MotionEvent.ACTION_UP) || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        isMoved = false;
                        firstRawX = 0;
                        return false;
                    }

                    if (isMoved) {
                        return false;
                    }

                    // Measured from the first recorded point. A down at raw x 100 followed by a
                    // move to 112 gives 12, which exceeds 10 and marks a swipe.
                    float moveDist = firstRawX == 0 ? 0 : Math.abs(Math.abs(event.getRawX()) - firstRawX);

                    if (event.getAction() == MotionEvent.ACTION_MOVE && moveDist > 10) {
                        isMoved = true;
                        return false;
                    }

                    isMoved = false;
                    // The first event seen records its absolute raw x, and later events keep that
                    // value.
                    firstRawX = firstRawX == 0 ? Math.abs(event.getRawX()) : firstRawX;

                    // An up without a swipe counts as a click. A down at 100 and an up at 105 fire
                    // onItemClick with isPast true and consume the event.
                    if (onItemClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                        isMoved = false;
                        firstRawX = 0;
                        Campaign campaign = (Campaign) v.getTag();
                        onItemClickListener.onItemClick(campaign, true);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        return view;
    }

    /**
     * Caches the views of one campaign row. Fields starting with a belong to the active layout and
     * those starting with p to the past layout, while deleteView is wired for either kind.
     */
    class ViewHolder {
        public View activeCampaignLayout;
        public TextView aNameView;
        public TextView aDueDate;
        public ProgressBar aProgressBar;
        public TextView aProgressPercent;
        public TextView aProgressDaimoku;
        public SwipeLayout pastCampaignLayout;
        public TextView pNameView;
        public TextView pDateView;
        public TextView pDaimokuCountView;
        public View deleteView;
    }


    /**
     * Looks up each row view once, stores the holder as the view's tag so getView can recognise
     * reusable rows, and returns the holder.
     */
    public Object setAppropriateTag(View v) {
        ViewHolder holder = new ViewHolder();
        holder.activeCampaignLayout = v.findViewById(R.id.active_campaign_layout);
        holder.aNameView = v.findViewById(R.id.active_campaign_name);
        holder.aDueDate = v.findViewById(R.id.active_campaign_due_date);
        holder.aProgressBar = v.findViewById(R.id.active_campaign_progress_bar);
        holder.aProgressPercent = v.findViewById(R.id.active_campaign_progress_percent);
        holder.aProgressDaimoku = v.findViewById(R.id.active_campaign_progress_daimoku);
        holder.pastCampaignLayout = v.findViewById(R.id.past_campaign_layout);
        holder.pNameView = v.findViewById(R.id.name);
        holder.pDateView = v.findViewById(R.id.date);
        holder.pDaimokuCountView = v.findViewById(R.id.past_campaign_daimoku_count);
        holder.deleteView = v.findViewById(R.id.delete);

        v.setTag(holder);
        return holder;
    }

    /**
     * Section header rows are type 0, campaign rows are type 1.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? 0 : 1;
    }

    /**
     * Total count of view types (section header and campaign).
     *
     * @return int returns 2
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public RealmResults<Campaign> getActiveCampaigns() {
        return activeCampaigns;
    }

    /**
     * The results are kept by reference, so later changes to them show up on the next
     * notifyDataSetChanged.
     */
    public void setActiveCampaigns(RealmResults<Campaign> activeCampaigns) {
        this.activeCampaigns = activeCampaigns;
    }

    public RealmResults<Campaign> getPastCampaigns() {
        return pastCampaigns;
    }

    public void setPastCampaigns(RealmResults<Campaign> pastCampaigns) {
        this.pastCampaigns = pastCampaigns;
    }
}
