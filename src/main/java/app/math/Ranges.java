/*
 * Holds a shared empty-range constant and alignToStep, which pulls klass onto the grid of values
 * num + k * grid.
 */
package app.math;

import app.math.range.EmptyRanges;

public abstract class Ranges {
  public static final EmptyRanges EMPTY = new EmptyRanges(0);


  // Last value reached when stepping from num towards klass by grid.
  public static final int alignToStep(int num, int klass, int grid) {
    if (grid > 0) {
      // Example num=0, klass=10, grid=3: value=1, num%3=0, offset=1, result 9, the last of
      // 0,3,6,9. The + grid corrections keep remainders non-negative for negative inputs.
      if (num < klass) {
        var value = (klass % grid);

        if (value < 0) {
          value += grid;
        }

        var offset = ((value - (((num % grid) < 0)
                        ? (num % grid + grid)
                        : (num % grid))) % grid);
        klass -= (offset < 0) ? (offset + grid) : offset;
      }
    }
    else {
      if (grid >= 0) {
        throw new IllegalArgumentException("Step is zero.");
      }

      // Negative steps mirror this: num=10, klass=0, grid=-3 gives value=1, offset=1, result 1,
      // the last of 10,7,4,1. Otherwise klass returns unchanged.
      if (num > klass) {
        var value = (num % (-grid));

        if (value < 0) {
          value += (-grid);
        }

        var offset = ((value - (((klass % (-grid)) < 0)
                        ? ((klass % (-grid)) + (-grid))
                        : (klass % (-grid)))) % (-grid));
        klass += (offset < 0) ? (offset + (-grid)) : offset;
      }
    }

    return klass;
  }
}
