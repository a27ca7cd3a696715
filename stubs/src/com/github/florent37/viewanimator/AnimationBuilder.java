// Stand-in for ViewAnimator's AnimationBuilder (com.github.florent37:viewanimator), which no
// registry here serves. Collects the property animations of some views for one step of a
// ViewAnimator chain; the chain calls the app makes go through it.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

    /** Makes the animator of one view when its step starts. */
    private interface AnimatorFactory {
        Animator create(View view);
    }

    private final ViewAnimator viewAnimator;
    private final View[] views;
    private final List<AnimatorFactory> factories = new ArrayList<>();
    private boolean nextValuesInDp;

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    /** The values of the next property call are in dp, not pixels. */
    public AnimationBuilder dp() {
        nextValuesInDp = true;
        return this;
    }

    /** One value animates from the view's value at the step's start; more are keyframes. */
    public AnimationBuilder alpha(float... values) {
        return property(View.ALPHA, values);
    }

    public AnimationBuilder scaleX(float... values) {
        return property(View.SCALE_X, values);
    }

    public AnimationBuilder scaleY(float... values) {
        return property(View.SCALE_Y, values);
    }

    public AnimationBuilder translationX(float... values) {
        return property(View.TRANSLATION_X, values);
    }

    public AnimationBuilder translationY(float... values) {
        return property(View.TRANSLATION_Y, values);
    }

    public AnimationBuilder rotation(float... values) {
        return property(View.ROTATION, values);
    }

    /** Alpha from 0 to 1. */
    public AnimationBuilder fadeIn() {
        return alpha(0f, 1f);
    }

    /** Slides in from one view width to the left to its place, fading in. */
    public AnimationBuilder slideLeft() {
        factories.add(new AnimatorFactory() {
            @Override
            public Animator create(View view) {
                return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -view.getWidth(), 0f);
            }
        });
        return alpha(0f, 1f);
    }

    /** The duration of the whole step, all its views included. */
    public AnimationBuilder duration(long duration) {
        viewAnimator.setDuration(duration);
        return this;
    }

    /** Called when this step ends, before the next step starts. */
    public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
        viewAnimator.setStopListener(stopListener);
        return this;
    }

    /** More views animated in the same step, with their own properties. */
    public AnimationBuilder andAnimate(View... views) {
        return viewAnimator.addAnimationBuilder(views);
    }

    /** A new step that starts when this one ends. */
    public AnimationBuilder thenAnimate(View... views) {
        return viewAnimator.thenAnimate(views);
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }

    void createAnimators(List<Animator> animators) {
        for (View view : views) {
            for (AnimatorFactory factory : factories) {
                animators.add(factory.create(view));
            }
        }
    }

    private AnimationBuilder property(final Property<View, Float> property, float... values) {
        final float[] targetValues = nextValuesInDp ? toPixels(values) : values.clone();
        nextValuesInDp = false;
        factories.add(new AnimatorFactory() {
            @Override
            public Animator create(View view) {
                return ObjectAnimator.ofFloat(view, property, targetValues);
            }
        });
        return this;
    }

    private float[] toPixels(float[] dpValues) {
        float density = views[0].getContext().getResources().getDisplayMetrics().density;
        float[] pixels = new float[dpValues.length];
        for (int i = 0; i < dpValues.length; i++) {
            pixels[i] = dpValues[i] * density;
        }
        return pixels;
    }
}
