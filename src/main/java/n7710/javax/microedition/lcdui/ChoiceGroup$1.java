/*
 * Background thread started after a popup row is tapped: it waits on the popup's lock in 100 ms
 * steps until the popup has repainted, pauses half a second, clears the tap guard and commits the
 * selection.
 */
package n7710.javax.microedition.lcdui;

class ChoiceGroup$1 extends Thread {
	private final    ChoiceGroup$Popup popup;
	 ChoiceGroup$1(ChoiceGroup$Popup popup){
		this.popup = popup;
	}

	public void run() {
		while (true) {
			synchronized (ChoiceGroup$Popup.lockAccess(popup)) {
				if (ChoiceGroup$Popup.paintedAccess(popup)) {
					try {
						sleep(500L);
					} catch (Exception ex) {

					}
					break;
				}
			}
			synchronized (ChoiceGroup$Popup.lockAccess(popup)) {
				try {
					ChoiceGroup$Popup.lockAccess(popup).wait(100L);
				} catch (InterruptedException ex) {
				}
			}
		}

		ChoiceGroup$Popup.setSelectionTriggeredAccess(popup, false);
		popup.select();
	}
}
