/*
 * Runs a chanting session screen: a timer or stopwatch with a looping chant track, and a running
 * count of chants written to Realm. onCreate binds a music service and a stopwatch service through
 * static connections, then starts three timers that act only while the stopwatch service reports
 * running. The 10 ms timer loops the audio and advances a counter, the 100 ms timer adds chants
 * for each tenth of a second, and the UI timer refreshes the chronometer. Play, reset, speed and
 * mute handlers keep the audio speed, the mute flag and the chants-per-minute rate in step. Most
 * state is static, so it outlives any single fragment instance and is shared by all of them.
 */
package com.milavia.fragments.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ikovac.timepickerwithseconds.TimePicker;
import com.milavia.activities.achievement.Achievements;
import com.milavia.activities.prayers.Prayers;
import com.milavia.models.Campaign;
import com.milavia.models.Chant;
import com.milavia.services.MusicService;
import com.milavia.services.TimerAndStopwatchService;
import com.milavia.sgi.R;
import com.milavia.sound.BellSound;
import com.milavia.utilities.Utils;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment for the chant screen; its services, timers and session flags are static and persist
 * across recreations of the fragment.
 */
@Deprecated
public class Main extends Fragment {

    /* Property constants */
    final private long mFrequency = 10; //milliseconds
    /**
     * Wrap point of the counter: 3600/6 = 600, which the 0.1 steps reach after 6000 ticks.
     */
    final private int MAX_COUNTER_CIRCLE = 3600/6;

/* Task timers and observers */
    private static Timer timer;
    /**
     * Adds chants every 100 ms; it is cancelled and replaced on each onCreate, so at most one
     * instance of it runs per process.
     */
    private static Timer daimokuTimer;
    /**
     * Per-instance timer that refreshes the chronometer text; it is the only timer cancelled in
     * onDestroy.
     */
    private Timer uiTimer;

/* properties */
    static boolean didIclickFasterButton = false;
    /**
     * True after mute(..., true) and also at start; while true the rate follows the chanting-rate
     * preference, while false it follows the min or max resource matching the speed.
     */
    static boolean didIclickMuteButton = true;
    /**
     * Chants per minute used by countDaimokus; zero means not yet loaded, which onCreate checks
     * before reading the preference.
     */
    private static int defaultNumberDaimokusPerMinute = 0;

    private static MusicService m_musicService;
    private static ServiceConnection m_musicServiceConn;
    private static TimerAndStopwatchService m_stopwatchService;
    private static ServiceConnection m_stopwatchServiceConn;

    /**
     * Guards against starting and binding each service twice; both flags are cleared together in
     * onDestroy.
     */
    private static boolean stopWatchBinded = false;
    private static boolean musicBinded = false;

    /**
     * When set while the stopwatch runs, the 10 ms timer posts one onPlayControl call to the main
     * thread and clears it.
     */
    public static boolean PAUSED = false;

    /**
     * Advances by 0.1 per 10 ms tick and wraps modulo 600.
     */
    private static float counter = 0;

    final private static float incremental = 0.1f;


    /**
     * Returns the music service's player1State, or 1 when the service is not connected.
     */
    public static int getPlayingState() {
        return m_musicService != null ? m_musicService.player1State : 1;
    }

/* Daimoku and chanting UI properties */
    private TextView numDaimokus;
    /**
     * Chants counted in the current session; fractional because each 100 ms tick adds a fraction
     * of a chant.
     */
    private static double chantSessionCount = 0;
    private TextView rate;

    private static int colorCounter = 0;

    private static SharedPreferences prefs;

/* UI */
    private ImageView speedButton, muteButton, imgPlay, imgReset;
    private ViewGroup container_controls;
    private TabLayout tabLayout;
    private TimePicker timePicker;
    private TextView timePickerLabelHour, timePickerLabelMin, timePickerLabelSec, chronometer;
    /**
     * True from a reset until the first play; onPlayControl enables the run controls only on that
     * first press.
     */
    private static boolean isReset = true;

