package com.iflytek.inputmethod;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix: Robolectric's own ViewAnimator shadow divides by the child count in showNext and
 * showPrevious, where Android's ViewAnimator wraps to 0 with no children. This shadow stands in
 * for it and implements nothing of its own, so Android's own ViewAnimator code runs.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
