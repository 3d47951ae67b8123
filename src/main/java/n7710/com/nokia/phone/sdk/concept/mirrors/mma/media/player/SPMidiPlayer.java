/*
 * Prefetch step for a MIDI player that honours SP-MIDI channel priorities. doPrefetch opens the
 * inherited sequencer and synthesizer, loads the sequence, then scans its tracks for a
 * system-exclusive message carrying channel/polyphony pairs. soloTracks keeps the channels whose
 * required polyphony fits the configured limit. setNoteOffToTrack then rewrites note-ons on every
 * other channel to zero velocity.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

import java.io.ByteArrayInputStream;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;

import n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.MMAConfigMirror;
import n7710.javax.microedition.media.MediaException;

public class SPMidiPlayer extends MidiPlayer {

	private Track[] tracks;

	/**
	 * Default used until doPrefetch reads the configured value.
	 */
	private int polyphony = 32;

	/**
	 * Channels allowed to sound; soloTracks appends to it, and setNoteOffToTrack silences note-ons
	 * on any channel not listed.
	 */
	int openchannels[] = null;
public SPMidiPlayer() throws Exception {
		super();
	}
	public void doPrefetch() throws MediaException {
		try {
			// Each open is skipped when the device is already open, so a repeated prefetch does
			// not reopen it.
			if (!sequencer.isOpen()) {
				sequencer.open();
			}
			connect();
			channels = synth.getChannels();

			if (!synth.isOpen()) {
				synth.open();
			}
			// Set sequencer to some tempo(120), no meaning, because there is no
			// source, yet
			sequencer.setTempoInBPM(120);
		} catch (MidiUnavailableException e) {
			throw new MediaException("Cannot initialize MIDI sequencer");
		}

		// Return if no source has been set
		if (source == null)
			return;

		if (source != null) {
			try {
				sequencer.stop();

				sequencer.setSequence(sequence);
				// Rewinds so playback starts at the beginning of the newly loaded sequence.
				sequencer.setMicrosecondPosition(0);
				tracks = sequence.getTracks();
				
				polyphony = MMAConfigMirror.getMMAConfig().getPolyphony();
				int[][] channelPolyphonyPairs = null;
				if (source.length > 0) {
					
					for (int i = 0; i < tracks.length; i ++) {
						int events = tracks[i].size();
					    for (int j =0; j < events; j++) {
					    	if (tracks[i].get(j).getMessage() instanceof SysexMessage) {
					    		SysexMessage sysex = ((SysexMessage)tracks[i].get(j).getMessage());
					    		// The first sysex message that parses to pairs is used; any sysex
					    		// message after it is skipped.
					    		if (channelPolyphonyPairs != null) break;
					    		channelPolyphonyPairs = parseSysexMessage(sysex.getMessage());
					    	}
					    }
					}
					
				}  
				// Apply the channel/polyphony pairs found in the SP-MIDI sysex message
				if (channelPolyphonyPairs != null) {
					soloTracks(channelPolyphonyPairs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	private int[][] parseSysexMessage(byte[] msg) {
		// Byte 3 must be 0x0B and byte 4 must be 1, with pairs starting at byte 5. A 10-byte
		// message yields (10-6)/2 = 2 pairs from bytes 5 to 8, leaving the last byte unread. Any
		// other shape returns null.
		if (msg.length < 8) return null;
		int[][] channelPolyphonyPairs = null;
        try {
			ByteArrayInputStream stream = new ByteArrayInputStream (msg);
			stream.skip(3);
			int bytes = stream.read();
			if (bytes == 0x0b && stream.read() == 1) {
				channelPolyphonyPairs = new int[(msg.length-6)/2][2];
				for (int i = 0; i < channelPolyphonyPairs.length; i ++) {
					channelPolyphonyPairs[i][0] = stream.read();
					channelPolyphonyPairs[i][1] = stream.read();
				}
			}
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelPolyphonyPairs;
	}
	
	private void soloTracks(int[][] channels) {
		boolean openCheck = false;
		for (int i =0; i < channels.length; i++) {
			// With a limit of 32, the pairs (0,8) and (1,40) keep only channel 0.
			if (polyphony >= channels[i][1]) {
				openCheck = true;
				if (openchannels == null) {
					 openchannels = new int[]{channels[i][0]};
				} else {
					// Grows the array by one, copying the existing entries and putting the new
					// channel last.
					int[] tmp = new int[openchannels.length +1];
					for (int j = 0; j < tmp.length; j ++) {
						if (j == openchannels.length) {
							tmp[j] = channels[i][0];
						} else {
							tmp[j] = openchannels[j];
						}
					}
					openchannels = tmp;
				}
			}
		}
		
		for (int i =0; i < channels.length; i ++) {
			setNoteOffToTrack(channels[i][0]);
		}
		if (!openCheck) {
			// if none of the tracks are avalable for polyphony, just solo the
			// melody track
			sequencer.setTrackSolo(channels[0][0], true);
		}
	}
	
	
	private void setNoteOffToTrack(int soloTrack) {
		// Only -1 is rejected; beyond that, the rewrite depends on openchannels, not on this
		// argument.
		if (soloTrack == -1) return;
		try {
			for (int i = 0; i < tracks.length; i++) {
				int events = tracks[i].size();
				for (int j = events - 1; j >= 0; j--) {
					MidiEvent event = tracks[i].get(j);
					MidiMessage midimsg = event.getMessage();
					boolean notOpenChannel = true;
					if (midimsg instanceof ShortMessage) {
						ShortMessage shortMsg = ((ShortMessage) midimsg);
						if (shortMsg.getCommand() == ShortMessage.NOTE_ON) {
							for (int k = 0; k < openchannels.length; k++) {
								if (((ShortMessage) midimsg).getChannel() ==openchannels[k]) {
									notOpenChannel = false;
								}
							}
							if (notOpenChannel) {
								ShortMessage noteOnOffMsg = new ShortMessage();

								// Keeps the note-on status and note number but sets velocity 0,
								// which MIDI treats as a note-off, at the same tick.
								noteOnOffMsg.setMessage(midimsg.getStatus(),
										shortMsg.getData1(),0);
									
								MidiEvent noteOn = new MidiEvent(noteOnOffMsg,
										event.getTick());

								tracks[i].add(noteOn);
								tracks[i].remove(event);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
