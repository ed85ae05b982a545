/*
 * Detail screen for one Campaign, looked up in the default Realm by the id passed through
 * makeIntent. updateViews opens its own Realm instance, fills the name, date line, progress, goal
 * and per-day figures, sets up the edit and end buttons, then closes the instance. Delete and end
 * each confirm in a dialog, change the campaign in a separate transaction and finish the screen.
 * Returning from AddEditCampaign with request code 1 and RESULT_OK calls updateViews again so
 * edits appear.
 */
package com.milavia.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.SGI;
import com.milavia.models.Campaign;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;

import io.realm.Realm;

import java.util.Date;

public class CampaignDetail extends AppCompatActivity {

    private static final String ARG_ID = "arg.CampaignId";
    /**
     * Every Realm query here, including those run later from dialog callbacks, finds the campaign
     * by this id.
     */
    private String campaignId;

    /**
     * Kept as a field because each updateViews call either hides it or replaces its listener.
     */
    private View endButtonView;
    private TextView campaignNameView;
    private TextView dueDateView;
    private ProgressBar progressBar;
    private TextView progressView;
    private TextView goalView;
    private TextView createdDateView;
    private TextView goalNeededPerDayView;
    private TextView goalNeededPerDayLabelView;

    @NonNull
    public static Intent makeIntent(@NonNull Context context, @NonNull String campaignId) {
        Intent intent = new Intent(context, CampaignDetail.class);
        intent.putExtra(ARG_ID, campaignId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campaign_detail);

        campaignId = getIntent().getStringExtra(ARG_ID);

        campaignNameView = findViewById(R.id.campaignName);
        dueDateView = findViewById(R.id.due_date);
        progressBar = findViewById(R.id.progressBar);
        progressView = findViewById(R.id.progress);
        goalView = findViewById(R.id.goal);
        createdDateView = findViewById(R.id.created_date);
        goalNeededPerDayLabelView = findViewById(R.id.goal_needed_per_day_label);
        goalNeededPerDayView = findViewById(R.id.goal_needed_per_day);

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares a screenshot of this activity taken by Utils.takeScreenshot.
                Utils.share(CampaignDetail.this, Utils.takeScreenshot(CampaignDetail.this));
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(CampaignDetail.this).create();
                alertDialog.setTitle(R.string.warning);
                alertDialog.setMessage(getString(R.string.dialog_delete_campaign_message));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.delete_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion uses its own short-lived Realm instance and transaction, closed
                        // before the screen finishes.
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        final Campaign campaign = realm.where(Campaign.class).equalTo("id", campaignId).findFirst();
                        campaign.deleteFromRealm();
                        realm.commitTransaction();
                        realm.close();
                        dialog.dismiss();
                        finish();
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.show();
            }
        });
        // Must be assigned before updateViews, which uses it.
        endButtonView = findViewById(R.id.end_campaign);
        updateViews();
    }

    /**
     * Can run more than once: each call re-reads the campaign, resets the texts and replaces the
     * edit and end listeners.
     */
    private void updateViews() {
        Realm realm = Realm.getDefaultInstance();

        Campaign campaign = realm.where(Campaign.class).equalTo("id", campaignId).findFirst();

        String campaignName = campaign.getName();
        // Accomplished means the accomplished date is set; this flag picks the date line, hides
        // the goal figures and disables edit and end.
        boolean accomplished = campaign.getAccomplished() != null;

        campaignNameView.setText(campaignName);

        // Accomplished campaigns show their end date, others their planned end date, both as full
        // month name, day and year.
        dueDateView.setText(accomplished ? getString(R.string.campaign_end, DateFormat.format("MMMM dd, yyyy", campaign.getAccomplished())) : getString(R.string.campaign_due_date, DateFormat.format("MMMM dd, yyyy", campaign.getEnddate())));


        Double progress = campaign.getProgress();
        Double goal = campaign.getGoal();
        // Rounds to the nearest whole percent by adding .5 before truncating, then caps at 100:
        // progress 45 of goal 60 gives 75.5, shown as 75; 130 of 100 gives 130, capped to 100.
        int progressPercent = (int) (progress / goal * 100 + .5);
        progressPercent = Math.min(100, progressPercent);
        progressBar.setProgress(progressPercent);
        progressView.setText(getString(R.string.progress, progressPercent));
        createdDateView.setText(getString(R.string.created_on, DateFormat.format("MM/dd/yyyy", campaign.getCreated())));

        if(!accomplished) {
            long daysLeft = Utils.getDaysDiffBetweenEndDateAndToday(campaign.getEnddate());

            // The per-day figures divide this by daysLeft and truncate: goal 1000, progress 400
            // and 3 days left give 200 per day.
            double stillNeeded = goal - progress;


            // Time goals treat progress and goal as seconds and show each through Utils'
            // three-part split; other goals show whole counts.
            if(campaign.getIsTimeGoal()) {
                int[] humanTime = Utils.getHumanTimeFromSeconds(campaign.getProgress().intValue());
                int[] goalHumanTime = Utils.getHumanTimeFromSeconds(campaign.getGoal().intValue());
                goalView.setText(getString(R.string.chanting_time_active, getString(R.string.chanting_time_format, humanTime[0], humanTime[1], humanTime[2]), getString(R.string.chanting_time_format, goalHumanTime[0], goalHumanTime[1], goalHumanTime[2])));
                goalNeededPerDayLabelView.setText(R.string.chanting_time_needed);
                // The per-day need is truncated to whole seconds before formatting.
                goalNeededPerDayView.setText(getString(R.string.number_needed_per_day, Utils.getHumanTimeFromSecondsFullFormatted((int) (stillNeeded / daysLeft))));
            } else {
                goalView.setText(getString(R.string.daimoku_active, campaign.getProgress().intValue(), campaign.getGoal().intValue()));
                goalNeededPerDayLabelView.setText(R.string.daimoku_needed);
                goalNeededPerDayView.setText(getString(R.string.number_needed_per_day, "" + (int) (stillNeeded / daysLeft)));
            }
            // An ended campaign has no days left (-1), so it needs nothing per day.
            goalNeededPerDayLabelView.setVisibility(daysLeft == -1 ? View.INVISIBLE : View.VISIBLE);
            goalNeededPerDayView.setVisibility(daysLeft == -1 ? View.INVISIBLE : View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the hidden goal figures keep their layout space.
            goalView.setVisibility(View.INVISIBLE);
            goalNeededPerDayLabelView.setVisibility(View.INVISIBLE);
            goalNeededPerDayView.setVisibility(View.INVISIBLE);
        }


        ImageView editView = findViewById(R.id.edit);
        // For accomplished campaigns the edit icon is tinted gray, and a listener set by an earlier
        // call is removed.
        if(accomplished) {
            editView.setColorFilter(ContextCompat.getColor(SGI.getContext(), R.color.colorGray2));
            editView.setOnClickListener(null);
        } else {
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddEditCampaign.startActivityForEdit(CampaignDetail.this, campaignId, 1);
                }
            });
        }

        if(accomplished) {
            // Hidden once accomplished; otherwise a confirmed end stamps the current time as the
            // accomplished date.
            endButtonView.setVisibility(View.INVISIBLE);
        } else {

            endButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog alertDialog = new AlertDialog.Builder(CampaignDetail.this).create();
                    alertDialog.setTitle(R.string.warning);
                    alertDialog.setMessage(getString(R.string.dialog_end_campaign_message));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_button_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Like delete, ending writes through its own Realm instance and then
                            // finishes, so this screen is not redrawn with the new state.
                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();
                            final Campaign campaign = realm.where(Campaign.class).equalTo("id", campaignId).findFirst();
                            campaign.setAccomplished(new Date());
                            realm.commitTransaction();
                            realm.close();
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }
            });
        }

        // Closed only after the last read of the campaign above.
        realm.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit screen started above with code 1 triggers a redraw, and only when it
        // returns RESULT_OK.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            updateViews();
        }
    }
}
