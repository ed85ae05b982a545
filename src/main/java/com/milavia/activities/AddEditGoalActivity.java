/*
 * Screen that creates a new Goal or edits an existing one in the default Realm, depending on
 * whether the launching Intent carries a goal id. onCreate wires up three views: the name field, a
 * due-date field filled from a DatePickerDialog through one shared Calendar, and the create/save
 * button. In edit mode it then loads the stored goal into those views. Saving runs one Realm
 * transaction that writes the name and due date, and for new goals also the creation date and next
 * order position. Every finish reports RESULT_OK, which GoalDetailActivity uses to reload.
 */
package com.milavia.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.milavia.models.Goal;
import com.milavia.sgi.R;
import com.milavia.utilities.InputUtils;
import com.milavia.utilities.Utils;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import ru.noties.tumbleweed.android.utils.ViewUtils;

public class AddEditGoalActivity extends BaseActivity {
    /**
     * Intent extra key for the goal id; its presence alone switches the screen into edit mode.
     */
    private static final String GOAL_ID_TO_EDIT_BUNDLE_KEY = "goal_id_to_edit_bundle_key";

    public static void startActivityToAdd(Activity activity) {
        activity.startActivity(new Intent(activity, AddEditGoalActivity.class));
    }

    /**
     * Because finish always sets RESULT_OK, the caller's onActivityResult receives requestCode
     * with RESULT_OK on every exit from this screen.
     */
    public static void startActivityForEdit(Activity activity, String goalId, int requestCode) {
        Intent intent = new Intent(activity, AddEditGoalActivity.class);
        intent.putExtra(GOAL_ID_TO_EDIT_BUNDLE_KEY, goalId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Null in add mode; otherwise the id used by both the load query and the save query.
     */
    @Nullable private String goalToEdit = null;

    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_edit_goal);

        goalToEdit = getIntent().getStringExtra(GOAL_ID_TO_EDIT_BUNDLE_KEY);
        isEdit = goalToEdit != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(isEdit ? R.string.screen_label_edit_goal : R.string.screen_label_add_goal);

        final EditText goalName = findViewById(R.id.et_goal_name);
        final EditText dueDate = findViewById(R.id.et_goal_due_date);
        final TextInputLayout dueDateLayout = findViewById(R.id.til_goal_due_date);
        View flowerView = findViewById(R.id.flower);
        View layoutEditView = findViewById(R.id.layout_edit);
        TextView createdOnView = findViewById(R.id.created_on);
        final Button createSaveButton = findViewById(R.id.create_or_save);
        createSaveButton.setText(isEdit ? R.string.save_changes : R.string.create_goal);

        // The keyboard request is posted rather than run directly, so it happens on a later
        // UI-thread pass after ViewUtils reports the name field ready.
        ViewUtils.whenReady(goalName, textView -> textView.post(() -> InputUtils.showSoftInput(textView)));

        // Shared by the picker listener, the picker's starting position and the save handler; in
        // edit mode it is set to the stored due date, so the picker opens there.
        final Calendar myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                try {
                    // The picker's month is zero-based, hence the +1: day 5 with month index 2
                    // builds "5.3.<year>", which is parsed and reformatted as "03/05/<year>". This
                    // text only mirrors the Calendar set above, which is what gets saved.
                    Date date = new SimpleDateFormat("dd.MM.yyyy").parse(dayOfMonth + "." + (monthOfYear+1) + "." + year);
                    SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");
                    String finalString = newFormat.format(date);

                    dueDate.setText(finalString);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        };

        final View.OnClickListener dateClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(AddEditGoalActivity.this,
                        date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Moments before now cannot be picked, so a newly chosen due date is never in the
                // past.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.show();
            }

        };

        final View.OnLongClickListener dateLongClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press clears only the text; myCalendar keeps its value, but the save
                // handler treats empty text as no due date.
                dueDate.setText("");
                return true;
            }
        };

        dueDate.setOnClickListener(dateClickListener);
        dueDateLayout.setOnClickListener(dateClickListener);
        dueDate.setOnLongClickListener(dateLongClickListener);
        dueDateLayout.setOnLongClickListener(dateLongClickListener);

        goalName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled only while the name has a non-whitespace character; in edit mode the
                // later goalName.setText also fires this watcher, enabling the button for the
                // stored name.
                boolean enabled = !TextUtils.isEmpty(s) && TextUtils.getTrimmedLength(s) > 0;
                createSaveButton.setEnabled(enabled);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        createSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text field, not the Calendar, decides whether a due date exists: empty text
                // saves null, otherwise the Calendar's time goes through Utils.getDateWithoutTime.
                final Date dueDateToSave = dueDate.getText().length() == 0 ? null : Utils.getDateWithoutTime(myCalendar.getTime());
                String name = goalName.getText().toString().trim();

                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();

                final Goal goal;
                if(isEdit) {
                    goal = realm.where(Goal.class).equalTo("id", goalToEdit).findFirst();
                } else {
                    // New goals get a random UUID string as primary key, the id the detail and
                    // edit screens later query by.
                    goal = realm.createObject(Goal.class, UUID.randomUUID().toString());
                }


                goal.setName(name);
                goal.setDueDate(dueDateToSave);

                // Creation date and order position are set only on create, so edits keep their
                // original values.
                if(!isEdit) {
                    goal.setCreated(new Date());
                    try {
                        int maxOrderPosition = realm.where(Goal.class).max("orderPosition").intValue();
                        // Places the new goal after the current largest orderPosition, e.g. max 4
                        // gives 5; if the query throws ArrayIndexOutOfBoundsException the position
                        // becomes 0.
                        int nextOrderPosition = maxOrderPosition + 1;
                        goal.setOrderPosition(nextOrderPosition);
                    }
                    catch (ArrayIndexOutOfBoundsException e) {
                        goal.setOrderPosition(0);
                    }
                }
                realm.commitTransaction();
                realm.close();

                if(isEdit) {
                    finish();
                } else {
                    // After a create the screen stays open until the success dialog is dismissed,
                    // by OK or otherwise; the dismiss listener then finishes it.
                    AlertDialog alertDialog = new AlertDialog.Builder(AddEditGoalActivity.this).create();
                    alertDialog.setTitle(R.string.dialog_title_success);
                    alertDialog.setMessage(getString(R.string.dialog_message_goal_added));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                }

            }
        });

        if(isEdit) {
            // The goal is read into the views before this instance is closed below, since its
            // fields are not used after close.
            Realm realm = Realm.getDefaultInstance();


            final Goal goal = realm.where(Goal.class).equalTo("id", goalToEdit).findFirst();


            goalName.setText(goal.getName());
            if(goal.getDueDate() != null) {
                dueDate.setText(DateFormat.format("MM/dd/yyyy", goal.getDueDate()));
                myCalendar.setTime(goal.getDueDate());
            }
            createdOnView.setText(getString(R.string.created_on, DateFormat.format("MM/dd/yyyy", goal.getCreated())));
            realm.close();

            flowerView.setVisibility(View.VISIBLE);
            layoutEditView.setVisibility(View.VISIBLE);
        } else {
            flowerView.setVisibility(View.GONE);
            layoutEditView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, acts as Back, which ends in
        // finish and so returns RESULT_OK.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Set on every exit, including Back, so a caller refreshes even when nothing was saved.
        setResult(Activity.RESULT_OK, new Intent());
        super.finish();
    }

    @NonNull
    public static Intent makeIntent(@NonNull Context context) {
        return new Intent(context, AddEditGoalActivity.class);
    }
}
