/*
 * Shows candidates as pages of key cells sized to the view's width, with swipe and focus
 * navigation across pages. Pages are laid out on demand: layoutUntil passes this object as width
 * provider to FocusGeometry.layoutSegments, records where each page ends in pageStarts, and binds
 * a reused or new KeyController per candidate through layoutCell and bindCell. selectIndex moves
 * currentIndex and triggers that layout, and the paging callbacks all read pageStarts and
 * currentIndex. bindMenuContext must run before any layout, since it sets the template and base
 * text size, and it ends by dropping all pages and selecting page 0 through onUpdateFlags.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renlerix.voiceinput42shandian.R;

public class PagedCandidateView extends MenuArea implements SwipeListener, ScrollLayout, WidthProvider {
  /**
   * Key whose clones back every new cell; applySuperscript also writes its superscript settings
   * here so that getWidth can measure them.
   */
  protected Key template;
  protected Paint textPaint;
  /**
   * Scratch rectangle reused for every cell that layoutUntil lays out.
   */
  protected RectF cellBounds;
  // each entry is the candidate index at which that page ends
  protected java.util.List pageStarts;
  /**
   * Index of the shown page; it is -1 after resetLayout until a page is selected.
   */
  protected int currentIndex;
  protected android.view.GestureDetector gestureDetector;
  protected SwipeDetector gestureListener;
  /**
   * baseTextSize scaled by InputSettings.getCandidateTextSize() as a percentage, recomputed on
   * each layoutUntil.
   */
  protected int textSize;
  protected int baseTextSize;
  protected Paint indexPaint;
  /**
   * When set, each cell carries its 1-based position on the page, measured with indexPaint and
   * padded by indexLayout.
   */
  protected boolean indexEnabled;
  protected LayoutParams indexLayout;
  protected Appearance textStyle;
  /**
   * Measures the superscript description when no contact drawable exists.
   */
  protected Paint labelPaint;

  public PagedCandidateView(android.content.Context context, unnamed.InputView view, unnamed.TouchController controller) {
    super(context, view, controller);
    pageStarts = new java.util.ArrayList();
    cellBounds = new RectF();
    gestureListener = new SwipeDetector(this, true);
    gestureDetector = new android.view.GestureDetector(context, gestureListener);
  }

  protected boolean isPagingDisabled() {
    return !AppEnvironment.getInstance().isInputShown();
  }

  /**
   * Returning true turns on wrap-around paging, which lays out every page before one is selected.
   */
  protected boolean usesCircularPaging() {
    return false;
  }

  protected boolean shouldShowText() {
    return true;
  }

  /**
   * Only the candidate at index 1 with empty text gets the cloud drawable; every other case,
   * including null text, yields null.
   */
  protected android.graphics.drawable.Drawable getPlaceholderDrawable(String text, int index) {
    android.graphics.drawable.Drawable res = null;
    if (index == 1 && text != null && text.equals("")) {
      res = ResourceManager.getInstance().getCloudDrawable();
    }
    return res;
  }

  /**
   * Acts only when flag 1 is set: it rebuilds the index-number settings, drops all page layout and
   * selects page 0 with a page-change notice.
   */
  @Override
  public void onUpdateFlags(int flags) {
    if (BitUtil.hasFlag(flags, 1)) {
      // Index numbers need the input shown and a background skin to size their text; otherwise
      // they are switched off.
      if (AppEnvironment.getInstance().isInputShown() && textStyle != null) {
        indexEnabled = true;
        indexLayout = template.getIconSize();
        if (indexPaint == null) {
          indexPaint = PaintFactory.createDitheredPaint();
        }
        indexPaint.setTextSize(textStyle.getTextSize());
      }
      else {
        indexEnabled = false;
      }
      resetLayout();
      selectIndex(0, true);
    }
  }

  /**
   * Reuses the controller already stored at this candidate index, or else appends a new one. Pages
   * are laid out in order from candidate 0, so the controller list stays aligned with candidate
   * indices.
   */
  protected void layoutCell(int index, RectF rect) {
    unnamed.KeyController item;
    if (index < items.size()) {
      item = (unnamed.KeyController) items.get(index);
      item.resetState();
    }
    else {
      item = new unnamed.KeyController(context, this, menuSettings, focusHost);
      item.bindKeyData(template.clone());
      items.add(item);
    }
    bindCell(index, rect, item);
  }

  protected boolean isSuperscriptEnabled() {
    return false;
  }

  /**
   * Fills a cell's key for one candidate index: index number, superscript, label, backgrounds,
   * role and repeat mode. An empty slot, with no text and no placeholder, is cleared and given key
   * index -1.
   */
  protected void bindCell(int index, RectF rect, unnamed.KeyController controller) {
    Key key = controller.getKeyData();
    if (indexEnabled) {
      // Numbering is relative to the page start and the tenth cell shows as 0: index 13 on a page
      // starting at 4 gives 10, which is shown as 0.
      int port = index - getFirstIndex() + 1;
      key.setText(String.valueOf((port == 10 ? 0 : port)));
      key.setHasText(true);
    }
    String message = getCandidateText(index);
    int mode = getCandidateFlags(index);
    boolean special = isAccented(mode);
    boolean contact = isSpecialFlag(mode);
    key.setHasDescription(special || contact);
    // The superscript uses the contact drawable as icon background when one exists, and falls back
    // to the text superscript from applySuperscript otherwise.
    if (special || contact) {
      Appearance params = key.getIconSkin();
      if (params != null) {
        android.graphics.drawable.Drawable image = ResourceManager.getInstance().getContactDrawable();
        if (image != null) {
          params.setBackground(image);
        }
        else {
          params.setBackground(null);
          applySuperscript(key);
        }
      }
      else {
        applySuperscript(key);
      }
    }
    android.graphics.drawable.Drawable drawable = getPlaceholderDrawable(message, index);
    if (message == null && drawable == null) {
      key.setLabel((String) null);
      for (Appearance skin : key.getSkins()) {
        if (skin != null) {
          skin.setBackground(null);
        }
      }
      controller.setKeyIndex(-1);
      key.setRole(KeyRole.NORMAL);
      key.setRepeatMode(RepeatMode.LABEL);
    }
    else {
      key.setLabel(message);
      for (Appearance skin : key.getSkins()) {
        if (skin != null) {
          skin.setBackground(drawable);
          skin.setTextSize(textSize, false);
        }
      }
      controller.setKeyIndex(index);
      KeyRole code = getDefaultType();
      String name = null;
      // Special-flag candidates get key name F110 and the NORMAL role; all others clear the key
      // name and take getDefaultType.
      if (contact) {
        name = "F110";
        code = KeyRole.NORMAL;
      }
      for (KeyAction action : key.getActions()) {
        if (action != null) {
          action.setKeyName(name);
        }
      }
      key.setRole(code);
      if (drawable != null) {
        key.setRepeatMode(RepeatMode.LABEL);
      }
      else {
        key.setRepeatMode(RepeatMode.NORMAL);
      }
      controller.setLoopEnabled(shouldShowText());
      controller.setSelected(isSuperscriptEnabled());
    }
    controller.updateBounds(rect);
  }

  protected boolean isAutoAdvance() {
    return true;
  }

  protected KeyRole getDefaultType() {
    return KeyRole.CANDIDATE;
  }

  /**
   * Circular mode lays out every page first and wraps out-of-range positions, so -1 goes to the
   * last page and pageStarts.size() goes to page 0. Linear mode takes the position as given and
   * lays out pages up to it; if that page could not be recorded, getFirstIndex returns -1 for it.
   */
  protected void selectIndex(int position, boolean scroll) {
    if (usesCircularPaging()) {
      if (pageStarts.isEmpty()) {
        fillPages();
      }
      if (position < 0) {
        currentIndex = pageStarts.size() - 1;
      }
      else if (position >= pageStarts.size()) {
        currentIndex = 0;
      }
      else {
        currentIndex = position;
      }
    }
    else {
      currentIndex = position;
      layoutUntil(position);
    }
    if (scroll) {
      ((ScrollListener) areaView).onPageChanged(currentIndex);
    }
    if (isAutoAdvance()) {
      isPressed();
    }
    areaView.invalidate();
  }

  @Override
  public void bindMenuContext(LayoutGroup context, StateListenerAware observer) {
    // textStyle and baseTextSize must be in place before onUpdateFlags(1), because it sizes the
    // index numbers and lays out page 0.
    template = context.getAnchor();
    template.setRole(getDefaultType());
    super.bindMenuContext(context, observer);
    textPaint = PaintFactory.getCachedPaint();
    textStyle = template.getBackgroundSkin();
    baseTextSize = template.getCurrentSkin().getTextSize();
    onUpdateFlags(1);
  }

  /**
   * Builds a text superscript sized from the contact_tel dimensions and applies it to the key when
   * one is given, and always to the template, so later width measurements see the same description
   * and padding.
   */
  protected void applySuperscript(Key key) {
    Appearance config = new Appearance();
    config.setTextSize((int) context.getResources().getDimension(R.dimen.contact_tel_size), false);
    config.setLineSpacing(template.getCurrentSkin().getLineSpacing());
    LayoutParams layout = new LayoutParams();
    Rect textMargin = new Rect();
    textMargin.left = (int) context.getResources().getDimension(R.dimen.contact_tel_rect);
    textMargin.right = (int) context.getResources().getDimension(R.dimen.contact_tel_rect);
    textMargin.top = (int) context.getResources().getDimension(R.dimen.contact_tel_rect);
    layout.setPadding(textMargin);
    if (key != null) {
      key.setIconSkin(config);
      key.setLabelSize(layout);
      key.setDescription(context.getString(R.string.word_contact_superscript_text));
      key.setImageAlign(KeyImageAlignment.RIGHT);
    }
    template.setImageAlign(KeyImageAlignment.RIGHT);
    template.setIconSkin(config);
    template.setLabelSize(layout);
    template.setDescription(context.getString(R.string.word_contact_superscript_text));
  }

  @Override
  public void onArrowStateChanged(boolean enabled, boolean positive, int index) {

  }

  @Override
  protected void initLayout() {
    ((ScrollListener) areaView).setLayout(this);
    areaView.layoutView(menuContext.getEndBackground(), menuContext.getLayoutParams());
  }

  /**
   * The gesture detector sees the event first; the base class handles it only when no gesture
   * consumed it.
   */
  @Override
  public boolean handleMotion(android.view.MotionEvent event) {
    boolean result = false;
    if (gestureDetector != null) {
      result = gestureDetector.onTouchEvent(event);
    }
    if (!result) {
      result = super.handleMotion(event);
    }
    return result;
  }

  /**
   * Left and right swipes lay out the children again and send a command to the menu settings;
   * other directions return false.
   */
  @Override
  public boolean onSwipe(Direction direction) {
    boolean result = true;
    switch (direction) {
      case LEFT: {
        layoutChildren();
        menuSettings.handleCommand(-1013, 11);
        break;
      }
      case RIGHT: {
        layoutChildren();
        menuSettings.handleCommand(-1012, 11);
        break;
      }
      default: {
        result = false;
      }
    }
    return result;
  }

  /**
   * First candidate index of the current page; getLastIndex gives the exclusive end. Both are -1
   * when the page is not laid out.
   */
  @Override
  public int getFirstIndex() {
    return getPageStart(currentIndex);
  }

  @Override
  public int getLastIndex() {
    return getPageEnd(currentIndex);
  }

  protected int getMaxCandidates() {
    // A page holds at most 10 candidates on a phone and 12 otherwise, whatever width remains.
    return ThemeManager.getInstance().isAndroidPhone() ? 10 : 12;
  }

  /**
   * Fills in a missing width or height of the override size. Width comes from the start
   * background's intrinsic width, or is set to 1 when there is no background but a nonzero
   * max-lines value. Height is the view height minus its top and bottom margins.
   */
  @Override
  public LayoutParams getItemRect(int item) {
    LayoutParams layout = menuContext.getOverrideSize();
    Appearance style = menuContext.getStartBackground();
    if (style != null && layout != null) {
      if (layout.getWidth() <= 0) {
        if (style.getBackground() != null) {
          layout.setWidth(style.getBackground().getIntrinsicWidth());
        }
        else if (style.getMaxLines() != 0) {
          layout.setWidth(1f);
        }
      }
      if (layout.getHeight() <= 0) {
        LayoutParams outer = getLayout();
        Rect padding = outer.getMargin();
        layout.setHeight(outer.getHeight() - padding.top - padding.bottom);
      }
    }
    return layout;
  }

  /**
   * Moves focus in a direction. Without bounds, the first cell of the page is pressed. With
   * bounds, the cell under their centre is found, and focus moves one cell left or right, flipping
   * pages at the edges. Up and down go to the nearest item, or flip the page and hand a rect past
   * the edge to the base class. A centre outside this view goes straight to the base class.
   */
  @Override
  public boolean onHit(Direction direction, RectF bounds) {
    boolean result = true;
    int begin = getFirstIndex();
    int end = getLastIndex();
    if (items.size() == 0 || begin < 0 || end < 0) {
      result = false;
    }
    else {
      if (bounds == null) {
        ((unnamed.KeyController) items.get(begin)).isPressed();
        focusHost.setPressedView(this);
      }
      else {
        float left = bounds.centerX();
        float top = bounds.centerY();
        LayoutParams layout = getLayout();
        // The view's layout is tested with the centre shifted by the view offset, while the cells
        // below are tested with the centre as given.
        if (FocusGeometry.containsPoint(layout, (int) (layout.getOffsetX() + left), (int) (layout.getOffsetY() + top))) {
          int offset = -1;
          for (int index = begin; index < end; index++) {
            unnamed.KeyController item = (unnamed.KeyController) items.get(index);
            if (item.isTouchable() && FocusGeometry.containsPoint(item.getLayoutParams(), (int) left, (int) top)) {
              offset = index;
              break;
            }
          }
          if (offset >= 0) {
            if (direction == Direction.LEFT) {
              offset--;
              // Page ends are contiguous, so begin - 1 is the last candidate of the previous page,
              // which setLooping has just shown.
              if (offset < begin) {
                if (!setLooping(true)) {
                  result = false;
                }
                else {
                  ((unnamed.KeyController) items.get(offset)).isPressed();
                }
              }
              else {
                ((unnamed.KeyController) items.get(offset)).isPressed();
              }
              if (result) {
                focusHost.setPressedView(this);
              }
            }
            else if (direction == Direction.RIGHT) {
              offset++;
              // Likewise, end is the first candidate of the next page, which setScrollable has
              // just shown.
              if (offset >= end) {
                if (!setScrollable(true)) {
                  result = false;
                }
                else {
                  ((unnamed.KeyController) items.get(offset)).isPressed();
                }
              }
              else {
                ((unnamed.KeyController) items.get(offset)).isPressed();
              }
              if (result) {
                focusHost.setPressedView(this);
              }
            }
            else {
              TouchTarget target = findNearestItem(direction, bounds);
              if (target != null) {
                if (target.isPressed()) {
                  focusHost.setPressedView(this);
                  result = true;
                }
                else {
                  result = false;
                }
              }
              else if (direction == Direction.UP) {
                // With no nearer item above, this shows the previous page and lets the base class
                // search from a rect starting at this view's bottom edge, in the current cell's
                // column.
                if (!setLooping(false)) {
                  result = false;
                }
                else {
                  unnamed.KeyController item = (unnamed.KeyController) items.get(offset);
                  RectF rect = new RectF();
                  rect.left = item.getLayoutParams().getOffsetX();
                  rect.right = rect.left + item.getLayoutParams().getWidth();
                  rect.top = (float) (getLayout().getHeight());
                  rect.bottom = rect.top + item.getLayoutParams().getHeight();
                  result = super.onHit(direction, rect);
                }
              }
              else if (direction == Direction.DOWN) {
                // Mirror of the upward case: next page, with the rect ending at the top edge.
                if (!setScrollable(false)) {
                  result = false;
                }
                else {
                  unnamed.KeyController item = (unnamed.KeyController) items.get(offset);
                  RectF rect = new RectF();
                  rect.left = item.getLayoutParams().getOffsetX();
                  rect.right = rect.left + item.getLayoutParams().getWidth();
                  rect.bottom = (float) (0);
                  rect.top = rect.bottom - item.getLayoutParams().getHeight();
                  result = super.onHit(direction, rect);
                }
              }
              else {
                result = false;
              }
            }
          }
          else {
            result = false;
          }
        }
        else {
          result = super.onHit(direction, bounds);
        }
      }
    }
    return result;
  }

  /**
   * Advances to the next page without a page-change notice and tells the area view a scroll
   * started; returns false when canScrollBack is false.
   */
  @Override
  public boolean setScrollable(boolean animate) {
    boolean result = false;
    if (canScrollBack()) {
      selectIndex(++currentIndex, false);
      ((ScrollListener) areaView).onScrollStart(animate, currentIndex);
      result = true;
    }
    return result;
  }

  @Override
  public int getItemCount() {
    return getPageOffset(currentIndex);
  }

  @Override
  public int getRowCount() {
    return menuSettings.getKeyCount();
  }

  @Override
  public int getPageOffset(int position) {
    return 1;
  }

  /**
   * Number of candidates on the current page; position is not used.
   */
  @Override
  public int getItemOffset(int position) {
    return getScrollPosition(position, currentIndex);
  }

  /**
   * Size of a page, taken from consecutive ends: with pageStarts [7, 15], page 0 holds 7 and page
   * 1 holds 8. An out-of-range page gives 0.
   */
  @Override
  public int getScrollPosition(int position, int previous) {
    int result = 0;
    if (previous >= 0 && previous < pageStarts.size()) {
      if (previous > 0) {
        result = ((Integer) pageStarts.get(previous)).intValue() - ((Integer) pageStarts.get(previous - 1)).intValue();
      }
      else {
        result = ((Integer) pageStarts.get(previous)).intValue();
      }
    }
    return result;
  }

  @Override
  public int getPageStart(int index) {
    int result = -1;
    if (index >= 0 && pageStarts.size() != 0 && index < pageStarts.size()) {
      if (index == 0) {
        result = 0;
      }
      else {
        result = ((Integer) pageStarts.get(index - 1)).intValue();
      }
    }
    return result;
  }

  /**
   * Widths are measured while a page is laid out, before it is recorded, so the page being laid
   * out starts at the last recorded end (0 for the first page).
   */
  protected int getLayoutPageStart() {
    return pageStarts.isEmpty() ? 0 : getPageEnd(pageStarts.size() - 1);
  }

  @Override
  public int getPageEnd(int index) {
    int result = -1;
    if (index >= 0 && pageStarts.size() != 0 && index < pageStarts.size()) {
      result = ((Integer) pageStarts.get(index)).intValue();
    }
    return result;
  }

  /**
   * True when a previous page exists, or on page 0 when wrap-around paging has another page to go
   * to.
   */
  @Override
  public boolean canScrollForward() {
    return currentIndex > 0
        || currentIndex == 0 && usesCircularPaging() && pageStarts.size() > 1;
  }

  /**
   * Steps back one page, wrapping in circular mode through selectIndex, and tells the area view a
   * scroll ended.
   */
  @Override
  public boolean setLooping(boolean animate) {
    boolean result = false;
    if (canScrollForward()) {
      selectIndex(--currentIndex, false);
      ((ScrollListener) areaView).onScrollEnd(animate, currentIndex);
      result = true;
    }
    return result;
  }

  /**
   * The page shown when the view is bound comes in with the horizontal flip.
   */
  @Override
  public boolean isForward() {
    return true;
  }

  @Override
  public int getCurrentPage() {
    return currentIndex;
  }

  /**
   * With more than one page, circular mode can always advance. Linear mode needs the current page
   * laid out and its end below the candidate count. At the count, hasCandidateAt is asked about
   * that index and the count is read again, so any growth during that call opens a next page.
   */
  @Override
  public boolean canScrollBack() {
    boolean result = false;
    if (currentIndex >= 0) {
      if (usesCircularPaging()) {
        result = pageStarts.size() > 1;
      }
      else {
        if (pageStarts.size() > currentIndex) {
          int count = getRowCount();
          int last = ((Integer) pageStarts.get(currentIndex)).intValue();
          if (last < count) {
            result = true;
          }
          else {
            if (hasCandidateAt(count)) {
              result = last < getRowCount();
            }
          }
        }
      }
    }
    return result;
  }

  @Override
  public Appearance getItemLayout(int item) {
    return menuContext.getStartBackground();
  }

  protected boolean hasCandidateAt(int index) {
    return menuSettings.isKeyVisible(index);
  }

  /**
   * Stops any scroll in progress and forgets all pages; the controllers in items are kept and
   * reused by layoutCell.
   */
  public void resetLayout() {
    onDetach();
    ((ScrollListener) areaView).onScrollCancel();
    ((ScrollListener) areaView).onScrollFinished();
    pageStarts.clear();
    currentIndex = -1;
  }

  @Override
  protected void createArea() {
    areaView = new com.iflytek.inputmethod.newui.view.display.impl.PageAreaView(context);
  }

  @Override
  protected void createAnimator() {
  }

  // Lays out pages up to and including the given page, recording where each page ends.
  protected boolean layoutUntil(int pages) {
    boolean result = false;
    if (pages < pageStarts.size()) {
      result = true;
    }
    else if (menuContext == null || menuSettings == null || template == null) {
      result = false;
    }
    else {
      LayoutParams layout = menuContext.getLayoutParams();
      float full = layout.getWidth();
      Rect margin = layout.getMargin();
      full -= margin.left + margin.right;
      // With no usable width or no candidates, no page is recorded and the method returns false.
      if (full <= 0 || getRowCount() == 0) {
        result = false;
      }
      else {
        // For example, base 40 at a setting of 75 gives 30.
        textSize = (int) (baseTextSize * InputSettings.getCandidateTextSize() / 100.0f);
        textPaint.setTextSize(textSize);
        int index = pageStarts.size();
        LayoutParams layoutParams = template.getLayoutParams();
        float topPadding = layoutParams.getPadding().left;
        float bottomPadding = layoutParams.getPadding().right;
        float verticalSpace = layoutParams.getMaxWidth();
        float horizontalSpace = verticalSpace;
        // Horizontal spacing is widened by 1.2 only while the input is not shown.
        if (isPagingDisabled()) {
          horizontalSpace *= 1.2f;
        }
        float verticalPadding = layoutParams.getMargin().left;
        float horizontalPadding = layoutParams.getMargin().right;
        // Width of getItemRect(0), subtracted from each page's leftover space.
        LayoutParams superscriptRect = getItemRect(0);
        float superscriptSpace = 0;
        if (superscriptRect != null) {
          superscriptSpace = superscriptRect.getWidth();
        }
        while (index <= pages) {
          int startIndex;
          if (index > 0) {
            startIndex = ((Integer) pageStarts.get(index - 1)).intValue();
          }
          else {
            startIndex = 0;
          }
          // Gives the left and right edges of each candidate that fits from startIndex, as
          // consecutive pairs.
          float[] positions = FocusGeometry.layoutSegments(this, startIndex, full, horizontalSpace, verticalSpace, topPadding, bottomPadding, verticalPadding, horizontalPadding, superscriptSpace);
          int count = Math.min(positions.length / 2, getMaxCandidates());
          // Nothing fits, so the loop stops; result stays true even though the requested page was
          // not recorded.
          if (count <= 0) {
            break;
          }
          else {
            int end = count + startIndex;
            pageStarts.add(Integer.valueOf(end));
            // Leftover width after the last cell, as a fraction of the full width. It is spread
            // evenly when under 0.3 or when more candidates follow; a last page with more slack
            // stays packed. For example, full 1000, last right edge 700, bottomPadding 20, no
            // superscript and 7 cells give a leftover of 280, a fraction of 0.28 and a step of 40.
            float advance = (full - positions[2 * count - 1] - bottomPadding - superscriptSpace) / full;
            float step;
            if (advance < 0.3f || end < getRowCount()) {
              step = (full - positions[2 * count - 1] - bottomPadding - superscriptSpace) / count;
            }
            else {
              step = 0f;
            }

            float offset = margin.left;
            // Each cell shifts right by step times its position and widens by one step, so in that
            // example cell j spans positions[2j] + margin.left + 40j to positions[2j+1] +
            // margin.left + 40(j+1).
            for (int j = 0; j < count; j++) {
              cellBounds.top = margin.top;
              cellBounds.bottom = layout.getHeight() - margin.bottom;
              cellBounds.left = positions[2 * j] + offset;
              offset += step;
              cellBounds.right = positions[2 * j + 1] + offset;
              layoutCell(startIndex + j, cellBounds);
            }
            index++;
          }
        }
        result = true;
      }
    }
    return result;
  }

  /**
   * Width a candidate needs while its page is laid out: index number, then superscript icon or
   * description, then placeholder image or text. A candidate with neither text nor placeholder
   * measures 0, dropping any index width already added.
   */
  @Override
  public float getWidth(int index) {
    float candidate = 0f;
    if (indexEnabled) {
      int port = index - getLayoutPageStart() + 1;
      candidate = indexPaint.measureText(String.valueOf((port == 10 ? 0 : port))) + indexLayout.getPadding().left + indexLayout.getPadding().right + indexLayout.getMargin().left + indexLayout.getMargin().right;
    }
    String code = getCandidateText(index);
    int flags = getCandidateFlags(index);
    boolean special = isAccented(flags);
    boolean contact = isSpecialFlag(flags);
    if (special || contact) {
      Appearance icon = template.getIconSkin();
      // A missing icon skin or description is built first by applySuperscript, so the template has
      // something to measure.
      if (icon == null) {
        applySuperscript(null);
        icon = template.getIconSkin();
      }
      android.graphics.drawable.Drawable image = ResourceManager.getInstance().getContactDrawable();
      icon.setBackground(image);
      LayoutParams layout = template.getLabelSize();
      if (image != null) {
        candidate += image.getIntrinsicWidth();
      }
      else {
        if (template.getDescription() == null) {
          applySuperscript(null);
          icon = template.getIconSkin();
        }
        if (labelPaint == null) {
          labelPaint = PaintFactory.createDitheredPaint();
        }
        labelPaint.setTextSize(icon.getTextSize());
        candidate += labelPaint.measureText(template.getDescription());
      }
      candidate += layout.getPadding().left + layout.getPadding().right + layout.getMargin().left + layout.getMargin().right;
    }
    android.graphics.drawable.Drawable drawable = getPlaceholderDrawable(code, index);
    if (drawable != null) {
      candidate += drawable.getIntrinsicWidth();
    }
    else {
      if (code != null) {
        candidate += textPaint.measureText(code);
      }
      else {
        candidate = 0f;
      }
    }
    return candidate;
  }

  protected boolean isAccented(int flags) {
    return (flags & 1) == 1;
  }

  /**
   * True only for that exact flag value, with no masking.
   */
  protected boolean isSpecialFlag(int flags) {
    return flags == 2097153;
  }

  /**
   * Returns 0 for a negative index, or for one still at or past the count after hasCandidateAt is
   * asked and the count is read again.
   */
  protected int getCandidateFlags(int index) {
    int flags = 0;
    if (index >= 0) {
      if (index >= getRowCount()) {
        hasCandidateAt(getRowCount());
      }
      if (index < getRowCount()) {
        flags = menuSettings.getKeyCode(index);
      }
    }
    return flags;
  }

  /**
   * Uses the same bounds rule as getCandidateFlags and gives null outside the range.
   */
  protected String getCandidateText(int index) {
    String text = null;
    if (index >= 0) {
      if (index >= getRowCount()) {
        hasCandidateAt(getRowCount());
      }
      if (index < getRowCount()) {
        text = menuSettings.getKeyText(index);
      }
    }
    return text;
  }

  /**
   * Lays out page 0, then 1, 2 and so on, until the last recorded end reaches the candidate count,
   * so wrap-around paging knows which page is last.
   */
  protected void fillPages() {
    if (getRowCount() > 0) {
      int last = 0;
      while (pageStarts.isEmpty() || ((Integer) pageStarts.get(pageStarts.size() - 1)).intValue() < getRowCount()) {
        layoutUntil(last++);
      }
    }
  }

}
