/*
 * Binds one active campaign row for a ru.noties.vt ViewType list. createView inflates the row and
 * caches its views in ActiveHolder. bindView fills in the name, due date, progress bar, percent
 * and a progress-against-goal line from the item's Campaign. That line shows formatted durations
 * for time goals and plain counts for other goals.
 */
package com.milavia.fragments.campaigns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.models.Campaign;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import ru.noties.vt.Holder;
import ru.noties.vt.ViewType;

class ActiveViewType extends ViewType<CampaignItem.Active, ActiveViewType.ActiveHolder> {

    /**
     * One formatter is reused for every bind, and it is fixed to US month names whatever the
     * device locale.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

    static class ActiveHolder extends Holder {

        final TextView name;
        final TextView date;

        final ProgressBar progressBar;
        final TextView percent;
        final TextView daimoku;

        ActiveHolder(View itemView) {
            super(itemView);
            this.name = findView(R.id.active_campaign_name);
            this.date = findView(R.id.active_campaign_due_date);

            this.progressBar = findView(R.id.active_campaign_progress_bar);
            this.percent = findView(R.id.active_campaign_progress_percent);
            this.daimoku = findView(R.id.active_campaign_progress_daimoku);
        }
    }

    @Override
    protected ActiveHolder createView(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.adapter_campaign_active, parent, false);
        return new ActiveViewType.ActiveHolder(view);
    }

    @Override
    protected void bindView(Context context, ActiveHolder holder, CampaignItem.Active item, List<Object> payloads) {

        final Campaign campaign = item.campaign;

        holder.name.setText(campaign.realmGet$name());
        holder.date.setText(context.getString(R.string.campaign_due_date, dateFormat.format(campaign.realmGet$enddate())));

        // Rounds half up and caps at 100. Progress 150 of goal 200 gives 75.5, which truncates to
        // 75. Progress 250 of 200 gives 125.5, which is capped to 100.
        final int percent = Math.min(100, (int) (campaign.realmGet$progress().doubleValue() / campaign.realmGet$goal().doubleValue() * 100 + 0.5));
        holder.progressBar.setProgress(percent);
        holder.percent.setText(context.getString(R.string.percent_active, percent));

        final String daimoku;

        if (campaign.realmGet$isTimeGoal()) {

            // Both values go through Utils.getHumanTimeFromSeconds, and its three returned numbers
            // fill chanting_time_format in order.
            final int[] progress = Utils.getHumanTimeFromSeconds(campaign.realmGet$progress().intValue());
            final int[] goal = Utils.getHumanTimeFromSeconds(campaign.realmGet$goal().intValue());

            daimoku = context.getString(R.string.chanting_time_active,
                    context.getString(R.string.chanting_time_format, progress[0], progress[1], progress[2]),
                    context.getString(R.string.chanting_time_format, goal[0], goal[1], goal[2])
            );

        } else {
            daimoku = context.getString(R.string.daimoku_active, campaign.realmGet$progress().intValue(), campaign.realmGet$goal().intValue());
        }

        holder.daimoku.setText(daimoku);
    }

    @Override
    public long itemId(CampaignItem.Active item) {
        // Ids come from the item's hashCode, so items that are equal get the same id.
        return item.hashCode();
    }
}
