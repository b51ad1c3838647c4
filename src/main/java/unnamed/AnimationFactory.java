/*
 * Turns a transition's direction flags into an animation description and then into a platform
 * Animation. prepareAnimation starts from a base config, or a default translate one when given
 * null. It swaps in the subtype that the config's type needs, sets that subtype's fields from the
 * horizontal, vertical and reverse flags, and keeps the base type and start time. createAnimation
 * then switches on the type, casts the config to that subtype and passes its fields to the
 * matching AnimationUtil factory.
 */
package unnamed;

public class AnimationFactory {
  
  /**
   * Returns null for a type with no case. Each case casts to a fixed subtype, so a plain
   * AnimationConfig carrying one of these types fails with ClassCastException.
   */
  public static android.view.animation.Animation createAnimation(unnamed.AnimationConfig config) {
    android.view.animation.Animation item = null;
    switch (config.getType()) {
      case ROTATE: {
        unnamed.Margin pair = (unnamed.Margin) config;
        item = unnamed.AnimationUtil.createRotateAnimation(pair.getLeft(), pair.getTop(), pair.getStretchX(), pair.getStretchY(), config.getStartTime());
        break;
      }
      case ROTATE3D: {
        unnamed.Margin pair = (unnamed.Margin) config;
        item = unnamed.AnimationUtil.createCustomAnimation(pair.getLeft(), pair.getTop(), pair.getRight(), pair.getBottom(), config.getStartTime());
        break;
      }
      case SCALE: {
        unnamed.Padding bounds = (unnamed.Padding) config;
        item = unnamed.AnimationUtil.createScaleAnimation(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom(), bounds.getStartTime());
        break;
      }
      case TRANSLATE: {
        unnamed.RelativeBounds bounds = (unnamed.RelativeBounds) config;
        item = unnamed.AnimationUtil.createTranslateAnimation(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), bounds.getStartTime());
        break;
      }
      case ALPHA: {
        unnamed.OffsetPosition position = (unnamed.OffsetPosition) config;
        item = unnamed.AnimationUtil.createAlphaAnimation(position.getOffsetX(), position.getOffsetY(), position.getStartTime());
        break;
      }
    }
    return item;
  }

  /**
   * ROTATE and SCALE have no case here, so for them the base object itself comes back, with its
   * own type and start time written back onto it.
   */
  public static unnamed.AnimationConfig prepareAnimation(unnamed.AnimationConfig base, boolean horizontal, boolean vertical, boolean reverse) {
    if (base == null) {
      base = createAnimationFor(unnamed.AnimationMode.TRANSLATE);
    }
    unnamed.AnimationConfig result = base;
    switch (result.getType()) {
      case ROTATE3D: {
        result = new unnamed.Margin();
        // Vertical sets right to half the screen width with magnitude 90; otherwise bottom gets
        // half the screen height with magnitude 180. Horizontal puts the magnitude in left, else
        // in top, and reverse flips the sign in opposite ways for the two, so vertical, horizontal
        // and reverse together give left 90.
        if (vertical) {
          ((unnamed.Margin) result).setRight((float) (unnamed.AppEnvironment.getInstance().getScreenWidth() / 2));
          if (horizontal) {
            ((unnamed.Margin) result).setLeft(reverse ? 90f : -90f);
          }
          else {
            ((unnamed.Margin) result).setTop(reverse ? -90f : 90f);
          }
          break;
        }
        ((unnamed.Margin) result).setBottom(unnamed.AppEnvironment.getInstance().getScreenHeight() / 2);
        if (horizontal) {
          ((unnamed.Margin) result).setLeft(reverse ? 180f : -180f);
        }
        else {
          ((unnamed.Margin) result).setTop(reverse ? -180f : 180f);
        }
        break;
      }
      case TRANSLATE: {
        result = new unnamed.RelativeBounds();
        // Exactly one of x, width, y or height becomes plus or minus 1 and the rest keep their
        // defaults; neither flag without reverse gives height 1.
        if (vertical) {
          if (horizontal) {
            ((unnamed.RelativeBounds) result).setX(reverse ? 1f : -1f);
          }
          else {
            ((unnamed.RelativeBounds) result).setWidth(reverse ? -1f : 1f);
          }
          break;
        }
        if (horizontal) {
          ((unnamed.RelativeBounds) result).setY(reverse ? 1f : -1f);
        }
        else {
          ((unnamed.RelativeBounds) result).setHeight(reverse ? -1f : 1f);
        }
        break;
      }
      case ALPHA: {
        // Horizontal gives offsets 0.5 and 1, otherwise 1 and 0.5; vertical and reverse have no
        // effect in this case.
        result = new unnamed.OffsetPosition();
        if (horizontal) {
          ((unnamed.OffsetPosition) result).setOffsetX(0.5f);
          ((unnamed.OffsetPosition) result).setOffsetY(1f);
          break;
        }
        ((unnamed.OffsetPosition) result).setOffsetX(1f);
        ((unnamed.OffsetPosition) result).setOffsetY(0.5f);
        break;
      }
    }
    result.setType(base.getType());
    result.setStartTime(base.getStartTime());
    return result;
  }

  /**
   * Returns a plain AnimationConfig, not a subtype, with a start time of 300.
   */
  public static unnamed.AnimationConfig createAnimationFor(unnamed.AnimationMode type) {
    unnamed.AnimationConfig result = new unnamed.AnimationConfig();
    result.setType(type);
    result.setStartTime(300L);
    return result;
  }

  public AnimationFactory() {
    super();
  }
}
