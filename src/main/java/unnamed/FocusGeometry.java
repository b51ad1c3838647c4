/*
 * Geometry helpers for moving focus between touch targets and laying out rows. They test whether a
 * point is inside an item and measure a point's distance to an item. They also choose between the
 * focused target and a new candidate for a direction, and split a length into item segments.
 * pickBestCandidate compares the edges nearest the direction of travel. When those edges tie, it
 * defers to pickBestCandidateAlt, which prefers more overlap with the render rectangle.
 */
package unnamed;

import android.graphics.RectF;

// 焦点框相关的坐标计算
public class FocusGeometry {

	// 获取有效的焦点渲染目标
	public static TouchTarget pickBestCandidate(Direction direction, RectF rendRect, TouchTarget currentFocus, TouchTarget currCandidate) {
		// Without a current focus the candidate wins. If the candidate is null or the same object,
		// the current focus is returned unchanged. Otherwise the pair is compared on the edge that
		// faces the direction of travel.
		TouchTarget candidate = currentFocus;
		if (currentFocus == null) {
			candidate = currCandidate;
		} else if (currCandidate != null && currentFocus != currCandidate) {
			candidate = currentFocus;

			LayoutParams focusLayoutParam = currentFocus.getLayout();
			LayoutParams candidateLayoutParam = currCandidate.getLayout();

			switch (direction) {
			// LEFT keeps the target whose right edge is further right. Example: focus x=100, w=50
			// (right edge 150) beats candidate x=120, w=20 (right edge 140).
			case LEFT:
				if (focusLayoutParam.getOffsetX() + focusLayoutParam.getWidth() > candidateLayoutParam.getOffsetX() + candidateLayoutParam.getWidth()) {
					candidate = currentFocus;
				} else if (focusLayoutParam.getOffsetX() + focusLayoutParam.getWidth() == candidateLayoutParam.getOffsetX() + candidateLayoutParam.getWidth()) {
					candidate = pickBestCandidateAlt(direction, rendRect, currentFocus, currCandidate);
				} else {
					candidate = currCandidate;
				}
				break;
			// DOWN keeps the smaller top offset and RIGHT keeps the smaller left offset. UP keeps
			// the larger bottom edge. Equal edges fall through to the overlap comparison.
			case DOWN:
				if (focusLayoutParam.getOffsetY() < candidateLayoutParam.getOffsetY()) {
					candidate = currentFocus;
				} else if (focusLayoutParam.getOffsetY() == candidateLayoutParam.getOffsetY()) {
					candidate = pickBestCandidateAlt(direction, rendRect, currentFocus, currCandidate);
				} else {
					candidate = currCandidate;
				}
				break;
			case UP:
				if (focusLayoutParam.getOffsetY() + focusLayoutParam.getHeight() > candidateLayoutParam.getOffsetY() + candidateLayoutParam.getHeight()) {
					candidate = currentFocus;
				} else if (focusLayoutParam.getOffsetY() + focusLayoutParam.getHeight() == candidateLayoutParam.getOffsetY() + candidateLayoutParam.getHeight()) {
					candidate = pickBestCandidateAlt(direction, rendRect, currentFocus, currCandidate);
				} else {
					candidate = currCandidate;
				}
				break;
			case RIGHT:
				if (focusLayoutParam.getOffsetX() < candidateLayoutParam.getOffsetX()) {
					candidate = currentFocus;
				} else if (focusLayoutParam.getOffsetX() == candidateLayoutParam.getOffsetX()) {
					candidate = pickBestCandidateAlt(direction, rendRect, currentFocus, currCandidate);
				} else {
					candidate = currCandidate;
				}
				break;
			default:
				// Any other direction, such as CENTER, yields no target at all.
				candidate = null;
				break;
			}
		}
		return candidate;
	}

	/**
	 * Uses a half-open box, so the left and top edges count as hits and the right and bottom do
	 * not. Example: offset 0, width 10 gives a hit at x=0 but none at x=10. A null param is never
	 * a hit.
	 */
	public static boolean containsPoint(LayoutParams param, float x, float y) {
		boolean hit = false;
		if (param != null) {
			float offsetX = param.getOffsetX();
			float offsetY = param.getOffsetY();
			float width = param.getWidth();
			float height = param.getHeight();

			float boundsLeft = offsetX;
			float boundsRight = offsetX + width;
			float boundsTop = offsetY;
			float boundsBottom = offsetY + height;

			if (x >= boundsLeft && x < boundsRight && y >= boundsTop && y < boundsBottom) {
				hit = true;
			}
		}
		return hit;
	}

