/*
 * Binds a finished campaign row: name, a completed or closed date, and a progress-against-goal
 * line. A campaign counts as completed only when it has an accomplished date and rounded
 * completion is 100; that choice selects both the date text and the count text, and time goals are
 * shown as formatted durations instead of counts.
 */
package com.milavia.fragments.campaigns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.models.Campaign;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.noties.vt.Holder;
import ru.noties.vt.ViewType;

class PastViewType extends ViewType<CampaignItem.Past, PastViewType.PastHolder> {

  /**
   * Fixed US month/day/year pattern, independent of the device locale.
   */
  private final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

  @Override protected PastHolder createView(LayoutInflater inflater, ViewGroup parent) {
    return new PastHolder(inflater.inflate(R.layout.adapter_campaign_past, parent, false));
  }

  @Override protected void bindView(Context context, PastHolder holder, CampaignItem.Past past, List<Object> payloads) {
    Campaign campaign = past.campaign;
    holder.name.setText(campaign.getName());

    // Rounds half up by adding 0.5 before truncating: progress 745 of goal 1000 gives 74.5 + 0.5 =
    // 75.
    int completion = (int)((campaign.getProgress().doubleValue() / campaign.getGoal().doubleValue()) * 100 + 0.5);
    // Progress above the goal is capped, so 1200 of 1000 still counts as 100.
    completion = Math.min(100, completion);

    Date completed = campaign.getAccomplished();
    boolean completedSuccess = completed != null && completion == 100;

    String dateAccomplishedString = completedSuccess
    ? context.getString(R.string.campaign_completed_date, dateFormat.format(completed))
    : context.getString(R.string.campaign_closed_date, dateFormat.format(completed == null ? campaign.getEnddate() : completed));

    holder.date.setText(dateAccomplishedString);

    String progress = null, goal = null;
    if (campaign.isTimeGoal()) {
      int[] times = Utils.getHumanTimeFromSeconds(campaign.getGoal().intValue());
      goal = context.getString(R.string.chanting_time_format, times[0], times[1], times[2]);

      // Progress text is only needed for the closed message; the completed message shows the goal
      // alone.
      if (!completedSuccess) {
        times = Utils.getHumanTimeFromSeconds(campaign.getProgress().intValue());
        progress = context.getString(R.string.chanting_time_format, times[0], times[1], times[2]);
      }
    }

    String daimokuCount;
    if (completedSuccess) {
      daimokuCount = campaign.isTimeGoal() ?
          context.getString(R.string.campaign_completed_time, goal)
          :
          context.getString(
              R.string.campaign_completed_daimoku, campaign.getGoal().intValue());
    } else {
      daimokuCount = campaign.isTimeGoal() ?
          context.getString(R.string.campaign_closed_time, progress, goal)
          :
          context.getString(R.string.campaign_closed_daimoku, campaign.getProgress().intValue(), campaign.getGoal().intValue());
    }
    holder.daimokuCount.setText(daimokuCount);
  }

  @Override public long itemId(CampaignItem.Past data) {
    // Ids come from the item's hashCode.
    return data.hashCode();
  }

  static class PastHolder extends Holder {
    PastHolder(View rootView) {
      super(rootView);
    }

    final TextView name = findView(R.id.past_campaign_name);
    final TextView date = findView(R.id.past_campaign_date);
    final TextView daimokuCount = findView(R.id.past_campaign_daimoku_count);
  }
}
