/*
 * Two-child ViewFlipper that shows paged list drawings, bringing each new page in on the hidden
 * child. setLayout creates or reuses two ListDrawing painters on the same ScrollLayout and starts
 * a scroll. layoutView creates the two NormalAreaView children once and gives them those painters,
 * so setLayout must run first or the children get null painters. Each flip sets the page on the
 * hidden child's painter, picks one of four cached in/out animation pairs by the forward and
 * direction flags, then calls showNext or showPrevious. Scroll callbacks drive the flips;
 * onScrollFinished sets both selections to -1.
 */
package com.iflytek.inputmethod.newui.view.display.impl;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ViewFlipper;

import unnamed.AnimationConfig;
import unnamed.AnimationFactory;
import unnamed.AnimationMode;
import unnamed.Appearance;
import unnamed.CanvasDrawable;
import unnamed.InvalidatableView;
import unnamed.ListDrawing;
import unnamed.ScrollLayout;
import unnamed.ScrollListener;

public class PageAreaView extends ViewFlipper implements InvalidatableView,
		ScrollListener {

	protected Rect bounds = new Rect();
	protected ListDrawing firstPager;
	protected ListDrawing secondPager;

	private AnimationConfig animConfig;
	/**
	 * Four cached pairs, one per combination of forward and direction, each built on first use.
	 */
	private Animation forwardInAnim, backwardInAnim, altForwardInAnim,
			altBackwardInAnim;
	private Animation forwardOutAnim, backwardOutAnim, altForwardOutAnim,
			altBackwardOutAnim;
	private Animation currentInAnim, currentOutAnim;

	public PageAreaView(Context context) {
		super(context);
	}

	private Animation createAnimation(boolean in, boolean forward,
			boolean vertical) {
		Animation animation = null;
		// With a config, the factory builds the animation from it; otherwise a translate plus
		// alpha set is assembled from the factory's per-mode defaults.
		if(animConfig!=null){
			AnimationConfig realAnimConfig = AnimationFactory
					.prepareAnimation(animConfig, in, forward, vertical);
			animation = AnimationFactory.createAnimation(realAnimConfig);
		}else
		{
			AnimationSet set = new AnimationSet(getContext(),null);
			animation = set;
			AnimationConfig realAnimConfig = AnimationFactory
					.prepareAnimation(animConfig, true, forward, vertical);
			AnimationFactory.createAnimation(realAnimConfig);
			
			AnimationConfig translateConfig = AnimationFactory.createAnimationFor(AnimationMode.TRANSLATE);
			realAnimConfig = AnimationFactory
					.prepareAnimation(translateConfig, in, forward, vertical);
			Animation tranAnimation = AnimationFactory.createAnimation(realAnimConfig);
			
			AnimationConfig alphaConfig = AnimationFactory.createAnimationFor(AnimationMode.ALPHA);
			realAnimConfig = AnimationFactory
			.prepareAnimation(alphaConfig, in, forward, vertical);
			 Animation alphaAnimation = AnimationFactory.createAnimation(realAnimConfig);
			set.addAnimation(tranAnimation);
			set.addAnimation(alphaAnimation);
			// The set's duration is taken from the translate config's start time and applies to
			// the whole set.
			set.setDuration(translateConfig.getStartTime());
		}
		return animation;
	}

	@Override
	public Rect getBounds() {
		return bounds;
	}

	@Override
	public void onPageChanged(int page) {
		// Child 0 is painted by firstPager, so the page goes to whichever painter is on screen.
		if (getDisplayedChild() == 0) {
			firstPager.setSelectedIndex(page);
		} else {
			secondPager.setSelectedIndex(page);
		}
	}

	@Override
	public void layoutView(Appearance area, unnamed.LayoutParams params) {
		if (null != area && null != params) {
			bounds.set((int) params.getOffsetX(), (int) params.getOffsetY(),
					(int) params.getWidth(), (int) params.getHeight());
			// Children are created only once; later calls just refresh this view's bounds.
			if (getChildCount() <= 0) {
				NormalAreaView firstPager = new NormalAreaView(getContext());
				firstPager.layoutView(area, params);
				addView(firstPager);

				NormalAreaView secondPager = new NormalAreaView(getContext());
				secondPager.layoutView(area, params);
				addView(secondPager);

				// Painters are read at this point; if setLayout has not run yet they are null.
				firstPager.setPainter(this.firstPager);
				secondPager.setPainter(this.secondPager);
				setDisplayedChild(0);
			}
		}
	}

	@Override
	public void setPainter(CanvasDrawable drawing) {
		// nothing
	}

	@Override
	public void setLayout(ScrollLayout layout) {
		if (null == firstPager) {
			firstPager = new ListDrawing();
		}
		firstPager.setLayout(layout);
		// Both painters restart at page 0 before the first flip.
		firstPager.setSelectedIndex(0);
		if (null == secondPager) {
			secondPager = new ListDrawing();
		}
		secondPager.setLayout(layout);
		secondPager.setSelectedIndex(0);
		// Starts a flip right away, using showNext.
		onScrollStart(layout.isForward(), layout.getCurrentPage());
	}

	@Override
	public void onScrollStart(boolean forward, int startPage) {
		flip(forward, startPage, true);
	}

	@Override
	public void onScrollEnd(boolean forward, int endPage) {
		// Start flips use showNext and end flips use showPrevious; with two children both land on
		// the other child.
		flip(forward, endPage, false);
	}

	@Override
	public void onScrollCancel() {
		stopFlipping();
	}

	@Override
	public void onScrollFinished() {
		// -1 clears the selection on both painters.
		firstPager.setSelectedIndex(-1);
		secondPager.setSelectedIndex(-1);
	}

	protected void flip(boolean forward, int page, boolean direction) {
		// The hidden child gets the page: showing child 0 sets secondPager, and showNext or
		// showPrevious from 0 both move to child 1.
		if (getDisplayedChild() == 0) {
			secondPager.setSelectedIndex(page);
		} else {
			firstPager.setSelectedIndex(page);
		}
		updateAnimations(forward, direction);
		if (direction) {
			showNext();
		} else {
			showPrevious();
		}
	}

	protected void updateAnimations(boolean forward, boolean direction) {
		// forward and direction true uses the forward pair; forward only, the backward pair;
		// direction only, the alt forward pair; neither, the alt backward pair.
		if (forward) {
			if (direction) {
				if (null == forwardInAnim) {
					// create Animations;
					forwardInAnim = createAnimation(true, forward, direction);
					forwardOutAnim = createAnimation(false, forward,
							direction);
				}
				currentInAnim = forwardInAnim;
				currentOutAnim = forwardOutAnim;
			} else {
				if (null == backwardInAnim) {
					// create Animations;
					backwardInAnim = createAnimation(true, forward,
							direction);
					backwardOutAnim = createAnimation(false, forward,
							direction);
				}
				currentInAnim = backwardInAnim;
				currentOutAnim = backwardOutAnim;
			}

		} else {
			if (direction) {
				if (null == altForwardInAnim) {
					// create Animations;
					altForwardInAnim = createAnimation(true, forward,
							direction);
					altForwardOutAnim = createAnimation(false, forward,
							direction);
				}
				currentInAnim = altForwardInAnim;
				currentOutAnim = altForwardOutAnim;
			} else {
				if (null == altBackwardInAnim) {
					// create Animations;
					altBackwardInAnim = createAnimation(true, forward,
							direction);
					altBackwardOutAnim = createAnimation(false, forward,
							direction);
				}
				currentInAnim = altBackwardInAnim;
				currentOutAnim = altBackwardOutAnim;
			}
		}
		setInAnimation(currentInAnim);
		setOutAnimation(currentOutAnim);

	}

	@Override
	public View getView() {
		return this;
	}
}
