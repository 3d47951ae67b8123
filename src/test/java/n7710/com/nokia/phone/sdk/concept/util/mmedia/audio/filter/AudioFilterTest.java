/*
 * Checks AudioFilter driven by a FilterProfile. Coefficients stored per channel define a recursive
 * filter whose state carries from one process call to the next. process accepts at most
 * BUFFER_SIZE samples, and a profile with only a type falls back to a preset.
 */
package n7710.com.nokia.phone.sdk.concept.util.mmedia.audio.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AudioFilterTest {

    /** y[n] = 0.5 x[n] + 0.5 x[n-1] + 0.5 y[n-1], with a gain of 2. */
    private static AudioFilter firstOrderFilter() {
        // The gain scales only the output; the feedback uses the unscaled value, as the impulse
        // trace below shows.
        FilterProfile profile = new FilterProfile();
        profile.setGain(2.0f);
        profile.storeSamples(FilterProfile.CHANNEL_LEFT, 44100, new float[] { 1.0f, -0.5f });
        profile.storeSamples(FilterProfile.CHANNEL_RIGHT, 44100, new float[] { 0.5f, 0.5f });
        AudioFilter filter = new AudioFilter();
        filter.setProfile(profile);
        return filter;
    }

    @Test
    public void filtersAnImpulseThroughTheProfilesCoefficients() {
        AudioFilter filter = firstOrderFilter();
        // Before the gain of 2 the formula gives y0 = 0.5, y1 = 0.5 + 0.25 = 0.75 and y2 = 0.375,
        // doubled to 1, 1.5 and 0.75. The next block goes on from 0.375: 0.1875 for input 0, then
        // 0.5 + 0.09375 = 0.59375 for input 1, doubled to 0.375 and 1.1875.
        float[] out = filter.process(new float[] { 1, 0, 0 });
        assertArrayEquals(new float[] { 1.0f, 1.5f, 0.75f }, out, 1e-6f);
        // the filter state runs on into the next block
        assertArrayEquals(new float[] { 0.375f, 1.1875f }, filter.process(new float[] { 0, 1 }), 1e-6f);
    }

    @Test
    public void takesAsManySamplesAsItAnnouncesAndNoMore() {
        AudioFilter filter = firstOrderFilter();
        // Exactly BUFFER_SIZE samples are accepted and as many come back; one more is refused with
        // IllegalArgumentException.
        assertEquals(AudioFilter.BUFFER_SIZE, filter.process(new float[AudioFilter.BUFFER_SIZE]).length);
        try {
            filter.process(new float[AudioFilter.BUFFER_SIZE + 1]);
            fail("too many samples accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aProfileWithoutCoefficientsUsesThePresetOfItsType() {
        FilterProfile profile = new FilterProfile();
        // A type of 100 and no stored samples.
        profile.setType(100);
        AudioFilter filter = new AudioFilter();
        filter.setProfile(profile);
        // the first output of an impulse is the preset's first numerator coefficient
        assertEquals(0.04312086f, filter.process(new float[] { 1, 0, 0, 0 })[0], 1e-7f);
    }
}
