package n7710.com.nokia.phone.sdk.concept.storage;

/**
 * One entry of values that MirrorManager reads from the emulator.
 */
public class MirrorEntry {
	public final int first;
	public final int second;
	public final int third;

	public MirrorEntry(int first, int second, int third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
