/*
 * Runs a direct-form IIR difference equation over blocks of samples and carries the last inputs
 * and outputs from one block into the next. applyPreset or loadState first clears all history and
 * buffers, then sets the coefficient arrays and the two orders. filterShorts or filterFloats then
 * filter a block in place. Each block is laid out in a work buffer after keep history slots, where
 * keep is the larger order, so the equation can look back past the start of the block. The short
 * and float paths keep separate input histories but share prevOut and outBuf.
 */
package n7710.com.nokia.phone.sdk.concept.util.mmedia.audio.filter;

/**
 * An IIR filter with a set of fixed coefficient presets.
 *
 */
public class IirFilter { 

  /** Buffer sizes shared with the filtering algorithms. */
  public static final int MAX_ORDER = 30;
  /**
   * Size of the work buffers; a block of count samples uses count plus keep slots, so count may be
   * at most BLOCK_SIZE minus the larger order.
   */
  public static final int BLOCK_SIZE = 2048;
  /**
   * Last outputs of the previous block, oldest first; they are copied into the front of outBuf on
   * the next call.
   */
  private float       prevOut[];
  /**
   * Last inputs of the previous filterShorts block, oldest first; prevInFloat plays the same part
   * for filterFloats.
   */
  private short       prevIn[];
  private float       prevInFloat[];
  /**
   * Feedback coefficients a[j]; index 0 is never read by the filter loops, which start the
   * feedback sum at j = 1.
   */
  private float       denCoef[];
  /**
   * Feed-forward coefficients b[j], used for j from 0 up to numOrder minus 1.
   */
  private float       numCoef[];
  private int         denOrder;
  private int         numOrder;
  private float       outBuf[];
  private short       inBuf[];
  private float       inBufFloat[];

  public IirFilter() {

    this.prevOut = new float[MAX_ORDER];
    this.prevIn = new short[MAX_ORDER];
    this.prevInFloat = new float[MAX_ORDER];
    this.denCoef = new float[MAX_ORDER];
    this.numCoef = new float[MAX_ORDER];
    this.denOrder = 0;
    this.numOrder = 0;
    this.outBuf = new float[BLOCK_SIZE];
    this.inBuf = new short[BLOCK_SIZE];
    this.inBufFloat = new float[BLOCK_SIZE];
  }//IirFilter()

  /**
   * Installs caller-given coefficients after zeroing every history and buffer slot; each count
   * must be at most MAX_ORDER and at most its array's length, or the copy loops throw
   * ArrayIndexOutOfBoundsException.
   */
  public void loadState(final int denCount,
                        final int numCount,
                        final float[] den,
                        final float[] num) {

    for (int i = 0; i < MAX_ORDER; i++) {

        this.prevOut[i] = 0.0f;
        this.prevIn[i] = 0;
        this.prevInFloat[i] = 0.0f;
        this.denCoef[i] = 0.0f;
        this.numCoef[i] = 0.0f;
    }//for

    this.numOrder = 0;
    this.denOrder = 0;

    for (int i = 0; i < BLOCK_SIZE; i++) {

        this.outBuf[i] = 0.0f;
        this.inBuf[i] = 0;
        this.inBufFloat[i] = 0.0f;
    }//for

    // The orders equal the array counts, so a den array of length 3 fills denCoef[0..2] and the
    // filter looks back two outputs.
    this.denOrder = denCount;
    this.numOrder = numCount;

    for (int i = 0; i < this.denOrder; i++) {

        this.denCoef[i] = den[i];
    }//for

    for (int i = 0; i < this.numOrder; i++) {

      this.numCoef[i] = num[i];
    }//for
  }//loadState()

  /** Clear the filter state and load the coefficient preset for the given type. */
  public void applyPreset(final int type) {

    for (int i = 0; i < MAX_ORDER; i++) {

        this.prevOut[i] = 0.0f;
        this.prevIn[i] = 0;
        this.prevInFloat[i] = 0.0f;
        this.denCoef[i] = 0.0f;
        this.numCoef[i] = 0.0f;
    }//for

    this.numOrder = 0;
    this.denOrder = 0;

    for (int i = 0; i < BLOCK_SIZE; i++) {

        this.outBuf[i] = 0.0f;
        this.inBuf[i] = 0;
        this.inBufFloat[i] = 0.0f;
    }//for

    // Types 100 to 104 and 200 pick fixed coefficient sets; any other value, including 0, falls to
    // a one-tap pass-through whose output equals its input.
    switch (type) {

        case 100:
           loadBand3();
           break;
        case 101:
           loadBand5();
           break;
        case 102:
           loadBandSmall();
           break;
        case 103:
           loadBand13();
           break;
        case 104:
           loadBand8();
           break;
        case 200:
           loadBand17();
           break;
        default:
           loadBypassDefault();
           break;
    } //switch
  } //applyPreset()