    /* instantiate bell sound */
    private BellSound bellSound;

    /**
     * The flag is set before starting and cleared in onDestroy, so the service is neither started
     * nor bound twice while bound. From API 26 the service is started with startForegroundService.
     */
    private void bindStopwatchService(){
        if (!stopWatchBinded) {
            stopWatchBinded = true;
            Intent intentStoppwatchService = new Intent(getContext(), TimerAndStopwatchService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(intentStoppwatchService);

            } else {
                getActivity().startService(intentStoppwatchService);
            }
            getActivity().bindService(intentStoppwatchService, m_stopwatchServiceConn, Context.BIND_IMPORTANT);
        }
    }

    /**
     * Same start-then-bind pattern as the stopwatch service: startForegroundService from API 26,
     * startService below it, guarded by its own static flag.
     */
    private void bindMusicService() {
        if (musicBinded == false) {
            musicBinded = true;
            Intent intentMusicService = new Intent(getContext(), MusicService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(intentMusicService);

            } else {
                getActivity().startService(intentMusicService);
            }
            getActivity().bindService(intentMusicService, m_musicServiceConn, Context.BIND_IMPORTANT);
        }
    }

    /**
     * Unbinds only when the connection has delivered a service; unbinding an unconnected
     * connection would throw.
     */
    public void unbindStopwatchService() {
        if (m_stopwatchService != null) {
            getActivity().unbindService(m_stopwatchServiceConn);
        }
    }

    private void unbindMusicService() {
        if (m_musicService != null) {
            getActivity().unbindService(m_musicServiceConn);
        }
    }


    public static Main newInstance () {
        return new Main ();
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Connections are static and built once, so a recreated fragment reuses them and unbinds
        // with the same object that was bound.
        if(m_musicServiceConn == null) {
            m_musicServiceConn = new ServiceConnection() {


                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    m_musicService = ((MusicService.LocalBinder) iBinder).getService();

                    // Each time the service connects, the chant track is loaded into the FIRST
                    // player.
                    m_musicService.addAudioFromAssets(MusicService.MusicPlayer.FIRST, "daimokuslow.mp3");

                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    m_musicService = null;
                }
            };
        }

