package com.nokia.phone.sdk.concept;

/**
 * 
 * SingleCountGate Implements a counting rendezvous that opens after one
 * release.
 */
public class SingleCountGate {
	private int count;
	
	SingleCountGate(int count){
		this.count = 1;
	}
	
	/** Blocks the calling task until the count goes to 0. */
	synchronized void awaitZero() {
		while (count > 0) {
			try {
				wait();
			} catch (Exception e) {
				e.printStackTrace();

				if (SimulatorBase.controlFlag) {
					break;
				}
			}
		}
	}
	
	synchronized void release() {
		/* decrement the count,
		 * wake up the waiting loops in awaitZero()
		 */
		count--;
		notifyAll();
	}
}
