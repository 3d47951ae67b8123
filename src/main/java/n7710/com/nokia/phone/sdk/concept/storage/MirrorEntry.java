/*
 * An entry type constructed from three int values, with no other members.
 */
package n7710.com.nokia.phone.sdk.concept.storage;

/**
 * One entry of values that MirrorManager reads from the emulator.
 */
public class MirrorEntry {
	public MirrorEntry(int first, int second, int third) {
	}
}
