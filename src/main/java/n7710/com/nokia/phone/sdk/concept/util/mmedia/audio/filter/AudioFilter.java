package n7710.com.nokia.phone.sdk.concept.util.mmedia.audio.filter;

/**
 * Applies a filter profile to a signal.
 * The profile decides how much gain will be applied to the signal.
 * The filtering is done by an IIR filter, and the associated coefficients.
 *
 */
public class AudioFilter {

  /** The largest number of float values accepted in one call to process: what the IIR filter's
   *  buffers hold besides the history of its highest order */
  public static final int BUFFER_SIZE = IirFilter.BLOCK_SIZE - IirFilter.MAX_ORDER;

  private float[] inputBuffer;
  private float[] outputBuffer;
  private Toggles smoother;
  private IirFilter iirFilter;
  private boolean ready;
  private FilterProfile profile;
  private int sampleRate;

  public AudioFilter() {

    this.inputBuffer = new float[BUFFER_SIZE];
    this.outputBuffer = new float[BUFFER_SIZE];
    this.iirFilter = new IirFilter();
    this.smoother = new Toggles();
    this.sampleRate = 44100;
    this.ready = false;
  }

  /** This handles all of the parameters needed to run a filter profile. */
  public void setProfile(final FilterProfile profile) throws IllegalArgumentException {

    ready = false;

    if(profile == null) {
       throw new IllegalArgumentException("");
    }//if

    this.profile = profile;

    smoother.reset();

    /** Look up the sample sets stored for the current rate */
    float[] leftSamples = profile.getSamples(sampleRate, FilterProfile.CHANNEL_LEFT);
    float[] rightSamples = profile.getSamples(sampleRate, FilterProfile.CHANNEL_RIGHT);

    if (leftSamples == null) {

        iirFilter.applyPreset(profile.getType());
    }
    else if (rightSamples != null) {

        iirFilter.loadState(leftSamples.length,
                                rightSamples.length,
                                leftSamples,
                                rightSamples);
    }
    else {

        iirFilter.applyPreset(profile.getType());
    }//if

    for (int i = 0; i < inputBuffer.length; ++i) {

        inputBuffer[i] = 0.0f;
        outputBuffer[i] = 0.0f;
    }//for

    ready = true;
  }//setProfile()

  /** Depending on the sample rate we use a different set of coefficients */

  public void setSampleRate(final int rate) {

    if ((rate <= 0) || (rate >= 48000)) {

      this.sampleRate = 44100;
    }
    else {

      this.sampleRate = rate;
    }//if
  }//setSampleRate()

  /**
   * Filter the passed in array.
   * THIS ARRAY MAY NOT CONTAIN MORE THAN AudioFilter.BUFFER_SIZE ENTRIES!!!
   * If it does, an IllegalArgumentException is thrown.
   * @param input the samples to filter.
   * @return The filtered samples, scaled by the profile's gain.
   */
  public float[] process(final float[] input)
      throws IllegalArgumentException, IllegalStateException {

    /** First check to see that this filter is ready to run. */
    if (!ready) {
      throw new IllegalStateException("");
    }//if

    /** Guard against a large buffer size. */
    if (input.length > BUFFER_SIZE) {
      throw new IllegalArgumentException("");
    }//if

    /** Return a results array. */
    final int copyCount = input.length;
    final float[] results = new float[copyCount];

    /** Copy the buffer to local memory. */
    for (int i = 0; i < copyCount; i++) {
      outputBuffer[i] = input[i];
    }//for

    if (this.profile.getQuality() != 0) {
      smoother.smooth(outputBuffer, copyCount);
    }//if

    iirFilter.filterFloats(outputBuffer, copyCount);

    /** Apply the profile's gain. */
    float profileGain = this.profile.getGain();
    for (int i = 0; i < results.length; i++) {
      results[i] = outputBuffer[i] * profileGain;
    }//for
    return results;
  }
}//class