  /**
   * Filters count shorts in place and rounds the float results back to shorts; count must be at
   * least keep, since saving the history reads in[count - keep].
   */
  public void filterShorts(final short[] in, final int count) {

    // keep is how many history slots come before the block; with order 3, the new samples go to
    // inBuf[3..count+2] and slots 0..2 hold the previous block's tail.
    final int keep = Math.max(this.denOrder, this.numOrder);

    for (int i = 0; i < keep; i++) {

        this.inBuf[i] = this.prevIn[i];
        this.outBuf[i] = this.prevOut[i];
    }//for

    for (int i = 0; i < count; i++) {

        this.inBuf[i + keep] = in[i];
    }//for

   /** Main filtering loop. */
   for (int i = keep; i < count + keep; i++) {

     // Computes y[i] as the sum of b[j]*x[i-j] for j below numOrder, minus the sum of a[j]*y[i-j]
     // for j from 1 below denOrder; no division by a[0] is done.
     this.outBuf[i] = 0.0f;
     for (int j = 0; j < this.numOrder; j++) {

         this.outBuf[i] += this.numCoef[j] * this.inBuf[i - j];
     }//for

     // Starting at j = 1 keeps the sum from reading the output being computed; i - j stays at or
     // above 0 because i starts at keep and j is below denOrder.
     for (int j = 1; j < this.denOrder; j++) {

         this.outBuf[i] -= this.denCoef[j] * this.outBuf[i - j];
     }//for
   }//for

   // Saves outBuf[count..count+denOrder-1], the last outputs, so for count 100 and order 3 the
   // next call starts from the outputs at 100, 101 and 102.
   for (int i = 0; i < this.denOrder; i++) {

       this.prevOut[i] = this.outBuf[i + count];
   }//for

   // Saves the last inputs from the caller's array: with count 100 and keep 3, these are in[97],
   // in[98] and in[99].
   for (int i = 0; i < this.numOrder; i++) {

       this.prevIn[i] = in[i + count - keep];
   }//for

    /** Round the filtered values back to shorts. */
    for (int i = 0; i < count; i++) {

        // Rounds half away from zero, so 2.5 becomes 3, -2.5 becomes -3 and 2.4 becomes 2; results
        // outside the short range are not clamped, and the cast keeps only the low 16 bits of the
        // int.
        if ((this.outBuf[i + keep]) == 0) in[i] = 0;
        if ((this.outBuf[i + keep]) > 0) in[i] = (short)((this.outBuf[i + keep]) + 0.5);
        if ((this.outBuf[i + keep]) < 0) in[i] = (short)-((-this.outBuf[i + keep]) + 0.5);
    }
  }

  /**
   * Same steps as filterShorts but on floats, using prevInFloat for the input history and writing
   * results back without rounding.
   */
  public void filterFloats(final float[] in, final int count) {

    final int keep = Math.max(this.denOrder, this.numOrder);

    for (int i = 0; i < keep; i++) {

        this.inBufFloat[i] = this.prevInFloat[i];
        this.outBuf[i] = this.prevOut[i];
    }//for

    for (int i = 0; i < count; i++) {

        this.inBufFloat[i + keep] = in[i];
    }//for

    for (int i = keep; i < count + keep; i++) {

     this.outBuf[i] = 0.0f;
     for (int j = 0; j < this.numOrder; j++) {

         this.outBuf[i] += this.numCoef[j] * this.inBufFloat[i - j];
     }//for

     for (int j = 1; j < this.denOrder; j++) {

         this.outBuf[i] -= this.denCoef[j] * this.outBuf[i - j];
     }//for
    }//for

    for (int i = 0; i < this.denOrder; i++) {

        this.prevOut[i] = this.outBuf[i + count];
    }//for

    for (int i = 0; i < this.numOrder; i++) {

        this.prevInFloat[i] = in[i + count - keep];
    }//for

    for (int i = 0; i < count; i++) {

        // Copies back only outputs from index keep onward, so the history slots never reach the
        // caller.
        in[i] = this.outBuf[i + keep];
    }//for
  }

