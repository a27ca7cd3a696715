// Stand-in for ViewAnimator's ViewAnimator (com.github.florent37:viewanimator), which no registry
// here serves. It animates for real with android.animation: one ViewAnimator is one step of a
// chain; the views of a step (animate/andAnimate) run together for the step's duration, and each
// thenAnimate step starts when the one before it ends, right after that step's onStop.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    /** The duration of a step that sets none. */
    private static final long DEFAULT_DURATION = 300;

    private final List<AnimationBuilder> builders = new ArrayList<>();
    private long duration = DEFAULT_DURATION;
    private AnimationListener.Stop stopListener;
    private ViewAnimator previous;
    private ViewAnimator next;

    private ViewAnimator() {
    }

    /** Begins a chain whose first step animates these views. */
    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator().addAnimationBuilder(views);
    }

    AnimationBuilder addAnimationBuilder(View... views) {
        AnimationBuilder builder = new AnimationBuilder(this, views);
        builders.add(builder);
        return builder;
    }

    AnimationBuilder thenAnimate(View... views) {
        ViewAnimator nextStep = new ViewAnimator();
        nextStep.previous = this;
        next = nextStep;
        return nextStep.addAnimationBuilder(views);
    }

    void setDuration(long duration) {
        this.duration = duration;
    }

    void setStopListener(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
    }

    /** Starts the chain from its first step, whichever step it is called on. */
    public ViewAnimator start() {
        ViewAnimator first = this;
        while (first.previous != null) {
            first = first.previous;
        }
        first.startStep();
        return this;
    }

    /**
     * The animators are made when the step starts, so values given without a start value go from
     * what the view holds at that moment.
     */
    private void startStep() {
        List<Animator> animators = new ArrayList<>();
        for (AnimationBuilder builder : builders) {
            builder.createAnimators(animators);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
                if (next != null) {
                    next.startStep();
                }
            }
        });
        animatorSet.start();
    }
}
