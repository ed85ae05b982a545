/*
 * Plays one audio track through a bound music service and scrolls a list of text rows in step with
 * it, checking the row whose time has just been passed. Playback state lives in static fields, so
 * it outlasts a single fragment and can be reached by the static pauseMusicIfRunning; onDestroy
 * resets it all. A timer started in onCreate ticks every 100 ms on its own thread, advances time
 * while playing, and posts to the main thread, where processListView moves the checked row
 * forward. Play, pause, mute and speed buttons come from the host activity's layout and change
 * both the service and these flags.
 */
package com.milavia.fragments.gongyo;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.milavia.activities.prayers.Intro;
import com.milavia.chant.ChantService;
import com.milavia.models.Gongyo;
import com.milavia.services.MusicService;
import com.milavia.sgi.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class GongyoTab extends Fragment {

    /**
     * Set when the binding connects and cleared on disconnect or in onDestroy; callers check it
     * for null because taps can arrive before the service is bound.
     */
    private static volatile MusicService m_musicService;
    /**
     * Created only while null, so a non-null value means the shared state was already initialised;
     * onDestroy clears it so the next bind starts fresh.
     */
    @Nullable
    private static volatile ServiceConnection m_musicServiceConn;

    //subclass TimerTask并重写run来记录音乐播放的时间；
    public static volatile Timer timer;

    /**
     * Mute and speed choices are static so onResume can redraw the buttons after the view is
     * recreated and playOrResume can reapply them to the player.
     */
    static volatile boolean didIclickMuteButton;
    static volatile boolean didIclickFasterButton;

    /**
     * Row currently checked; it only moves forward, at most one row per tick, until it passes the
     * end and is set back to 0.
     */
    private static volatile int listViewIndex;
    private static volatile int playerState; //1 = 空闲, 3 = 播放中（开始播放200ms后设置）
    /**
     * Playback position compared directly with each row's time value; it is advanced by the timer,
     * not read from the player.
     */
    private static volatile float time;

    private GongyoAdapter adapter;

    private boolean firstRun = true; //首次变更选定item时不使用动画

    private ListView listView;
    private ImageView speedButton;
    private ImageView muteButton;
    private ImageView playButton;
    private ImageView pauseButton;

    /**
     * Size step kept until the view exists, then handed to the adapter by updateFontSize.
     */
    private int fontIndex = 1;

    @Nullable
    private static WeakReference<GongyoTab> instance_;
    /**
     * Keeps only a weak link to the newest tab, so the static pause call can reach its buttons
     * without holding the fragment alive.
     */
    public static GongyoTab newInstance() {
        final GongyoTab tab = new GongyoTab();
        if (instance_ != null) {
            instance_.clear();
        }
        instance_ = new WeakReference<>(tab);
        return tab;
    }

    //暂停正在播放的音乐
    public static void pauseMusicIfRunning() {
        // Pausing through the tab also swaps the play and pause buttons; with no live tab, the
        // service player is paused directly.
        if (instance_ != null && instance_.get() != null) {
            instance_.get().pause();
        } else {
            if (m_musicService != null)
                m_musicService.pause(MusicService.MusicPlayer.THIRD);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindMusicService();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_gongyo, container, false);

        //1.设置所有按钮方法
        speedButton = getActivity().findViewById(R.id.speedButton);
        // The speed flag and icon change only when the service reports success, so a failed change
        // leaves the button showing the real speed.
        speedButton.setOnClickListener(v -> {
            if (m_musicService == null) return;

            if (didIclickFasterButton) { //如果他点过faster按钮
                //1.切换成正常速度
                if (m_musicService.faster(MusicService.MusicPlayer.THIRD, 1.0f)) { //如果切换成功，绘制按钮
                    didIclickFasterButton = false;
                    speedButton.setImageResource(R.mipmap.icon_forward_selected_1);
                }
            } else {
                if (m_musicService.faster(MusicService.MusicPlayer.THIRD, 1.5f)) { //如果切换成功，绘制按钮
                    didIclickFasterButton = true;
                    speedButton.setImageResource(R.mipmap.icon_forward_selected_2);
                }
            }
        });

        // Buttons are looked up in the host activity, not in the inflated fragment view, so the
        // activity layout must contain them.
        muteButton = getActivity().findViewById(R.id.soundButton);
        muteButton.setOnClickListener(v -> mute());

        pauseButton = getActivity().findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(v -> pause());

        playButton = getActivity().findViewById(R.id.playButton);
        // Play first asks for the phone permissions CallReceiver needs to pause gongyo during a
        // call; onRequestPermissionsResult plays once both are granted.
        playButton.setOnClickListener(v -> {
            final String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS};
            for (String permission : phonePermissions) {
                if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(phonePermissions, 1);
                    return;
                }
            }
            playOrResume();
        });

        // Playback is paused before opening the intro screen, but only when the player reports
        // state 3.
        getActivity().findViewById(R.id.infoButton).setOnClickListener(v -> {
            if (m_musicService!=null && m_musicService.player3State == 3) { //如果音乐正在播放，则pause
                pause();
            }
            startActivity(new Intent(getActivity(), Intro.class));
        });

        //2.setup listview
        listView = view.findViewById(R.id.listview);
        adapter = new GongyoAdapter(getActivity(), R.id.listview);
        adapter.setModels(Gongyo.data);
        listView.setAdapter(adapter);
        // Single choice lets setItemChecked highlight one row at a time.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        // Applies a size step requested before the view existed, now that the adapter is set.
        updateFontSize(fontIndex);

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // Both grants are required; a shorter result array, as when the request is cancelled,
            // also shows the toast.
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                playOrResume();
            } else {
                Toast.makeText(getActivity(), R.string.phone_permissions_toast, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void bindMusicService() {
        //3.1 绑定服务
        if (timer != null) {
            // Any previous timer is cancelled first so two never tick on the shared fields at
            // once.
            timer.cancel();
        }
        timer = new Timer();

        //每0.1s记录一个时间
        timer.scheduleAtFixedRate(new TimerTask() {
            boolean wasPlaying;

            @Override
            public void run() {
                if (m_musicService == null) return;

                // Time stands while paused, or before the 200 ms delay in playOrResume has set
                // playerState to 3; the first tick after playing updates the list once more,
                // which enables it again.
                final boolean playing = playerState == 3
                        && m_musicService.player3State == 3;
                if (playing) {
                    // At 1.5x speed, ten ticks add 1.5 to time instead of 1.0, keeping time in
                    // step with the faster audio.
                    time += didIclickFasterButton ? 0.15 : 0.10;
                }
                if (playing || wasPlaying) {
                    updateListViewInUiThread();
                }
                wasPlaying = playing;
            }
        }, 0, 100);

        // The shared state is reset only when no connection object exists yet, which onDestroy
        // ensures by clearing it.
        if (m_musicServiceConn == null) {
            //3.2 记录播放器从开始到结束/暂停
            playerState = 1;

            //3.3 记录选定的item，从首项开始
            listViewIndex = 0;

            time = 0;

            didIclickMuteButton = false;
            didIclickFasterButton = false;
            m_musicServiceConn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    // Loads the track into the third player only when no service is held yet, so a
                    // repeated connect does not add it again.
                    if (m_musicService == null) {
                        m_musicService = ((MusicService.LocalBinder) binder).getService();
                        m_musicService.addAudioFromAssets(MusicService.MusicPlayer.THIRD, "gongyo.mp3");
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    m_musicService = null;
                }
            };
        }
        final Intent musicServiceIntent = new Intent(getContext(), MusicService.class);
        // Binding goes through the activity, so unbindMusicService must unbind through the
        // activity with this same connection.
        getActivity().bindService(musicServiceIntent, m_musicServiceConn, Context.BIND_AUTO_CREATE);
    }

    private void unbindMusicService() {
        if (m_musicServiceConn != null) {
            getActivity().unbindService(m_musicServiceConn);
        }
    }

    private void mute() {
        // Changes the service first, then records the flag and swaps the icon, so all three stay
        // in line.
        if (m_musicService == null) return;

        if (didIclickMuteButton) { //如果用户点过mute按钮
            //1.取消静音
            m_musicService.mute(MusicService.MusicPlayer.THIRD, false);

            //2.记录下来
            didIclickMuteButton = false;

            //2.绘制按钮
            muteButton.setImageResource(R.mipmap.icon_mute_active);
        } else {
            //1.静音
            m_musicService.mute(MusicService.MusicPlayer.THIRD, true);

            //2.记录下来
            didIclickMuteButton = true;

            //3.绘制按钮
            muteButton.setImageResource(R.mipmap.icon_mute_selected);
        }
    }

    private void playOrResume() {
        if (m_musicService == null) return;

        // State 2 means paused: resume keeps the position, then mute and speed are set again from
        // the flags.
        if (m_musicService.player3State == 2) { //音乐暂停过
            //1.恢复播放
            m_musicService.resume(MusicService.MusicPlayer.THIRD);

            //2.mute
            if (didIclickMuteButton) {
                // Switching mute off and then on applies the muted state afresh to the resumed
                // player.
                m_musicService.mute(MusicService.MusicPlayer.THIRD, false);
                m_musicService.mute(MusicService.MusicPlayer.THIRD, true);
            }

            //3.1.x2 if he/she clicked faster
            if (didIclickFasterButton)
                m_musicService.faster(MusicService.MusicPlayer.THIRD, 1.5f);
            else
                m_musicService.faster(MusicService.MusicPlayer.THIRD, 1.0f);
        } else {
            //0.如果用户在唱题目音乐，那么暂停题目音乐
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // startForegroundService exists only from Android 8 (API 26), hence the version
                // check.
                getContext().startForegroundService(ChantService.pauseIfRunning(getContext()));
            } else {
                getContext().startService(ChantService.pauseIfRunning(getContext()));
            }

            //0.1 200ms后将playerState设为3（播放中）
            final Handler handler = new Handler();
            // Until this runs playerState stays 1, so the timer ignores the first 200 ms; the
            // Handler posts on the calling thread's looper, here the main thread of the click.
            handler.postDelayed(() -> playerState = 3, 200);

            //1.开始播放
            m_musicService.play(MusicService.MusicPlayer.THIRD, getActivity());

            //2. mute
            if (didIclickMuteButton) {
                m_musicService.mute(MusicService.MusicPlayer.THIRD, true);
            } else {
                m_musicService.mute(MusicService.MusicPlayer.THIRD, false);
            }

            //3.2 if he/she clicked faster
            if (didIclickFasterButton)
                m_musicService.faster(MusicService.MusicPlayer.THIRD, 1.5f);
            else
                m_musicService.faster(MusicService.MusicPlayer.THIRD, 1.0f);

            // 4. scroll to top and select 1st row again
            listView.smoothScrollToPositionFromTop(0, 0);
            // Row 0 is checked again so the highlight starts over at the top.
            listView.setItemChecked(0, true);
        }

        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
    }

    private void pause() {
        if (m_musicService == null) return;

        //0.绘制按钮
        if (pauseButton != null && playButton != null) {
            // The button check is needed because pauseMusicIfRunning can reach a tab whose view
            // does not exist yet.
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }

        //1.如果没暂停
        if (m_musicService.player3State != 2) {
            //1.1 暂停音乐
            m_musicService.pause(MusicService.MusicPlayer.THIRD);

            //1.2 重新应用静音
            if (didIclickMuteButton) {
                // Mute is reapplied after pausing the same way as on resume.
                m_musicService.mute(MusicService.MusicPlayer.THIRD, false);
                m_musicService.mute(MusicService.MusicPlayer.THIRD, true);
            }
        }
    }

    private void updateListViewInUiThread() {
        // The timer runs on its own thread, so view changes are posted to the main looper;
        // listView is still null before onCreateView runs.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (listView == null) {
                return;
            }
            if (playerState == 3
                    && m_musicService != null
                    && m_musicService.player3State == 3) {
                // The list stays disabled while playing, so a user scroll cannot fight the
                // automatic scrolling. It is enabled again once playback has paused or stopped.
                listView.setEnabled(false);
                processListView();
            } else {
                listView.setEnabled(true);
            }
        });
    }

    private void processListView() {
        // getItem returns null once listViewIndex passes the last row, which selects the end
        // branch below.
        HashMap<String, Object> model = adapter.getItem(listViewIndex);

        if (model != null) {
            //1.more
            if (time > (Double) adapter.getItem(listViewIndex).get("time")) {
                // Advances at most one row per tick: with row 0 at time 2.0 and normal speed, the
                // first tick that takes time past 2.0 moves to row 1. The time value must be
                // stored as a Double.
                listViewIndex++;
            }

            //2.set list view behaviour at starting point
            if (firstRun) {
                listView.setSelection(listViewIndex);
                firstRun = false;
            } else {
                //3.set list view behaviour when things normalize
                listView.smoothScrollToPositionFromTop(listViewIndex, 0);
            }

            //4.set selection
            listView.setItemChecked(listViewIndex, true);
        } else {
            //1.loop
            if (m_musicService != null) {
                m_musicService.reset(MusicService.MusicPlayer.THIRD);
            }

            //2.reset
            time = 0;
            listViewIndex = 0;

            //3.draw play button
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds rows and redraws every button from the static flags and the player state, since
        // those outlast the view.
        adapter.notifyDataSetChanged();
        if (didIclickFasterButton) {
            speedButton.setImageResource(R.mipmap.icon_forward_selected_2);
        } else {
            speedButton.setImageResource(R.mipmap.icon_forward_selected_1);
        }
        if (didIclickMuteButton) {
            muteButton.setImageResource(R.mipmap.icon_mute_selected);
        } else {
            muteButton.setImageResource(R.mipmap.icon_mute_active);
        }
        if (m_musicService!=null && m_musicService.player3State == 3){
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        } else{
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All static state is reset so the next tab starts at row 0 with normal speed and sound;
        // the player is reset and unmuted before the service reference is dropped.
        playerState = 1;
        if (m_musicService != null) {
            m_musicService.reset(MusicService.MusicPlayer.THIRD);
            m_musicService.mute(MusicService.MusicPlayer.THIRD, false);
            m_musicService = null;
        }
        // Unbinding needs the connection, so it must come before m_musicServiceConn is cleared;
        // clearing it makes the next bindMusicService reset state.
        unbindMusicService();
        m_musicServiceConn = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        listViewIndex = 0;
        time = 0;
        didIclickMuteButton = false;
        didIclickFasterButton = false;
        if (instance_ != null) {
            instance_.clear();
        }
    }

    public void updateFontSize(final int fontIndex) {
        // Stores the step even before the fragment is added; onCreateView applies it later.
        this.fontIndex = fontIndex;
        if (!isAdded()) return;
        // Apply difference directly without setting data
        adapter.setFontIndex(fontIndex);
    }
}
