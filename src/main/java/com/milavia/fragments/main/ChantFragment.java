/*
 * Chant session screen. It shows timer and stopwatch tabs, a time picker for the timer, a
 * chronometer with daimoku count and rate, the control row and a bell button, and it relays user
 * input to a ChantController. The controller arrives through ChantConnection, which is connected
 * in onStart and released by unsubscribing in onStop; until onConnected runs, chantController is
 * null and the controls stay disabled. The controller reports back through the listener callbacks,
 * which update control icons, tab enabling, container visibility and the chronometer.
 */
package com.milavia.fragments.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.activities.achievement.Achievements;
import com.milavia.activities.prayers.Prayers;
import com.milavia.activities.settings.SettingsPreferences;
import com.milavia.activities.settings.StartScreen;
import com.milavia.chant.ChantConnection;
import com.milavia.chant.ChantController;
import com.milavia.chant.ChantSpeed;
import com.milavia.chant.ChantState;
import com.milavia.chant.ChantType;
import com.milavia.fragments.BaseFragment;
import com.milavia.sgi.R;
import com.milavia.sound.BellSound;
import com.milavia.utilities.CompositeSubscription;
import com.milavia.utilities.Utils;

import ru.noties.debug.Debug;

public class ChantFragment extends BaseFragment implements ChantConnection.ChantConnectionListener {

    private CompositeSubscription subscriptions;
    private SettingsPreferences preferences;
    private ChantController chantController;

    private ChantControls controls;

    private TabLayout tabLayout;

    private View timerContainer;
    private ChantTimePicker timePicker;

    private View chronometerContainer;
    private ChantChronometer chronometer;
    private TextView daimokuCount;
    private TextView daimokuRate;

    private BellSound bellSound;

    /**
     * Seconds per hour and per minute, used both to split a time into parts and to build seconds
     * from the picker.
     */
    private static final int HOUR = 60 * 60;
    private static final int MINUTE = 60;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_PHONE_REQUEST = 1;

    @NonNull
    public static ChantFragment newInstance() {
        // Created with an empty argument bundle; nothing is read from it here.
        final Bundle arguments = new Bundle();
        final ChantFragment chantFragment = new ChantFragment();
        chantFragment.setArguments(arguments);
        return chantFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chant, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // preferences is set here, before onStart registers a change listener on it.
        preferences = SettingsPreferences.create(getContext());
        initBell(view);
        initControls(view);
        initTabs(view);
        initTimePicker(view);
        initChronometer(view);
        initBottomBar(view);

        // Selecting tab 1 fires the tab listener, which shows the chronometer container instead of
        // the picker.
        if (preferences.startScreen() != StartScreen.CHANT_TIMER) {
            tabLayout.getTabAt(1).select();
        }
    }

    private void initBell(@NonNull View view) {
        bellSound = BellSound.create(getContext());

        final Bell bell = view.findViewById(R.id.bellButton);
        // Each tap plays the bell sound and the scale animation together.
        bell.setOnClickListener(v -> {
            bellSound.play();
            bell.playAnimation();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_PHONE_REQUEST: {
                // Both permissions must be granted. A shorter result array, such as the empty one
                // from a cancelled request, falls through to the toast.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // The control row is set to CHANTING before play() runs; play() itself
                    // branches on the controller's state, not on this.
                    controls.setChantState(ChantState.CHANTING);
                    play();
                } else {
                    Toast.makeText(getActivity(), R.string.phone_permissions_toast, Toast.LENGTH_LONG).show();
                }
            } break;
        }
    }