   /** Order 17 coefficients. */
   private void loadBand17() {

   // Presets set both orders equal, so keep equals that order; this one looks back 16 inputs and
   // 16 outputs.
   this.numOrder = 17;
   this.denOrder = 17;

   // Each a[0] is 1, which matches the filter loops, since they never apply denCoef[0].
   this.denCoef[0] = 1.000000000000000000f;
   this.denCoef[1] = 3.290298271000000127f;
   // Negative coefficients are stored as a positive literal followed by a multiply by -1.
   this.denCoef[1] *= -1.0f;
   this.denCoef[2] = 3.873348474000000041f;
   this.denCoef[3] = 0.286690563000000006f;
   this.denCoef[3] *= -1.0f;
   this.denCoef[4] = 4.140934467000000023f;
   this.denCoef[4] *= -1.0f;
   this.denCoef[5] = 3.564254761000000038f;
   this.denCoef[6] = 1.782456517000000049f;
   this.denCoef[7] = 5.314953327000000006f;
   this.denCoef[7] *= -1.0f;
   this.denCoef[8] = 3.081860542999999959f;
   this.denCoef[9] = 1.448414922000000008f;
   this.denCoef[10] = 2.967931986000000082f;
   this.denCoef[10] *= -1.0f;
   this.denCoef[11] = 1.065908670000000057f;
   this.denCoef[12] = 0.597767055000000022f;
   this.denCoef[13] = 0.304765999999999970f;
   this.denCoef[13] *= -1.0f;
   this.denCoef[14] = 0.418779730000000000f;
   this.denCoef[14] *= -1.0f;
   this.denCoef[15] = 0.442394300000000000f;
   this.denCoef[16] = 0.131651950000000000f;
   this.denCoef[16] *= -1.0f;

   this.numCoef[0] = 0.442805135000000014f;
   this.numCoef[1] = 1.410390401000000053f;
   this.numCoef[1] *= -1.0f;
   this.numCoef[2] = 1.657801926000000034f;
   this.numCoef[3] = 0.265076548000000005f;
   this.numCoef[3] *= -1.0f;
   this.numCoef[4] = 1.525036901000000044f;
   this.numCoef[4] *= -1.0f;
   this.numCoef[5] = 1.493230891000000041f;
   this.numCoef[6] = 0.523676818000000024f;
   this.numCoef[7] = 2.069987488000000018f;
   this.numCoef[7] *= -1.0f;
   this.numCoef[8] = 1.293106600000000000f;
   this.numCoef[9] = 0.522608200000000000f;
   this.numCoef[10] = 1.057643200000000000f;
   this.numCoef[10] *= -1.0f;
   this.numCoef[11] = 0.267327850000000000f;
   this.numCoef[12] = 0.143720550000000000f;
   this.numCoef[13] = 0.170756350000000000f;
   this.numCoef[14] = 0.292282100000000000f;
   this.numCoef[14] *= -1.0f;
   this.numCoef[15] = 0.110252050000000000f;
   this.numCoef[16] = 0.00525626f;
   this.numCoef[16] *= -1.0f;
   }

  /** Order 3 coefficients. */
  private void loadBand3() {

   // Order 3: two past inputs and two past outputs feed each new sample.
   this.numOrder = 3;
   this.denOrder = 3;

   this.denCoef[0] = 1.000000000000000000f;
   this.denCoef[1] = 0.397788256000000015f;
   this.denCoef[1] *= -1.0f;
   this.denCoef[2] = 0.555070155000000029f;
   this.denCoef[2] *= -1.0f;

   this.numCoef[0] = 0.043120860000000000f;
   this.numCoef[1] = 0.151815791000000015f;
   this.numCoef[1] *= -1.0f;
   this.numCoef[2] = 0.118538809000000004f;
   this.numCoef[2] *= -1.0f;
  }

  /** Order 5 coefficients. */
  private void loadBand5() {

   this.numOrder = 5;
   this.denOrder = 5;

   this.denCoef[0] = 1.000000000000000000f;
   this.denCoef[1] = 0.044601280000000000f;
   this.denCoef[2] = 1.450356522999999922f;
   this.denCoef[2] *= -1.0f;
   this.denCoef[3] = 0.105899491000000004f;
   this.denCoef[3] *= -1.0f;
   this.denCoef[4] = 0.644330567000000057f;

   this.numCoef[0] = 0.020751540000000000f;
   this.numCoef[0] *= -1.0f;
   this.numCoef[1] = 0.052222240000000000f;
   this.numCoef[1] *= -1.0f;
   this.numCoef[2] = 0.050106040000000000f;
   this.numCoef[2] *= -1.0f;
   this.numCoef[3] = 0.026017460000000000f;
   this.numCoef[3] *= -1.0f;
   this.numCoef[4] = 0.01088957f;
   this.numCoef[4] *= -1.0f;
  }

  /** A second set of order 3 coefficients. */
  private void loadBandSmall() {

   // Also order 3, with its own coefficients; type 102 selects it.
   this.numOrder = 3;
   this.denOrder = 3;

   this.denCoef[0] = 1.000000000000000000f;
   this.denCoef[1] = 0.362965140000000026f;
   this.denCoef[1] *= -1.0f;
   this.denCoef[2] = 0.582341726000000012f;
   this.denCoef[2] *= -1.0f;

   this.numCoef[0] = 0.062533920000000000f;
   this.numCoef[1] = 0.026156850000000000f;
   this.numCoef[2] = 0.011229320000000000f;
   this.numCoef[2] *= -1.0f;
  }

