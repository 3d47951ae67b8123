package n7710.com.nokia.phone.sdk.concept.view.panel;

import javax.swing.JPanel;

public class FlagPanel extends JPanel {
	public static boolean enabled = false;
}
