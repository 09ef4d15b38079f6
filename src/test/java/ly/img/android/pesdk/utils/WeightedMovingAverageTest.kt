package ly.img.android.pesdk.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class WeightedMovingAverageTest {
  @Test
  fun averagesTheRatesWeightedByTheirDurations() {
    val average = WeightedMovingAverage()
    assertEquals(0f, average.average, 0f)
    // 1 per 2 and 3 per 4: (1 + 3) / (2 + 4).
    average.add(1, 2, 1)
    average.add(2, 4, 3)
    assertEquals(2f / 3f, average.average, 1e-6f)
    average.clear()
    assertEquals(0f, average.average, 0f)
  }

  @Test
  fun aNewEntryDropsLowerPrioritiesAndReplacesItsOwnOnlyWhenBetter() {
    val average = WeightedMovingAverage()
    average.add(1, 10, 10)
    average.add(2, 10, 30)
    // Priority 1 again, with a lower rate: ignored, and priority 2 stays.
    average.add(1, 10, 5)
    assertEquals(2f, average.average, 1e-6f)
    // Priority 1 with a higher rate replaces the old one and drops priority 2.
    average.add(1, 10, 25)
    assertEquals(2.5f, average.average, 1e-6f)
    average.add(2, 30, 30)
    assertEquals((25f + 30f) / 40f, average.average, 1e-6f)
  }
}
