/*
 * Applies a two-tap mean to a float buffer in place, with the carried sample linking consecutive
 * buffers.
 */
package n7710.com.nokia.phone.sdk.concept.util.mmedia.audio.filter;

/**
 * Smooths a signal before it is filtered: each sample becomes the mean of itself and the sample
 * before it, the last sample of one call leading the next call.
 */
public class Toggles {

  /**
   * Starts at 0, so after construction or reset the first sample is halved: [2, 4] becomes [1, 3]
   * and 4 is carried into the next call.
   */
  private float last;

  /** Forgets the sample carried over from the last call. */
  public void reset() {
    // Call between unrelated signals so the end of one does not blend into the start of the next.
    last = 0.0f;
  }

  /** Smooths the first count samples in place. */
  public void smooth(final float[] samples, final int count) {
    for (int i = 0; i < count; i++) {
      final float current = samples[i];
      samples[i] = (current + last) * 0.5f;
      last = current;
    }
  }
}
