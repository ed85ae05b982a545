/*
 * A card that inflates its own layout and fills it from an AchievementProgress: the campaign name,
 * a title picked per level, and a subtitle for complete versus current. The percent label is
 * driven by a tween through PercentType, which reads and writes percentValue and reformats the
 * text on each step. Callers call setProgress before starting that tween. They call onReady once
 * the card is visible; it enables sharing, which goes to the registered listener, and raises the
 * content's elevation.
 */
package com.milavia.activities.achievement;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavia.sgi.R;

import ru.noties.tumbleweed.Tween;
import ru.noties.tumbleweed.TweenType;
import ru.noties.tumbleweed.android.ViewTweenManager;
import ru.noties.tumbleweed.android.types.Elevation;

public class AchievementDialogView extends FrameLayout {

    /**
     * Starts at 0, which is where the percent counter tween begins.
     */
    private float percentValue;
    private TextView title;
    private TextView percent;
    private TextView campaignTitle;
    private TextView campaignName;
    private View content;
    private OnShareListener onShareListener;

    public AchievementDialogView(Context context) {
        super(context);
        init(context, null);
    }

    public AchievementDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {

        inflate(context, R.layout.view_achievement_dailog, this);

        title = findViewById(R.id.view_achievement_dialog_title);
        percent = findViewById(R.id.view_achievement_dialog_percent);

        campaignTitle = findViewById(R.id.view_achievement_dialog_campaign_title);
        campaignName = findViewById(R.id.view_achievement_dialog_campaign_name);

        content = findViewById(R.id.achievement_dialog_content);
    }

    public void onReady() {

        final View share = findViewById(R.id.share);
        share.setEnabled(true);
        share.setOnClickListener(v -> {

            if (onShareListener != null) {
                onShareListener.onShare();
            }
        });

        // Lifts the content to the dimension's elevation over a quarter second, on a manager keyed
        // by this view's id.
        Tween.to(content, Elevation.I, .25F)
                .target(getResources().getDimensionPixelSize(R.dimen.achievement_dialog_elevation))
                .start(ViewTweenManager.get(getId(), this));
    }

    public void setProgress(@NonNull AchievementProgress progress, @NonNull String name) {

        campaignName.setText(name);

        final int campaignTitleRes;

        // Only the 100% level gets the completed subtitle; every other level shows the current
        // one.
        if(AchievementProgress.PROGRESS_100 == progress)
        {
            campaignTitleRes = R.string.achievement_dialog_campaign_title_complete;
        }
        else
        {
            campaignTitleRes = R.string.achievement_dialog_campaign_title_current;
        }

        campaignTitle.setText(campaignTitleRes);

        final int titleRes;
        switch (progress) {

            case PROGRESS_25:
                titleRes = R.string.achievement_dialog_title_25;
                break;
            case PROGRESS_50:
                titleRes = R.string.achievement_dialog_title_50;
                break;
            case PROGRESS_75:
                titleRes = R.string.achievement_dialog_title_75;
                break;
            case PROGRESS_100:
                titleRes = R.string.achievement_dialog_title_100;
                break;
            // All four current constants have a case, so this line is reached only if a new level
            // is added without one.
            default: throw new RuntimeException("Unknown AchievementProgress: " + progress);
        }

        // The label shows 0% until the counter tween writes its first value.
        percent.setText("0%");
        title.setText(titleRes);
    }

    private void setPercentValue(float value) {
        percentValue = value;
        // The fraction is rounded to a whole percent; 0.746 gives 74.6 + 0.5 = 75.1, so "75%".
        final String val = String.valueOf((int) ((value * 100.F) + .5F)) + '%';
        percent.setText(val);
    }

    public void setOnShareListener(@Nullable OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    @NonNull
    public TweenType<AchievementDialogView> percentTweenType() {
        // A new stateless instance on each call; the value lives in the view's percentValue.
        return new PercentType();
    }

    @NonNull
    public View content() {
        return content;
    }

    private static class PercentType implements TweenType<AchievementDialogView> {

        @Override
        public void getValues(@NonNull AchievementDialogView view, @NonNull float[] floats) {
            floats[0] = view.percentValue;
        }

        @Override
        public void setValues(@NonNull AchievementDialogView view, @NonNull float[] floats) {
            view.setPercentValue(floats[0]);
        }

        @Override
        public int getValuesSize() {
            return 1;
        }
    }

    public interface OnShareListener {
        void onShare();
    }
}