	// 水平方向或者垂直方向上的item尺寸计算
	// 其中对于第一个Item的尺寸计算会多一个值，因此还需要给定该值
	public static float[] layoutSegments(WidthProvider provider, int rowIndex, float limit, float firstMin, float minLength, float start, float gap, float minSpanStart, float minSpanEnd, float starterOffset) {

		// Walks provider widths from rowIndex and returns flattened start/end pairs. Each positive
		// width gets span = width + minSpanStart + minSpanEnd, raised to firstMin for the first
		// row or minLength for later rows. The next offset is starterOffset + spanEnd + gap.
		int firstIndex = rowIndex;
		float currentOffset = 0.0F + starterOffset;
		float[] segments = new float[20];
		int argIndex = 0;
		boolean running = true;
		// Stops at the first non-positive width, or when a span plus its trailing gap would pass
		// limit. That span is dropped. Example: start=0, starterOffset=0, gap=4, padding 2+2,
		// firstMin=20, widths 10, 20, 0. This gives [0,20, 24,48].
		while (running && (currentOffset + start) < limit) {
			float weight = provider.getWidth(rowIndex);
			if (weight > 0.0F) {
				float span = weight + (minSpanStart + minSpanEnd);
				if ((rowIndex == firstIndex ? firstMin : minLength) > span) {
					span = (rowIndex == firstIndex ? firstMin : minLength);
				}
				float spanStart = currentOffset + start;
				float spanEnd = spanStart + span;
				currentOffset = starterOffset + (spanEnd + gap);
				if (currentOffset <= limit) {
					// Pairs are always written at an even index and the capacity grows in steps of
					// 20, so both halves of a pair always fit once this check passes.
					if (argIndex >= segments.length) {
						float[] widened = new float[segments.length + 20];
						System.arraycopy(segments, 0, widened, 0, segments.length);
						segments = widened;
					}
					segments[argIndex] = spanStart;
					segments[(argIndex += 1)] = spanEnd;
					argIndex++;
				} else {
					running = false;
				}
			} else {
				running = false;
			}
			rowIndex++;
		}
		float[] resolved;
		// If no pair fits, one full-width segment is returned, from start + starterOffset to limit
		// - starterOffset - gap.
		if (argIndex < 2) {
			currentOffset = 0.0F + start;
			currentOffset += starterOffset;
			resolved = new float[] { currentOffset, limit - starterOffset - gap };
		} else {
			resolved = new float[argIndex];
			System.arraycopy(segments, 0, resolved, 0, argIndex);
		}
		return resolved;
	}

	/**
	 * Squared distance from the point to the item's centre, skipping the square root while keeping
	 * the same ordering. Example: box 0..10 by 0..10 and point (8,5) give 9. A null param gives
	 * Float.MAX_VALUE.
	 */
	public static float distanceSquaredToCenter(LayoutParams param, float x, float y) {
		float distance = Float.MAX_VALUE;
		if (param != null) {
			float offsetX = param.getOffsetX();
			float offsetY = param.getOffsetY();
			float width = param.getWidth();
			float height = param.getHeight();
			float boundsLeft = offsetX;
			float boundsRight = offsetX + width;
			float boundsTop = offsetY;
			float boundsBottom = offsetY + height;

			float centerX = (boundsLeft + boundsRight) / 2.0F;
			float centerY = (boundsTop + boundsBottom) / 2.0F;
			float deltaX = centerX - x;
			float deltaY = centerY - y;
			distance = deltaX * deltaX + deltaY * deltaY;
		}
		return distance;
	}

