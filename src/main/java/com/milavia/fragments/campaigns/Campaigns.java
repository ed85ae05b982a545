/*
 * Lists active and past campaigns from Realm in a ListView and shows achievement screens when
 * progress milestones are reached. onCreateView opens a Realm instance and runs two live queries
 * that split campaigns by end date and accomplished date. It hands both to CampaignsAdapter, whose
 * clicks open the detail screen. onResume opens a second instance, marks expired unviewed
 * campaigns as viewed, picks the newest unviewed active campaign and records at most one newly
 * reached milestone. It then refreshes the list and the empty view.
 */
package com.milavia.fragments.campaigns;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.milavia.activities.CampaignDetail;
import com.milavia.activities.achievement.AchievementActivity;
import com.milavia.activities.achievement.AchievementProgress;
import com.milavia.activities.stats.StatsActivity;
import com.milavia.models.Campaign;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;

import ru.noties.debug.Debug;

@Deprecated
public class Campaigns extends Fragment {

    @NonNull
    public static Campaigns newInstance() {
        return new Campaigns();
    }


    private CampaignsAdapter adapter;
    private RealmResults<Campaign> activeCampaigns;
    RealmResults<Campaign> pastCampaigns;
    // Opened with the view and closed in onDestroyView, as the adapter reads the live results.
    private Realm realm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_campaigns, container, false);

        FloatingActionButton stats = v.findViewById(R.id.stats);
        stats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StatsActivity.class);
                startActivity(intent);
            }
        });

        realm = Realm.getDefaultInstance();


        // Active means ending today or later and not yet accomplished. The (Date) cast selects the
        // Date overload of equalTo so it can match null.
        activeCampaigns = realm.where(Campaign.class)
                .greaterThanOrEqualTo("enddate", Utils.today())
                .equalTo("accomplished", (Date) null)
                .findAll();
        // Past means accomplished at any time, or already ended.
        pastCampaigns = realm.where(Campaign.class)
                .notEqualTo("accomplished", (Date) null).or()
                .lessThan("enddate", Utils.today())
                .findAll();

        ListView campsLV = v.findViewById(R.id.listview);

        // Both result sets must be set before setAdapter, because the adapter's getCount reads
        // both sizes.
        adapter = new CampaignsAdapter(getActivity(), R.id.listview);
        adapter.setActiveCampaigns(activeCampaigns);
        adapter.setPastCampaigns(pastCampaigns);
        adapter.setOnItemClickListener(new CampaignsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Campaign campaign, boolean isPast) {

                if (campaign != null) {

                    final Intent i = new Intent(Campaigns.this.getContext(), CampaignDetail.class);
                    i.putExtra("campaign_id", campaign.realmGet$id());
                    // isPast is true only for rows in the past section, and the detail screen
                    // receives it together with the id.
                    i.putExtra("campaign_is_past", isPast);
                    Campaigns.this.getContext().startActivity(i);
                }

            }
        });
        campsLV.setAdapter(adapter);

        updateVisibility();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }

    /**
     * Shows the empty placeholder only when both queries are empty. It does nothing while the
     * fragment has no view yet, as during onCreateView, and onResume applies it once the view
     * exists.
     */
    private void updateVisibility() {
        final View view = getView();
        if (view != null) {
            boolean isEmpty = activeCampaigns.size() == 0 && pastCampaigns.size() == 0;
            final View empty = view.findViewById(R.id.empty_campaign);
            empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A separate instance is used for the writes. The transaction must already be open when
        // activeCampaign runs, because that method also sets viewed flags.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        AchievementProgress progress = null;
        Campaign campaign = activeCampaign(realm);

        Debug.i("active: %s", campaign);

        if (campaign != null) {
            // The value is not capped at 100, so any result of 100 or more takes the first branch.
            int percentage = (int) ((campaign.realmGet$progress() / campaign.realmGet$goal()) * 100 + 0.5);
            // Only the highest milestone not yet seen is reported, and every lower flag is set
            // with it so those screens never show later. For example, at 80 percent with viewed75
            // unset, flags 75, 50 and 25 are set and PROGRESS_75 is shown. Reaching 100 also sets
            // viewed, which removes the campaign from later activeCampaign queries.
            if (!campaign.realmGet$viewed100() && percentage >= 100) {
                campaign.realmSet$viewed100(true);
                campaign.realmSet$viewed75(true);
                campaign.realmSet$viewed50(true);
                campaign.realmSet$viewed25(true);
                campaign.realmSet$viewed(true);
                progress = AchievementProgress.PROGRESS_100;
            } else if (!campaign.realmGet$viewed75() && percentage >= 75) {
                campaign.realmSet$viewed75(true);
                campaign.realmSet$viewed50(true);
                campaign.realmSet$viewed25(true);
                progress = AchievementProgress.PROGRESS_75;
            } else if (!campaign.realmGet$viewed50() && percentage >= 50) {
                campaign.realmSet$viewed50(true);
                campaign.realmSet$viewed25(true);
                progress = AchievementProgress.PROGRESS_50;
            } else if (!campaign.realmGet$viewed25() && percentage >= 25) {
                campaign.realmSet$viewed25(true);
                progress = AchievementProgress.PROGRESS_25;
            }

            Debug.i("progress: %s", progress);

            if (progress != null) {
                startActivity(AchievementActivity.makeIntent(getContext(), progress, campaign.realmGet$name()));
            }
        }

        // Commits the flags set above and those set inside activeCampaign.
        realm.commitTransaction();

        // The adapter's live results already reflect the commit; this call redraws the rows and
        // rechecks the empty state.
        adapter.notifyDataSetChanged();
        updateVisibility();

        realm.close();
    }

    @Nullable
    private static Campaign activeCampaign(@NonNull Realm realm) {

        final RealmResults<Campaign> items = realm.where(Campaign.class)
                .equalTo("viewed", false)
                .sort("created", Sort.DESCENDING)
                .findAll();

        Campaign activeCampaign = null;

        if (items != null && items.size() != 0) {

            final Date today = Utils.today();

            for (Campaign campaign : items) {

                Debug.i(campaign);

                if (campaign.realmGet$enddate().before(today)) {
                    campaign.realmSet$viewed(true);
                    continue;
                }

                if (activeCampaign == null) {
                    activeCampaign = campaign;
                    // continue since we still need to set `viewed` status
                    // to every expired campaign
                }
            }
        }

        return activeCampaign;
    }
}