  /** Order 13 coefficients. */
  private void loadBand13() {

   // Order 13, so each block must hold at least 13 samples for the history save to stay in range.
   this.numOrder = 13;
   this.denOrder = 13;

   this.denCoef[0] = 1.000000000000000000f;
   this.denCoef[1] = 7.810102935000000160f;
   this.denCoef[1] *= -1.0f;
   this.denCoef[2] = 29.860039000000000000f;
   this.denCoef[3] = 73.529720000000000000f;
   this.denCoef[3] *= -1.0f;
   this.denCoef[4] = 129.426618890999988953f;
   this.denCoef[5] = 171.100500000000000000f;
   this.denCoef[5] *= -1.0f;
   this.denCoef[6] = 173.843522113999993431f;
   this.denCoef[7] = 136.572800000000000000f;
   this.denCoef[7] *= -1.0f;
   this.denCoef[8] = 82.242250000000000000f;
   this.denCoef[9] = 36.991276000000000000f;
   this.denCoef[9] *= -1.0f;
   this.denCoef[10] = 11.788797000000000000f;
   this.denCoef[11] = 2.388672000000000000f;
   this.denCoef[11] *= -1.0f;
   this.denCoef[12] = 0.232590680000000000f;

   this.numCoef[0] = 0.098092040000000000f;
   this.numCoef[1] = 0.709993660000000000f;
   this.numCoef[1] *= -1.0f;
   this.numCoef[2] = 2.654656200000000000f;
   this.numCoef[3] = 6.603533000000000000f;
   this.numCoef[3] *= -1.0f;
   this.numCoef[4] = 11.986100000000000000f;
   this.numCoef[5] = 16.520298000000000000f;
   this.numCoef[5] *= -1.0f;
   this.numCoef[6] = 17.546206000000000000f;
   this.numCoef[7] = 14.310783000000000000f;
   this.numCoef[7] *= -1.0f;
   this.numCoef[8] = 8.763072000000000000f;
   this.numCoef[9] = 3.823942000000000000f;
   this.numCoef[9] *= -1.0f;
   this.numCoef[10] = 1.057377200000000000f;
   this.numCoef[11] = 0.129271540000000000f;
   this.numCoef[11] *= -1.0f;
   this.numCoef[12] = 0.00698196f;
   this.numCoef[12] *= -1.0f;
  }

  /** Order 8 coefficients. */
  private void loadBand8() {

   this.numOrder = 8;
   this.denOrder = 8;

   this.denCoef[0] = 1.000000000000000000f;
   this.denCoef[1] = 0.293952002000000001f;
   this.denCoef[1] *= -1.0f;
   this.denCoef[2] = 1.270425591999999971f;
   this.denCoef[2] *= -1.0f;
   this.denCoef[3] = 0.203366970000000000f;
   this.denCoef[4] = 0.145877267000000003f;
   this.denCoef[5] = 0.257247700000000000f;
   this.denCoef[6] = 0.165939520000000000f;
   this.denCoef[7] = 0.174317612999999993f;
   this.denCoef[7] *= -1.0f;

   this.numCoef[0] = 0.275759130000000000f;
   this.numCoef[1] = 0.018363770000000000f;
   this.numCoef[1] *= -1.0f;
   this.numCoef[2] = 0.460602340000000000f;
   this.numCoef[2] *= -1.0f;
   this.numCoef[3] = 0.012767360000000000f;
   this.numCoef[3] *= -1.0f;
   this.numCoef[4] = 0.042150160000000000f;
   this.numCoef[5] = 0.190112110000000000f;
   this.numCoef[5] *= -1.0f;
   this.numCoef[6] = 0.128563630000000000f;
   this.numCoef[7] = 0.210220500000000000f;
  }

   /** Bypass, no filtering, just volume control. */
  private void loadBypass() {

   // One tap with b[0] = 1 and no feedback makes each output equal its input.
   this.numOrder = 1;
   this.denOrder = 1;

   this.denCoef[0] = 1.000000000000000000f;

   this.numCoef[0] = 1.000000000000000000f;
  }

  /** Another bypass, no filtering, just volume control. */
  private void loadBypassAlt() {

   this.numOrder = 1;
   this.denOrder = 1;

   this.denCoef[0] = 1.000000000000000000f;

   this.numCoef[0] = 1.000000000000000000f;
  }

  /** Another bypass, no filtering, just volume control. */

  private void loadBypassDefault() {

   // Chosen by applyPreset for any unlisted type; keep becomes 1, so a block needs at least one
   // sample.
   this.numOrder = 1;
   this.denOrder = 1;

   this.denCoef[0] = 1.000000000000000000f;

   this.numCoef[0] = 1.000000000000000000f;
  }
}//class