	/**
	 * Tie-breaker for equal facing edges. A null or CENTER direction returns null.
	 */
	public static TouchTarget pickBestCandidateAlt(Direction direction, RectF rendRect, TouchTarget currentFocus, TouchTarget currCandidate) {
		TouchTarget candidate = currentFocus;
		// 同边的情况，重叠比例较大的更优
		if (direction != null && direction != Direction.CENTER) {
			if (currentFocus == null) {
				candidate = currCandidate;
			} else if (currCandidate != null && currentFocus != currCandidate) {
				candidate = currentFocus;

				LayoutParams focusLayoutParam = currentFocus.getLayout();
				LayoutParams candidateLayoutParam = currCandidate.getLayout();
				float focusDistance = 0;
				float candidateDistance = 0;
				// Moving vertically compares horizontal overlap, scaled by the smaller of the item
				// width and the rectangle width. Example: rect 0..100, focus x=80, w=40 gives
				// 20/40 = 0.5. Candidate x=10, w=30 gives 30/30 = 1, so the candidate wins.
				if (direction == Direction.UP || direction == Direction.DOWN) {
					// 计算该项占用总宽度的百分比
					focusDistance = overlapLength(focusLayoutParam, rendRect, true) / Math.min(focusLayoutParam.getWidth(), rendRect.width());
					candidateDistance = overlapLength(candidateLayoutParam, rendRect, true) / Math.min(candidateLayoutParam.getWidth(), rendRect.width());
				} else {
					// 计算该项占用总高度的百分比
					focusDistance = overlapLength(focusLayoutParam, rendRect, false) / Math.min(focusLayoutParam.getHeight(), rendRect.height());
					candidateDistance = overlapLength(candidateLayoutParam, rendRect, false) / Math.min(candidateLayoutParam.getHeight(), rendRect.height());
				}

				// Equal ratios keep the current focus.
				if (focusDistance - candidateDistance >= 0) {
					candidate = currentFocus;
				} else {
					candidate = currCandidate;
				}
			}
		} else {
			candidate = null;
		}
		return candidate;
	}

	// 计算item与区域在水平或垂直方向上的重叠长度
	private static float overlapLength(LayoutParams param, RectF rendRect, boolean horizontal) {
		// Gives the length of the intersection along one axis. Disjoint ranges give a negative
		// value equal to minus the gap.
		float distance = 0F;
		if (horizontal) {
			float boundsLeft = Math.max(param.getOffsetX(), rendRect.left);
			float boundsRight = Math.min(param.getOffsetX() + param.getWidth(), rendRect.right);
			distance = boundsRight - boundsLeft;
		} else {
			float boundsTop = Math.max(param.getOffsetY(), rendRect.top);
			float boundsBottom = Math.min(param.getOffsetY() + param.getHeight(), rendRect.bottom);
			distance = boundsBottom - boundsTop;
		}
		return distance;
	}

	/**
	 * When x lies strictly between the side edges, measures to the nearer top or bottom edge, even
	 * for a point inside the box. When only y lies between the top and bottom edges, it measures
	 * to the nearer side edge. A null param gives Float.MAX_VALUE.
	 */
	public static float distanceToRect(LayoutParams param, float x, float y) {
		float distance = Float.MAX_VALUE;
		if (param != null) {
			float offsetX = param.getOffsetX();
			float offsetY = param.getOffsetY();
			float width = param.getWidth();
			float height = param.getHeight();
			float boundsLeft = offsetX;
			float boundsRight = offsetX + width;
			float boundsTop = offsetY;
			float boundsBottom = offsetY + height;
			float minDeltaX, minDeltaY;
			if (boundsLeft < x && x < boundsRight) {
				minDeltaY = Math.abs(boundsTop - y);
				minDeltaX = Math.abs(boundsBottom - y);
				distance = Math.min(minDeltaY, minDeltaX);
			} else if (boundsTop < y && y < boundsBottom) {
				minDeltaX = Math.abs(boundsLeft - x);
				minDeltaY = Math.abs(boundsRight - x);
				distance = Math.min(minDeltaX, minDeltaY);
			} else {
				// Outside both spans the result is the straight distance to the nearest corner.
				// Example: box 0..10 and point (15,14) give sqrt(5²+4²) ≈ 6.4.
				minDeltaX = Math.min(Math.abs(boundsLeft - x), Math.abs(boundsRight - x));
				minDeltaY = Math.min(Math.abs(boundsTop - y), Math.abs(boundsBottom - y));
				// 到最近角点的直线距离
				distance = (float) Math.sqrt(Math.pow(minDeltaX, 2) + Math.pow(minDeltaY, 2));
			}
		}
		return distance;
	}

}
