package com.dalredex.social.genesis.listener;

/**
 * Implemented by the sign-up host; a step fragment reports the step it has completed.
 */
public interface OnStepListener {
    void onStep(int step);
}
