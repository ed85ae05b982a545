/*
 * Detail screen for one Goal, found by the id passed through makeIntent. A Realm instance opened
 * in onCreate stays open until onDestroy and serves every setTexts call, which fills the name and
 * date lines and enables or fades the edit button. Delete confirms in a dialog, removes the goal
 * through a separate Realm transaction and finishes. Edit opens AddEditGoalActivity with
 * EDIT_REQUEST_CODE, and its RESULT_OK return makes setTexts run again.
 */
package com.milavia.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.milavia.models.Goal;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;

import io.realm.Realm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GoalDetailActivity extends BaseActivity {
    /**
     * AddEditGoalActivity returns RESULT_OK on every exit, so any return from editing reloads the
     * texts.
     */
    private static final int EDIT_REQUEST_CODE = 98;

    /**
     * Fixed US-locale pattern with full month names, used for every date on this screen.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
    private TextView goalView;
    private TextView dueDateView;
    private TextView createdDateView;
    private View edit;

    private String id;

    public static Intent makeIntent(@NonNull Context context, @NonNull String goalId) {
        Intent intent = new Intent(context, GoalDetailActivity.class);
        intent.putExtra("id", goalId);

        return intent;
    }

    /**
     * Open from onCreate to onDestroy; setTexts reads through it, while delete uses its own
     * instance.
     */
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = getIntent().getStringExtra("id");


        // Must be opened before setTexts runs below, since that method queries through this field.
        realm = Realm.getDefaultInstance();


        setContentView(R.layout.goal_detail);

        View close = findViewById(R.id.close);




        goalView = findViewById(R.id.goalName);
        dueDateView = findViewById(R.id.due_date);
        createdDateView = findViewById(R.id.created_date);

        View share = findViewById(R.id.share);
        View delete = findViewById(R.id.delete);
        edit = findViewById(R.id.edit);

        // Runs after the views are found because it writes into them; it finishes the activity if
        // no goal has this id.
        setTexts();


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoalDetailActivity.this.finish();
            }
        });


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.share(GoalDetailActivity.this, Utils.takeScreenshot(GoalDetailActivity.this));
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog alertDialog = new AlertDialog.Builder(GoalDetailActivity.this).create();
                alertDialog.setTitle(R.string.warning);
                alertDialog.setMessage(getString(R.string.delete_goal_message));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.delete_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        final Goal goal = realm.where(Goal.class).equalTo("id", id).findFirst();
                        goal.deleteFromRealm();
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

        edit.setOnClickListener(view -> AddEditGoalActivity.startActivityForEdit(GoalDetailActivity.this, id, EDIT_REQUEST_CODE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling the field after closing keeps a repeated call from closing it twice.
        if(realm != null) {
            realm.close();
            realm = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(EDIT_REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            setTexts();
        }
    }

    private void setTexts() {

        final Goal goal = realm.where(Goal.class).equalTo("id", id).findFirst();

        if(goal == null) {
            finish();
            return;
        }

        boolean accomplished = goal.getAccomplished() != null;

        final String dueDateText;

        // The achieved date takes precedence over the due date; a goal with neither shows the
        // no-due-date text.
        if(accomplished) {
            dueDateText = getString(R.string.goal_achieved, dateFormat.format(goal.getAccomplished()));
        } else if (goal.getDueDate() == null) {
            dueDateText = getString(R.string.goal_due_date_none);
        } else {
            dueDateText = getString(R.string.goal_due_date, dateFormat.format(goal.getDueDate()));
        }

        goalView.setText(goal.getName());
        dueDateView.setText(dueDateText);
        createdDateView.setText(getString(R.string.created_on, dateFormat.format(goal.getCreated())));

        if(accomplished) {
            // Accomplished goals cannot be edited: the button is disabled and faded to 45%
            // opacity, and both settings are reset on each call.
            edit.setEnabled(false);
            edit.setAlpha(0.45f);
        } else {
            edit.setEnabled(true);
            edit.setAlpha(1f);
        }
    }
}
