/*
 * Bundles the settings for one filter with sample arrays stored in a table keyed by an Integer.
 * The constructor that takes samples and storeSamples both add to that table, and getSamples reads
 * from it; the other members are plain get and set pairs.
 */
package n7710.com.nokia.phone.sdk.concept.util.mmedia.audio.filter;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A filter profile holds a name, gain, type, offset and quality,
 * together with sample sets stored under a rate and channel key.
 *
 */
public class FilterProfile {

  public static final int CHANNEL_LEFT = 0;
  public static final int CHANNEL_RIGHT = 1;
  public static final int RATE_8000 = 8000;
  public static final int RATE_11000 = 11000;
  public static final int RATE_22050 = 22050;
  public static final int RATE_32000 = 32000;
  public static final int RATE_44100 = 44100;

  private String name;
  private float gain;
  private int type;
  private int offset;
  private int quality;
  private Hashtable cache;

  public FilterProfile() {
    // The default profile starts with an empty table, so every getSamples call on it returns null
    // until storeSamples is called.
    cache = new Hashtable(5);
    this.name = "";
    this.gain = 1.0f;
    this.type = 0;
    this.offset = 0;
    this.quality = 0;
  }//FilterProfile()

  public FilterProfile(final String name,
                       final float gain,
                       final int type,
                       final int offset,
                       final int quality,
                       final int sampleCount,
                       final int sampleRate,
                       final float[] samples) {

    cache = new Hashtable(5);
    this.name = name;
    this.gain = gain;
    this.type = type;
    this.offset = offset;
    this.quality = quality;
    // Keys are the plain sum of the two ints, so a rate of 44100 and a count of 1 are stored under
    // key 44101.
    final Integer valueIndex = new Integer(sampleRate + sampleCount);
    cache.put(valueIndex,samples);
  }//FilterProfile()

  public void storeSamples(final int sampleCount, final int sampleRate, final float[] samples) {

    // A later store under the same sum replaces the earlier array, since Hashtable.put overwrites.
    final Integer valueIndex = new Integer(sampleRate + sampleCount);
    cache.put(valueIndex,samples);
  }//storeSamples()

  public float[] getSamples(final int sampleCount, final int sampleRate) {

    final Vector v = new Vector();
    // Returns null when nothing was stored under the sum; argument order does not matter, so
    // (44100, 1) and (1, 44100) find the same array.
    final Integer valueIndex = new Integer(sampleRate + sampleCount);
    return (float[])cache.get(valueIndex);
  }//getSamples()

  public String getName() {

    return this.name;
  }//getName()

  public void setName(final String name) {

    this.name = name;
  }//setName()

  public float getGain() {

    return this.gain;
  }//getGain()

  public void setGain(final float vol) {

    this.gain = vol;
  }//setGain()

  public int getType() {

    return this.type;
  }//getType()

  public void setType(final int type) {

    this.type = type;
  }//setType()

  public int getOffset() {

    return this.offset;
  }//getOffset()

  public void setOffset(final int offset) {

    this.offset = offset;
  }//setOffset()

  public int getQuality() {

    return this.quality;
  }//getQuality()

  public void setQuality(final int q) {

    this.quality = q;
  }//setQuality()
}//class
