package unnamed;

public class AnimationFactory {
  
  /**
   * config must be the subclass matching its type, or the cast throws ClassCastException. A type
   * with no case returns null.
   */
  public static android.view.animation.Animation createAnimation(unnamed.AnimationConfig config) {
    android.view.animation.Animation item = null;
    switch (config.getType()) {
      case ROTATE: {
        unnamed.TransitionConfig pair = (unnamed.TransitionConfig) config;
        unnamed.AnimationUtil.createRotateAnimation(pair.getLeft(), pair.getTop(), pair.getPivotX(), pair.getPivotY(), config.getStartTime());
        // no break: continues into the ROTATE3D case
      }
      case ROTATE3D: {
        unnamed.TransitionConfig pair = (unnamed.TransitionConfig) config;
        item = unnamed.AnimationUtil.createCustomAnimation(pair.getLeft(), pair.getTop(), pair.getRight(), pair.getBottom(), config.getStartTime());
        break;
      }
      case SCALE: {
        unnamed.PaddingConfig bounds = (unnamed.PaddingConfig) config;
        item = unnamed.AnimationUtil.createScaleAnimation(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom(), bounds.getStartTime());
        break;
      }
      case TRANSLATE: {
        unnamed.RelativeBounds bounds = (unnamed.RelativeBounds) config;
        item = unnamed.AnimationUtil.createTranslateAnimation(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), bounds.getStartTime());
        break;
      }
      case ALPHA: {
        unnamed.PositionConfig position = (unnamed.PositionConfig) config;
        item = unnamed.AnimationUtil.createAlphaAnimation(position.getOffsetX(), position.getOffsetY(), position.getStartTime());
        break;
      }
    }
    return item;
  }

  /**
   * Builds a fresh config of the same type with its direction fields set. A null base becomes a
   * TRANSLATE config with start time 300. Types other than ROTATE3D, TRANSLATE and ALPHA return
   * the base object itself.
   */
  public static unnamed.AnimationConfig prepareAnimation(unnamed.AnimationConfig base, boolean horizontal, boolean vertical, boolean reverse) {
    if (base == null) {
      base = createAnimationFor(unnamed.AnimationMode.TRANSLATE);
    }
    unnamed.AnimationConfig result = base;
    switch (result.getType()) {
      case ROTATE3D: {
        result = new unnamed.TransitionConfig();
        // If vertical, right gets half the screen width and the value is 90. Otherwise bottom gets
        // half the height and the value is 180. reverse flips the sign.
        if (vertical) {
          ((unnamed.TransitionConfig) result).setRight((float) (unnamed.AppEnvironment.clearProxySettings().getScreenWidth() / 2));
          if (horizontal) {
            ((unnamed.TransitionConfig) result).setLeft(reverse ? 90f : -90f);
          }
          else {
            ((unnamed.TransitionConfig) result).setTop(reverse ? -90f : 90f);
          }
          break;
        }
        ((unnamed.TransitionConfig) result).setBottom(unnamed.AppEnvironment.clearProxySettings().getScreenHeight() / 2);
        if (horizontal) {
          ((unnamed.TransitionConfig) result).setLeft(reverse ? 180f : -180f);
        }
        else {
          ((unnamed.TransitionConfig) result).setTop(reverse ? -180f : 180f);
        }
        break;
      }
      case TRANSLATE: {
        result = new unnamed.RelativeBounds();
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
        result = new unnamed.PositionConfig();
        if (horizontal) {
          ((unnamed.PositionConfig) result).setOffsetX(0.5f);
          ((unnamed.PositionConfig) result).setOffsetY(1f);
          break;
        }
        ((unnamed.PositionConfig) result).setOffsetX(1f);
        ((unnamed.PositionConfig) result).setOffsetY(0.5f);
        break;
      }
    }
    // The new object takes its type and start time from the base, so callers keep both.
    result.setType(base.getType());
    result.setStartTime(base.getStartTime());
    return result;
  }

  /**
   * Every config made here starts with a start time of 300.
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
