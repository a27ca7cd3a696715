// Stand-in for ViewAnimator's AnimationListener (com.github.florent37:viewanimator), which no
// registry here serves. Only the callback the app sets.
package com.github.florent37.viewanimator;

public interface AnimationListener {

    /** Called when a step of a ViewAnimator chain has ended, before the next step starts. */
    interface Stop {
        void onStop();
    }
}