        if(m_stopwatchServiceConn == null) {
             m_stopwatchServiceConn = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    m_stopwatchService = ((TimerAndStopwatchService.LocalBinder) service).getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    m_stopwatchService = null;
                }
            };
        }

        bindMusicService();

        bindStopwatchService();

        // Created once per process and never cancelled here, so it keeps ticking after this
        // fragment is destroyed.
        if(timer == null) {
            timer = new Timer();

            // runs every 10 ms while the stopwatch is running and loops the audio track
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if(m_stopwatchService!=null && m_stopwatchService.isStopwatchRunning() ){ // stopWatchWorking
                        // onPlayControl touches views, so it is posted to the main looper; PAUSED
                        // is cleared right away so only one call is posted.
                        if (PAUSED) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    onPlayControl();
                                }
                            });
                            PAUSED = false;
                        }

                        // Position in seconds, rounded to one decimal: 361.96 s gives 3619.6,
                        // which rounds to 3620 and becomes 362.0, so the track seeks back to 0 and
                        // loops.
                        float curTime = (float) m_musicService.getCurrentPosition(MusicService.MusicPlayer.FIRST) / 1000.0F;
                        double trunc = curTime * 10.0;
                        trunc = (double) Math.round(trunc) / 10.0;
                        if (trunc == 362.0) {
                            Log.d("sgi", "olololo " + curTime);
                            m_musicService.seekTo(MusicService.MusicPlayer.FIRST, 0);
                        }

                        // Example: 599.9 + 0.1 = 600.0, which wraps to 0.0.
                        counter = (counter + incremental) % (float) MAX_COUNTER_CIRCLE;
                    }
                }
            }, 0 /* after */, mFrequency);
        }



            // store the chanted daimokus every 100 ms
            if(daimokuTimer != null){
                // Cancels the previous instance's daimoku timer so two timers never count the same
                // 100 ms.
                daimokuTimer.cancel();
                daimokuTimer = null;
            }
            daimokuTimer = new Timer();

            // The period of 100 ms matches dt = incremental = 0.1 s passed to countDaimokus, so
            // each tick adds one tenth of a second of chanting.
            daimokuTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if(m_stopwatchService!=null && m_stopwatchService.isStopwatchRunning() ){
                        countDaimokus(incremental, defaultNumberDaimokusPerMinute);
                    }
                }
            }, 0, 100);

            // Runs every 10 ms; the update is posted to the UI thread only while an activity is
            // attached.
            uiTimer = new Timer();
            uiTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if(m_stopwatchService!=null && m_stopwatchService.isStopwatchRunning() ){
                        if(getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateElapsedTime();
                                }
                            });
                        }
                    }
                }
            }, 0, 10);

            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // Loaded only when still zero, so a rate already set by the speed or mute handlers
            // survives recreation.
            if(defaultNumberDaimokusPerMinute == 0)
                defaultNumberDaimokusPerMinute = prefs.getInt("pref_chanting_rate", getContext().getResources().getInteger(R.integer.def_daimoku));
    }

    @Override
    @Nullable
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){

        final View view = inflater.inflate(R.layout.fragment_main, container, false);
        bellSound = BellSound.create(getContext());

        rate = view.findViewById(R.id.rateDaimokus);
        speedButton = view.findViewById(R.id.speedButton);
        imgPlay = view.findViewById(R.id.imgPlay);
        imgReset = view.findViewById(R.id.txvReset);
        muteButton = view.findViewById(R.id.muteButton);
        tabLayout = view.findViewById(R.id.tabs);
        timePicker = view.findViewById(R.id.time_picker);
        timePickerLabelHour = view.findViewById(R.id.time_picker_label_hour);
        timePickerLabelMin = view.findViewById(R.id.time_picker_label_min);
        timePickerLabelSec = view.findViewById(R.id.time_picker_label_sec);
        chronometer = view.findViewById(R.id.chronometer);
        container_controls = view.findViewById(R.id.container_controls);
        numDaimokus = view.findViewById(R.id.numberDaimokus);

        // Play and reset share their handlers with the timer callbacks and onResume.
        imgPlay.setOnClickListener(clicked -> onPlayControl());

        imgReset.setOnClickListener(clicked -> onResetControl());

        updateDiamokuRate(rate);

        // Only the first tab gets a tag, and onTabSelected treats a non-null tag as the timer tab;
        // position 0 is the timer elsewhere.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.timer_label).setTag(0));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.stopwatch_label));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onResetControl();
                // Switching tabs resets the session first, then shows the time picker for the
                // timer tab or the chronometer for the stopwatch tab.
                updateChronometerVisibility(tab.getTag() != null, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(0);
        timePicker.setCurrentMinute(0);
        timePicker.setCurrentSecond(0);

        updateTimePickerStyle();

        LayoutInflater inflater_controls = LayoutInflater.from(getContext());
        View v_controls = inflater_controls.inflate(R.layout.fragment_controls, null);

        // Bell view taken from the controls layout; a click plays the bell sound and its animation
        // together.
        Bell bell = v_controls.findViewById(R.id.bellButton);
        bell.setOnClickListener(clicked -> {
            bellSound.play();
            bell.playAnimation();
        });

        View prayers_linear = v_controls.findViewById(R.id.prayers);
        prayers_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this.getActivity(), Prayers.class);
                startActivity(intent);
            }
        });

            View achievements_linear = v_controls.findViewById(R.id.achievements);
            achievements_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Main.this.getContext(), Achievements.class));
                }
            });

        speedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // Toggles between speed 1.0 and 1.5; the state changes only if faster() returns
                // true, otherwise the flag and icon stay as they were.
                if(didIclickFasterButton) {

                    // Going back to normal speed: the rate is reloaded from the preference and
                    // then replaced by min_daimoku while the mute flag is false.
                    if (m_musicService.faster(MusicService.MusicPlayer.FIRST, 1.0F)) {
                        defaultNumberDaimokusPerMinute = prefs.getInt("pref_chanting_rate", getContext().getResources().getInteger(R.integer.def_daimoku));
                        didIclickFasterButton = false;
                        speedButton.setImageResource(R.mipmap.icon_forward_selected_1);
                        // While the mute flag is false the rate follows the audio speed; while it
                        // is true the preference value set above stays.
                        if (!didIclickMuteButton)
                            defaultNumberDaimokusPerMinute = getContext().getResources().getInteger(R.integer.min_daimoku);
                    }

                } else if (m_musicService.faster(MusicService.MusicPlayer.FIRST, 1.5F)){


                        defaultNumberDaimokusPerMinute = prefs.getInt("pref_chanting_rate", getContext().getResources().getInteger(R.integer.def_daimoku));

                        didIclickFasterButton = true;
                        speedButton.setImageResource(R.mipmap.icon_forward_selected_2);

                        if(!didIclickMuteButton)
                            defaultNumberDaimokusPerMinute = getContext().getResources().getInteger(R.integer.max_daimoku);
                }

               updateDiamokuRate(rate);

            }
        });


        // toggle the mute state
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // recapture on state.. in case the user had a play with the settings
                defaultNumberDaimokusPerMinute = prefs.getInt("pref_chanting_rate", getContext().getResources().getInteger(R.integer.def_daimoku));

                // Reloading the preference first means a muted session always shows the current
                // setting; unmuting then overrides it with the speed-matched resource.
                if(didIclickMuteButton){

                    m_musicService.mute(MusicService.MusicPlayer.FIRST, false);

                    didIclickMuteButton = false;
                    muteButton.setImageResource(R.mipmap.icon_mute_active);


                    // Example: unmuting at 1.5x speed sets the rate to max_daimoku, at 1.0x to
                    // min_daimoku.
                    if(didIclickFasterButton)
                        defaultNumberDaimokusPerMinute = getContext().getResources().getInteger(R.integer.max_daimoku);
                    else
                        defaultNumberDaimokusPerMinute = getContext().getResources().getInteger(R.integer.min_daimoku);


                } else {
                        m_musicService.mute(MusicService.MusicPlayer.FIRST, true);
                        didIclickMuteButton = true;
                        muteButton.setImageResource(R.mipmap.icon_mute_selected);
                }

              updateDiamokuRate(rate);

            }
        });

        RelativeLayout.LayoutParams params_controls =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
           RelativeLayout.LayoutParams.MATCH_PARENT);


        // add custom controls to activity layout
        container_controls.addView(v_controls, params_controls);

        // Restores the icons from the static flags, since a recreated view would otherwise show
        // the default icons.
        if(didIclickFasterButton)
            speedButton.setImageResource(R.mipmap.icon_forward_selected_2);
        if(!didIclickMuteButton)
            muteButton.setImageResource(R.mipmap.icon_mute_active);


        updateElapsedTime();
        // dt = 0 adds no chants but makes sure today's Chant row exists in Realm.
        countDaimokus(0, defaultNumberDaimokusPerMinute);

        //by default controls disabled.
        updateControlsEnabledForRun(false);


        Typeface fontFace = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_path_oswald_regular));
        chronometer.setTypeface(fontFace);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bellSound.release();
    }

    @Override
    public void onDestroy() {
        // Only uiTimer is cancelled; the static timer and daimokuTimer keep running. Clearing both
        // bind flags lets the next onCreate start and bind again.
        uiTimer.cancel();
        unbindMusicService();
        unbindStopwatchService();
        musicBinded = stopWatchBinded = false;
        super.onDestroy();
    }

    /**
     * The picker and its labels show only on the timer tab before a run; otherwise the
     * chronometer, the count and the rate show.
     */
    private void updateChronometerVisibility(boolean isTimerSelected, boolean isTimerRunning) {
        if (isTimerSelected && !isTimerRunning) {
            timePicker.setVisibility(View.VISIBLE);
            timePickerLabelHour.setVisibility(View.VISIBLE);
            timePickerLabelMin.setVisibility(View.VISIBLE);
            timePickerLabelSec.setVisibility(View.VISIBLE);
            chronometer.setVisibility(View.INVISIBLE);
            numDaimokus.setVisibility(View.INVISIBLE);
            rate.setVisibility(View.INVISIBLE);
        } else {
            timePicker.setVisibility(View.INVISIBLE);
            timePickerLabelHour.setVisibility(View.INVISIBLE);
            timePickerLabelMin.setVisibility(View.INVISIBLE);
            timePickerLabelSec.setVisibility(View.INVISIBLE);
            chronometer.setVisibility(View.VISIBLE);
            numDaimokus.setVisibility(View.VISIBLE);
            rate.setVisibility(View.VISIBLE);
        }
    }

    private void updateControlsEnabledForRun(boolean isRunning){
        //tabs
        LinearLayout tabsOfTabLayout = (LinearLayout) tabLayout.getChildAt(0);
        // The tab strip is assumed to be the TabLayout's first child, a LinearLayout holding one
        // view per tab; making those views unclickable locks the tab choice during a run.
        tabsOfTabLayout.setEnabled(!isRunning);
        for (int i = 0; i < tabsOfTabLayout.getChildCount(); i++) {
            tabsOfTabLayout.getChildAt(i).setClickable(!isRunning);
        }

        // speed button
        speedButton.setImageResource(isRunning ? R.mipmap.icon_forward_selected_1 : R.mipmap.icon_forward_inactive);

        //play
        imgPlay.setImageResource(R.mipmap.icon_play_active);

        //reset
        imgReset.setImageResource(isRunning ? R.mipmap.icon_reset_active : R.mipmap.icon_reset_inactive);

        //mute
        muteButton.setImageResource(isRunning ? R.mipmap.icon_mute_selected : R.mipmap.icon_mute_inactive);

        //other properties
        speedButton.setClickable(isRunning);
        imgReset.setClickable(isRunning);
        muteButton.setClickable(isRunning);

        speedButton.setEnabled(isRunning);
        imgReset.setEnabled(isRunning);
        muteButton.setEnabled(isRunning);
    }

    /**
     * Formats the integer rate with no decimals; a null view is ignored.
     */
    private void updateDiamokuRate(TextView rate) {
        if (rate != null) {
            rate.setText(getString(R.string.daimoku_rate_label,
                    new DecimalFormat("##0").format(defaultNumberDaimokusPerMinute)));
        }
    }

    /**
     * Toggles the session: a running service is paused with its audio, otherwise a timer or
     * stopwatch is started and the audio plays at the stored speed.
     */
    public void onPlayControl() {
        Utils.hideKeyboard(getActivity());

        // The run controls are enabled only on the first play after a reset, so pausing does not
        // lock them again.
        if (isReset) {
            updateControlsEnabledForRun(true);
            isReset = false;
        }

        // isAdded checks keep icon updates off a detached fragment, since this can be posted from
        // a timer thread.
        if (m_stopwatchService.isStopwatchRunning()) {
            if (isAdded()) 
                imgPlay.setImageResource(R.mipmap.icon_play_active);

            m_stopwatchService.pause();
            m_musicService.pause(MusicService.MusicPlayer.FIRST);
            

        } else {
            if (isAdded()) 
                imgPlay.setImageResource(R.mipmap.icon_play_selected);
            
            if (tabLayout.getSelectedTabPosition() == 0) {
                // One second is added to the picker total: 0 h 5 min 0 s gives (300 + 1) * 1000 =
                // 301000 ms.
                long timerMilliseconds = (((3600 * timePicker.getCurrentHour() +
                        60 * timePicker.getCurrentMinute()) +
                        timePicker.getCurrentSeconds()) + 1L) * 1000L;

                m_stopwatchService.startTimer(
                        timerMilliseconds,new TimerAndStopwatchService.onTimerFinishListener() {
                            @Override
                            public void onTimerFinished() {
                                // The finish callback may come off the main thread, so the reset
                                // and the notification sound are posted to the main looper; any
                                // failure playing the ringtone is swallowed.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onResetControl();
                                        try
                                        {
                                            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                            Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
                                            r.play();
                                        } catch (Throwable e) {

                                        }
                                    }
                                });
                            }
                        });
            } else {

                // The stopwatch tab counts up with no end.
                m_stopwatchService.startStopwatch();
            }
                updateChronometerVisibility(tabLayout.getSelectedTabPosition() == 0, true);


            // The service is checked again after the start call: when it reports running the track
            // is played through play(), otherwise the paused track is resumed.
            if (m_stopwatchService.isStopwatchRunning()) {
                m_musicService.play(MusicService.MusicPlayer.FIRST, getActivity());
            } else {
                m_musicService.resume(MusicService.MusicPlayer.FIRST);
            }

            // The speed is reapplied on every start, since the player may have been reset or
            // paused at another speed.
            if (didIclickFasterButton) {
                m_musicService.faster(MusicService.MusicPlayer.FIRST, 1.5f);
            } else {
                m_musicService.faster(MusicService.MusicPlayer.FIRST, 1.f);
            }
        }

    }

    /**
     * Resets the services and static state at once, then refreshes the views 100 ms later; the
     * bare Handler uses the calling thread's looper.
     */
    public void onResetControl(){
        Utils.hideKeyboard(getActivity());

        if (isAdded()) {
            reset(getContext());
            // The delayed refresh disables the controls, restores the visibility for the selected
            // tab, writes the default time and shows the restored rate.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateControlsEnabledForRun(false);
                    updateChronometerVisibility(tabLayout.getSelectedTabPosition() == 0, false);
                    chronometer.setText(getString(R.string.default_time));
                    updateDiamokuRate(rate);
                }
            }, 100);
        }
    }

    /**
     * Static so onDetach can call it; it clears the session counters and the speed flag, but keeps
     * the mute flag.
     */
    public static void reset(Context context) {
        // Until the music service connects nothing is reset and isReset keeps its current value.
        if (m_musicService == null) {
            return;
        }

        m_musicService.reset(MusicService.MusicPlayer.FIRST);

        m_stopwatchService.reset();

        didIclickFasterButton = false;
        chantSessionCount = 0;
        counter = 0;
        colorCounter = 0;

        // Same rule as the handlers, with speed back at normal: the mute flag set means the
        // preference rate, otherwise min_daimoku.
        if(didIclickMuteButton) {
            defaultNumberDaimokusPerMinute = prefs.getInt("pref_chanting_rate", context.getResources().getInteger(R.integer.def_daimoku));
        } else {
            defaultNumberDaimokusPerMinute = context.getResources().getInteger(R.integer.min_daimoku);
        }


        isReset = true;
    }

    /**
     * Resets the services and counters when the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        reset(getContext());
        isReset = true;
        super.onDetach();
    }




    /*
      * show the elapsed or remaining time on the chronometer
      */
    public synchronized void updateElapsedTime() {
        // The stopwatch service supplies the formatted elapsed or remaining time; nothing is shown
        // before it connects.
        if (m_stopwatchService != null) {
            chronometer.setText(m_stopwatchService.getFormattedElapsedOrRemainingTime());
        }
    }

    /** add the daimokus chanted during the given seconds **/
    private void countDaimokus(double dt, int daimokusPerMinute){

        // All Realm work is posted to the main looper, so the timer thread never opens Realm
        // itself and the writes run in posting order.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();

                // Only the first campaign that is not accomplished and has not ended gets the
                // progress.
                Campaign campaign = realm.where(Campaign.class).equalTo("accomplished", (Date) null).greaterThanOrEqualTo("enddate", Utils.today()).findFirst();

                // One Chant row per day collects the counts of every session on that day.
                Chant chant_entry = realm.where(Chant.class).equalTo("date", Utils.today()).findFirst();

                // A missing row for today is created inside the open transaction and starts at
                // zero.
                if (chant_entry == null) {
                    chant_entry = realm.createObject(Chant.class);
                    chant_entry.date = Utils.today();
                    chant_entry.count = 0.0;
                }

                // Example: at 120 per minute and dt = 0.1 s, dm = 2.0 * 0.1 = 0.2 chants.
                double dm = (daimokusPerMinute / 60.0) * dt;
                chantSessionCount += dm;

                chant_entry.count = chant_entry.count + dm;


                if (campaign != null) {
                    // A time goal adds seconds (dt), any other goal adds chants (dm).
                    double val = campaign.isTimeGoal ? dt: dm;
                    campaign.progress = campaign.progress + val;
                    // Progress is capped at the goal: goal 100 with 99.9 + 0.2 = 100.1 is stored
                    // as 100. Setting accomplished also removes the campaign from the query above.
                    if (campaign.progress >= campaign.goal) {
                        campaign.progress = campaign.goal;
                        campaign.accomplished = new Date();
                    }
                }

                realm.commitTransaction();

                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isAdded()) {
                                long i = (long) Math.floor(chantSessionCount);
                            }
                        }
                    });
                }

                // Each posted run opens its own Realm instance and closes it after the commit.
                realm.close();

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // A session that was reset or never played resets again, refreshing the controls and the
        // picker layout for the selected tab.
        if (isReset) {
            onResetControl();
        }

        // The rate is recomputed here because the chanting-rate preference may have changed while
        // the fragment was paused.
        if (didIclickMuteButton){
            defaultNumberDaimokusPerMinute = prefs.getInt("pref_chanting_rate", getContext().getResources().getInteger(R.integer.def_daimoku));
        } else {
            if (didIclickFasterButton) {
                defaultNumberDaimokusPerMinute = getContext().getResources().getInteger(R.integer.max_daimoku);
            } else {
                defaultNumberDaimokusPerMinute = getContext().getResources().getInteger(R.integer.min_daimoku);
            }
        }
        PAUSED = false;



        View view = getView();

        if (view != null){
            TextView rate_tv = view.findViewById(R.id.rateDaimokus);
            updateDiamokuRate(rate_tv);
        }

        if(m_musicService != null) {
            // The play icon follows the player's state: value 3 shows the selected icon, value 2
            // the active icon.
            if(m_musicService.player1State == 3){
                imgPlay.setImageResource(R.mipmap.icon_play_selected);
            }
            if(m_musicService.player1State == 2){
                imgPlay.setImageResource(R.mipmap.icon_play_active);
            }
        }
    }

    private void updateTimePickerStyle() {
        // Each of the three inner pickers gets size 25 and a white color; a picker missing from
        // the view class is passed on as null.
        Utils.setNumberPickerStyle(getNumberPickerByName("mHourPicker"), 25, R.color.white);
        Utils.setNumberPickerStyle(getNumberPickerByName("mMinutePicker"), 25, R.color.white);
        Utils.setNumberPickerStyle(getNumberPickerByName("mSecondPicker"), 25, R.color.white);
    }

    @Nullable
    private NumberPicker getNumberPickerByName(String name) {
        try {
            // Reads a private field of the picker's class by name through reflection; a missing
            // field, a denied access or a bad argument each return null.
            Field f = timePicker.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (NumberPicker) f.get(timePicker);
        } catch(NoSuchFieldException noSuchFieldException) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

}