    private void initControls(@NonNull View parent) {
        controls = parent.findViewById(R.id.chant_controls);
        controls.setListener(new ChantControls.Listener() {
            @Override
            public void onChantSpeedClicked() {
                chantSpeed();
            }

            @Override
            public void onPlayClicked() {
                // The phone permissions let CallReceiver pause the session; the result comes back
                // to onRequestPermissionsResult, which plays once both are granted.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.PROCESS_OUTGOING_CALLS}, PERMISSIONS_PHONE_REQUEST);
                } else {
                    play();
                }
            }

            @Override
            public void onResetClicked() {
                reset();
            }

            @Override
            public void onMuteClicked() {
                mute();
            }
        });
    }

    private void chantSpeed() {
        final ChantSpeed currentSpeed = chantController.chantSpeed();
        // Toggle: FAST becomes NORMAL and any other speed becomes FAST. The new icon arrives later
        // through onChantSpeedChanged.
        final ChantSpeed newSpeed = ChantSpeed.FAST == currentSpeed ? ChantSpeed.NORMAL : ChantSpeed.FAST;
        chantController.chantSpeed(newSpeed);
    }

    private void play() {
        // Play doubles as pause and resume. CHANTING pauses, PAUSED resumes, NOT_CHANTING starts a
        // session for the selected tab, and a run-out timer is reset.
        final ChantState state = chantController.chantState();
        if (ChantState.CHANTING == state) {
            chantController.pause();
        } else if (ChantState.PAUSED == state) {
            chantController.resume();
        } else if (ChantState.NOT_CHANTING == state) {
            // Tab 0 starts a countdown from the picker; a zero total such as 00:00:00 starts
            // nothing.
            if (tabLayout.getSelectedTabPosition() == 0) {
                final int timerSeconds = timePickerSeconds();
                if (timerSeconds > 0) {
                    chantController.startTimer(timerSeconds);
                }
            } else {
                chantController.startStopWatch();
            }
        } else if (ChantState.TIMER_IS_RUN_OUT == state) {
            reset();
        } else {
            // Any state outside the four handled ones throws.
            throw new RuntimeException("Unexpected ChantState: " + state);
        }
    }

    private void reset() {
        final ChantState state = chantController.chantState();
        // Only an active, paused or run-out session is stopped; NOT_CHANTING is left alone.
        if (ChantState.CHANTING == state ||
                ChantState.PAUSED == state ||
                ChantState.TIMER_IS_RUN_OUT == state) {
            chantController.stop(true);
        }
    }

    private void mute() {
        // Flips the controller's flag; the mute icon is updated when onSoundEnabledChanged reports
        // back.
        final boolean newEnabled = !chantController.isSoundEnabled();
        chantController.soundEnabled(newEnabled);
    }

    private void initTabs(@NonNull View parent) {
        tabLayout = parent.findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.timer_label));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.stopwatch_label));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the timer tab and 1 the stopwatch tab, matching the order they
                // were added above.
                final ChantType type = tab.getPosition() == 0 ? ChantType.TIMER : ChantType.STOPWATCH;
                selectChantTypeTab(type);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
    }

    private void initTimePicker(@NonNull View parent) {
        timerContainer = parent.findViewById(R.id.chant_time_picker_container);
        timePicker = timerContainer.findViewById(R.id.chant_time_picker);
    }

    private void initChronometer(@NonNull View parent) {
        chronometerContainer = parent.findViewById(R.id.chant_chronometer_container);
        chronometer = chronometerContainer.findViewById(R.id.chant_chronometer);
        daimokuCount = chronometerContainer.findViewById(R.id.chant_chronometer_daimoku_count);
        daimokuRate = chronometerContainer.findViewById(R.id.chant_chronometer_daimoku_rate);
    }

    private void initBottomBar(@NonNull View parent) {
        parent.findViewById(R.id.achievements).setOnClickListener(
                v -> startActivity(new Intent(getContext(), Achievements.class)));
        parent.findViewById(R.id.prayers).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), Prayers.class)));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Debug.i("onDestroyView");
        // The sound is created per view in initBell, so it is released with the view and the field
        // is cleared.
        bellSound.release();
        bellSound = null;
        // Clears the lock-screen flag that onStateChanged sets while a session is active.
        Utils.setEnableWhileLockScreen(getActivity(), false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A fresh subscription set is made on each start and unsubscribed in onStop.
        subscriptions = new CompositeSubscription();

        ChantConnection
                .create(getActivity())
                .connect(this)
                .accept(subscriptions);

        // While idle, or before any controller is connected, each preference change refreshes the
        // daimoku labels with a zero count and the stored rate.
        preferences.registerOnChangedListener(
                preferences -> {
                    if (chantController == null ||
                            ChantState.NOT_CHANTING == chantController.chantState()) {
                        onDaimokuChanged(0, preferences.daimokuRate());
                    }
                }).accept(subscriptions);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        subscriptions.unsubscribe();
    }

    @Override
    public void onConnected(@NonNull ChantController controller) {
        this.chantController = controller;
        // The controls are usable only while a controller is connected.
        controls.setEnabled(true);
    }

    @Override
    public void onDisconnected() {
        this.chantController = null;
        controls.setEnabled(false);
    }

    @Override
    public void onStateChanged(@NonNull ChantState chantState) {
        Debug.i("chantState: %s", chantState);
        controls.setChantState(chantState);
        // Tabs can be switched only when idle. Entering NOT_CHANTING also zeroes the chronometer,
        // restores the container for the selected tab and resets the daimoku labels.
        final boolean ready = ChantState.NOT_CHANTING == chantState;
        setTabsEnabled(ready);
        if (ready) {
            chronometer.set(0, 0, 0);
            selectChantTypeTab(
                    tabLayout.getSelectedTabPosition() == 1 ? ChantType.STOPWATCH : ChantType.TIMER);
            onDaimokuChanged(0, preferences.daimokuRate());
        }
        // The screen may show over the lock screen while chanting, while paused or after the timer
        // has run out, but not when idle.
        Utils.setEnableWhileLockScreen(getActivity(), ChantState.CHANTING == chantState
                || ChantState.TIMER_IS_RUN_OUT == chantState
                || ChantState.PAUSED == chantState);
    }

    @Override
    public void onChantSpeedChanged(@NonNull ChantSpeed chantSpeed) {
        controls.setChantSpeed(chantSpeed);
    }

    @Override
    public void onSoundEnabledChanged(boolean enabled) {
        controls.setSoundEnabled(enabled);
    }

    @Override
    public void onTimeChanged(@NonNull ChantType type, int time, int elapsed) {
        // The tab for the running type is selected, but the chronometer container is then shown
        // whatever the type. Both the countdown and the stopwatch display their time on the
        // chronometer.
        ensureChantTypeTabSelected(type);
        selectChantTypeTab(ChantType.STOPWATCH);
        updateTime(type, time, elapsed);
    }

    @Override
    public void onDaimokuChanged(int count, int rate) {
        // Callbacks may arrive while the fragment is not attached, when getString would throw.
        if (this.isAdded()) {
            daimokuRate.setText(getString(R.string.daimoku_rate_label, String.valueOf(rate)));
            daimokuCount.setText(getString(R.string.chant_daimoku_count, count));
        }
    }

    private void ensureChantTypeTabSelected(@NonNull ChantType chantType) {
        // Selecting a tab fires onTabSelected; the isSelected check avoids selecting the same tab
        // again.
        TabLayout.Tab tab = tabLayout.getTabAt(ChantType.STOPWATCH == chantType ? 1 : 0);
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
    }

    private void selectChantTypeTab(@NonNull ChantType chantType) {
        final int timerVisibility = ChantType.TIMER == chantType ? View.VISIBLE : View.INVISIBLE;
        final int chronometerVisibility = ChantType.STOPWATCH == chantType ? View.VISIBLE : View.INVISIBLE;
        timerContainer.setVisibility(timerVisibility);
        chronometerContainer.setVisibility(chronometerVisibility);
    }

    private void updateTime(@NonNull ChantType chantType, int time, int elapsed) {
        // The stopwatch shows elapsed seconds and the timer shows what remains. For example, time
        // 3700 with elapsed 100 gives t = 3600, shown as 01:00:00; a stopwatch elapsed time of
        // 3725 shows 01:02:05.
        final int t = (ChantType.STOPWATCH == chantType) ? elapsed : (time - elapsed);
        final int h = t / HOUR;
        // Integer division truncates toward zero, so a negative t such as -65 gives h 0, m -1 and
        // s -5, which the chronometer shows as a minus sign and 00:01:05.
        final int m = (t - (h * HOUR)) / MINUTE;
        final int s = (t - (h * HOUR)) - (m * MINUTE);
        chronometer.set(h, m, s);
    }

    private int timePickerSeconds() {
        // For example, a picker set to 1:02:03 gives 3600 + 120 + 3 = 3723 seconds.
        return (timePicker.getCurrentHour() * HOUR) +
                (timePicker.getCurrentMinute() * MINUTE) +
                (timePicker.getCurrentSeconds());
    }

    private void setTabsEnabled(boolean enabled) {
        // Child 0 of the TabLayout is taken as the strip holding the tab views. Each tab's enabled
        // and clickable flags are set, so taps are ignored while the tabs are disabled.
        final ViewGroup strip = (ViewGroup)tabLayout.getChildAt(0);
        strip.setEnabled(enabled);

        for(int i = 0, count = strip.getChildCount(); i < count; i++) {
            final View tab = strip.getChildAt(i);
            tab.setEnabled(enabled);
            tab.setClickable(enabled);
        }
    }

}
