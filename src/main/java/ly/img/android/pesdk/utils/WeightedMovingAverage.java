/*
 * Keeps at most one value-per-duration entry per integer priority and averages them weighted by
 * duration. add builds a copy of the sorted set and swaps it in only when the new entry is
 * accepted, so a rejected add changes nothing. Public methods are synchronized on the instance,
 * and divisions use DECIMAL32 precision.
 */
package ly.img.android.pesdk.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.TreeSet;

public class WeightedMovingAverage {
  private static final MathContext mathContext = MathContext.DECIMAL32;
  private TreeSet<WeightedEntry> entries = new TreeSet<>();

  private class WeightedEntry implements Comparable<WeightedEntry> {
    int priority;
    BigDecimal numerator;
    BigDecimal denominator;

    public WeightedEntry(long value, long duration, int priority) {
      this.priority = priority;
      this.numerator = new BigDecimal(value);
      this.denominator = new BigDecimal(duration);
    }

    @Override
    public int compareTo(WeightedEntry o) {
      // Ordering and equality go by priority alone, so the TreeSet holds one entry per priority
      // and iterates in ascending priority.
      return priority - o.priority;
    }

    /**
     * True only when o has the strictly higher ratio: this 1/2 against o 3/4 gives max 0.75, equal
     * to o's ratio only, so true.
     */
    public boolean isWorseThan(WeightedEntry o) {
      BigDecimal first = numerator.divide(denominator, mathContext);
      BigDecimal second = o.numerator.divide(o.denominator, mathContext);

      BigDecimal max = first.max(second);

      return max.equals(second) && !max.equals(first);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }

      WeightedEntry that = (WeightedEntry) o;

      return priority == that.priority;
    }

    @Override
    public int hashCode() {
      return priority;
    }
  }

  public WeightedMovingAverage() {
  }

  public synchronized BigDecimal computeAverage() {
    BigDecimal commonDenominator = BigDecimal.ZERO;
    BigDecimal averageNumerator = BigDecimal.ZERO;

    for (WeightedEntry entry : entries) {
      // Each value-per-duration ratio weighs by its duration. 1/2 and 3/4 give (1+3)/(2+4) = 2/3.
      // An empty set yields 0, and a zero total duration makes the division throw.
      averageNumerator = averageNumerator.add(entry.numerator);
      commonDenominator = commonDenominator.add(entry.denominator);
    }

    return entries.isEmpty() ? BigDecimal.ZERO : averageNumerator.divide(commonDenominator, mathContext);
  }

  /**
   * Compute the weighted moving average
   *
   * @return Returns the weighted moving average as float
   */
  public synchronized float getAverage() {
    return computeAverage().floatValue();
  }

  public synchronized void clear() {
    entries.clear();
  }

  public synchronized void add(int priority, long duration, long value) {
    WeightedEntry newValue = new WeightedEntry(value, duration, priority);
    ArrayList<WeightedEntry> removes = new ArrayList<>();
    TreeSet<WeightedEntry> newEntries = new TreeSet<>(entries);

    // Ascending order means an equal priority is met before any higher one, so an early return
    // leaves entries untouched; adding priority 1 at 3/4 over entries 1 at 1/2 and 3 at 2/2
    // replaces the first and drops the second.
    for (WeightedEntry entry : newEntries) {
      if (entry.priority > priority) {
        removes.add(entry);
      } else if (entry.priority == priority) {
        if (!entry.isWorseThan(newValue)) {
          return;
        }
        removes.add(entry);
      }
    }

    // Removal comes first because TreeSet.add ignores a new entry that compares equal to one
    // already kept.
    newEntries.removeAll(removes);
    newEntries.add(newValue);

    entries = newEntries;
  }
}
