/*
 * Row of four image buttons (speed, play, reset, mute) inflated from a layout and driven from
 * outside. setListener forwards clicks to a Listener. setChantState decides which buttons are
 * usable and which icons they show. setChantSpeed and setSoundEnabled switch the speed and mute
 * icons, but they read the button's current enabled flag, so they give the right icon only after
 * setChantState has set that flag for the current state. Inactive buttons are both dimmed to 0.25
 * alpha and disabled.
 */
package com.milavia.fragments.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milavia.chant.ChantSpeed;
import com.milavia.chant.ChantState;
import com.milavia.sgi.R;

public class ChantControls extends LinearLayout {

    private ImageView speed, play, reset, mute;

    /**
     * Receives one callback per click on the matching button.
     */
    public interface Listener {
        void onChantSpeedClicked();
        void onPlayClicked();
        void onResetClicked();
        void onMuteClicked();
    }

    public ChantControls(Context context) {
        super(context);

        init(context, null);
    }

    public ChantControls(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);

        inflate(context, R.layout.view_chant_controls, this);
        speed = findViewById(R.id.view_chant_controls_speed);
        play  = findViewById(R.id.view_chant_controls_play);
        reset = findViewById(R.id.view_chant_controls_reset);
        mute  = findViewById(R.id.view_chant_controls_mute);

        // All children start disabled. The NOT_CHANTING state then applies each button's icon,
        // alpha and enabled flag.
        setEnabled(false);
        setChantState(ChantState.NOT_CHANTING);
    }

    /**
     * Passing null detaches all four click listeners, so clicks do nothing. A non-null listener
     * replaces any earlier one on every button.
     */
    public void setListener(@Nullable final Listener listener) {
        if (listener != null) {
            speed.setOnClickListener(v -> listener.onChantSpeedClicked());
            play.setOnClickListener(v -> listener.onPlayClicked());
            reset.setOnClickListener(v -> listener.onResetClicked());
            mute.setOnClickListener(v -> listener.onMuteClicked());
        } else {
            speed.setOnClickListener(null);
            play.setOnClickListener(null);
            reset.setOnClickListener(null);
            mute.setOnClickListener(null);
        }
    }

    public void setChantSpeed(@NonNull ChantSpeed chantSpeed) {
        // Only an enabled speed button shows a selected icon: FAST gives the second icon and any
        // other speed the first. A disabled button keeps the plain active icon.
        speed.setImageResource(speed.isEnabled()
                ? (ChantSpeed.FAST == chantSpeed
                ? R.mipmap.icon_forward_selected_2
                : R.mipmap.icon_forward_selected_1)
                : R.mipmap.icon_forward_active);
    }

    public void setChantState(@NonNull ChantState chantState) {
        final boolean activePlay, activeReset, activeMute;
        // NOT_CHANTING and TIMER_IS_RUN_OUT reset all four icons. CHANTING and PAUSED change only
        // the play icon (pause while chanting, play while paused), leaving the speed and mute
        // icons as setChantSpeed and setSoundEnabled last set them.
        switch (chantState) {
            case NOT_CHANTING: {
                activePlay = true;
                activeReset = activeMute = false;
                speed.setImageResource(R.mipmap.icon_forward_active);
                play.setImageResource(R.mipmap.icon_play_active);
                reset.setImageResource(R.mipmap.icon_reset_active);
                mute.setImageResource(R.mipmap.icon_mute_active);
            } break;
            case CHANTING: {
                activePlay = activeReset = activeMute = true;
                play.setImageResource(R.mipmap.icon_play_pause);
            } break;
            case PAUSED: {
                activePlay = activeReset = activeMute = true;
                play.setImageResource(R.mipmap.icon_play_active);
            } break;
            case TIMER_IS_RUN_OUT: {
                activeReset = true;
                activePlay = activeMute = false;
                speed.setImageResource(R.mipmap.icon_forward_active);
                play.setImageResource(R.mipmap.icon_play_active);
                reset.setImageResource(R.mipmap.icon_reset_active);
                mute.setImageResource(R.mipmap.icon_mute_active);
            } break;
            // Any other state leaves all buttons active and the icons unchanged.
            default: {
                activePlay = activeReset = activeMute = true;
            } break;
        }

        final float dimSoftly = 0.25F;
        // The speed button follows activeMute, so it is usable exactly when the mute button is.
        final float alphaSpeed = activeMute ? 1.0F : dimSoftly;
        final float alphaPlay  = activePlay ? 1.0F : dimSoftly;
        final float alphaReset = activeReset ? 1.0F : dimSoftly;
        final float alphaMute  = activeMute ? 1.0F : dimSoftly;

        speed.setAlpha(alphaSpeed);
        play.setAlpha(alphaPlay);
        reset.setAlpha(alphaReset);
        mute.setAlpha(alphaMute);

        speed.setEnabled(activeMute);
        play.setEnabled(activePlay);
        reset.setEnabled(activeReset);
        mute.setEnabled(activeMute);
    }

    public void setSoundEnabled(boolean soundEnabled) {
        // The selected mute icon appears only when sound is off and the mute button is enabled;
        // otherwise the plain icon is shown.
        mute.setImageResource(mute.isEnabled() && !soundEnabled
                ? R.mipmap.icon_mute_selected
                : R.mipmap.icon_mute_active);
    }

    /**
     * Passes the flag to every direct child so the row is enabled or disabled as a whole. A later
     * setChantState can still re-enable single buttons.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

}
