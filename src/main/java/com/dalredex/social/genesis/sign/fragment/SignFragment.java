/*
 * Base type for sign-up step fragments, which must implement canContinue.
 */
package com.dalredex.social.genesis.sign.fragment;

import com.dalredex.library.app.XFragment;

public abstract class SignFragment extends XFragment {
    public abstract boolean canContinue();
}
