/*
 * Image view that plays a press animation. playAnimation builds a sequence that shrinks the view
 * to 30% on both axes over 0.2 with a back-in ease, then springs it back to full size over 1.2
 * with an elastic-out ease. The sequence runs on the tween manager kept for this view under
 * R.id.tween_manager.
 */
package com.milavia.fragments.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.milavia.sgi.R;

import ru.noties.tumbleweed.Timeline;
import ru.noties.tumbleweed.Tween;
import ru.noties.tumbleweed.android.ViewTweenManager;
import ru.noties.tumbleweed.android.types.Scale;
import ru.noties.tumbleweed.equations.Back;
import ru.noties.tumbleweed.equations.Elastic;

public class Bell extends ImageView {

    public Bell(Context context) {
        super(context);
    }

    public Bell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playAnimation() {
        final Timeline timeline = Timeline.createSequence()
                .push(Tween.to(this, Scale.XY, 0.2F)
                        .target(0.3F, 0.3F)
                        .ease(Back.IN))
                .push(Tween.to(this, Scale.XY, 1.2F)
                        .target(1.0F, 1.0F)
                        .ease(Elastic.OUT));
        timeline.start(ViewTweenManager.get(R.id.tween_manager, this));
    }

}
