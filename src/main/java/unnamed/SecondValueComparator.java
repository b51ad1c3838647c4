/*
 * Orders int arrays ascending by their second element; each array must hold at least two values.
 */
package unnamed;

import java.util.Comparator;

final class SecondValueComparator implements Comparator
{
  public int compareSecond(int[] paramArrayOfInt1, int[] paramArrayOfInt2)
  {
    return paramArrayOfInt1[1] - paramArrayOfInt2[1];
  }

  @Override
  public int compare(Object lhs, Object rhs)
  {
    return compareSecond((int[])lhs,(int[])rhs);
  }
}
