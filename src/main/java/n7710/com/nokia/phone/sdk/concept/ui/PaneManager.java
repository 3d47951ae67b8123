/*
 * Lazily created singleton keeping a list of BoundsProvider panes, newest first, that starts with
 * a DisplayLayoutTable whose default regions become both the current and default bounds. Lookups
 * in mode 0 walk the panes front to back and take the first provider's answer that is not null or
 * -1. In other modes each loop stops after its first pass without asking any pane, so the fallback
 * value is returned. Bounds arrays hold x, y, width and height at indexes 0 to 3.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import java.util.Vector;
import com.nokia.phone.sdk.concept.ui.widgets.DisplayLayoutTable;

public class PaneManager {

	private static PaneManager paneManager;
	private int[] bounds = { 0, 0, 0, 0 };
	private int[] defaultBounds = { 0, 0, 0, 0 };
	private Vector panes;

	private static DisplayLayoutTable defaultPane;

	private PaneManager() {
		panes = new Vector();
		defaultPane = new DisplayLayoutTable();
		addPane(defaultPane);
		// This local shadows the field; applyBounds stores it in both fields.
		int[] defaultBounds = defaultPane.getDefaultRegions();
		applyBounds(defaultBounds);
	}

	public static PaneManager getPaneManager() {
		if (paneManager == null) {
			paneManager = new PaneManager();
		}
		return paneManager;
	}

	private void applyBounds(int[] bounds) {
		// Both fields share one array; changeLayout replaces the bounds reference rather than
		// writing into it, so the defaults stay intact.
		defaultBounds = bounds;
		this.bounds = defaultBounds;
	}

	/**
	 * In mode 0 non-table panes are skipped and only the first DisplayLayoutTable gets the new
	 * size; in other modes the first pane is cast to the table type directly.
	 */
	public void updateSize(int width, int height) {
		int mode = Device.mode;
		int size = panes.size();
		for (int i = 0; i < size; i++) {
			Object pane = panes.elementAt(i);
			if (mode == 0) {
				if (!(pane instanceof DisplayLayoutTable)) {
					continue;
				}
				pane = (DisplayLayoutTable) panes.elementAt(i);
			}
			((DisplayLayoutTable)pane).setRightMargin(width, height);
			// Only one pane is updated.
			break;
		}
	}

	public void addPane(BoundsProvider pane) {
		// Inserting at index 0 makes a newly added pane answer before earlier ones, including the
		// default table.
		panes.insertElementAt(pane, 0);
	}

	/**
	 * The first pane returning a non-null region makes it the current bounds; if none does, the
	 * current bounds stay as they were.
	 */
	public void changeLayout(Object pane) {
		int mode = Device.mode;
		int size = panes.size();
		for (int i = 0; i < size; i++) {
			BoundsProvider currPane = ((BoundsProvider) panes.elementAt(i));
			if (mode == 0) {
				int[] region = currPane.getBounds(pane);
				if (region != null) {
					this.bounds = region;
					break;
				}
			}
			if (mode != 0) break;
		}
	}

	/**
	 * Returns the first non-null region without changing state, or the current bounds when no pane
	 * answers.
	 */
	public int[] getBoundsFor(Object pane) {
		int[] region = null;
		int mode = Device.mode;
		int size = panes.size();
		for (int i = 0; i < size; i++) {
			BoundsProvider currPane = ((BoundsProvider) panes.elementAt(i));
			if (mode == 0) {
				region = currPane.getBounds(pane);
				if (mode == 0) {
					if (region != null) {
						break;
					}
				}
			}
			if (mode != 0) break;
		}

		return region != null ? region : this.bounds;
	}

	public int[] getCurrentBounds() {
		return bounds;
	}

	/**
	 * Read the current bounds array, which changeLayout may have replaced.
	 */
	public int getX() {
		return bounds[0];
	}

	public int getY() {
		return bounds[1];
	}

	public int getWidth() {
		return bounds[2];
	}

	public int getHeight() {
		return bounds[3];
	}

	/**
	 * Read the bounds set at construction, unaffected by changeLayout.
	 */
	public int getDefaultWidth() {
		return defaultBounds[2];
	}

	public int getDefaultHeight() {
		return defaultBounds[3];
	}

	/**
	 * Returns the first value that is not -1. If every pane answers -1, or mode is not 0, the
	 * result is -1. getYFor, getWidthFor and getHeightFor work the same way.
	 */
	public int getXFor(Object pane) {
		int length = -1;
		int mode = Device.mode;
		int size = panes.size();
		for (int i = 0; i < size; i++) {
			BoundsProvider currPane = ((BoundsProvider) panes.elementAt(i));
			if (mode == 0) {
				int x = currPane.getX(pane);
				if (mode == 0) {
					if (x != -1) {
						length = x;
						break;
					}
				}
				length = x;
			}
			if (mode != 0) break;
		}

		return length;
	}

	public int getYFor(Object pane) {
		int length = -1;
		int mode = Device.mode;
		int size = panes.size();
		for (int i = 0; i < size; i++) {
			BoundsProvider currPane = ((BoundsProvider) panes.elementAt(i));
			if (mode == 0) {
				int x = currPane.getY(pane);
				if (mode == 0) {
					if (x != -1) {
						length = x;
						break;
					}
				}
				length = x;
			}
			if (mode != 0) break;
		}

		return length;
	}

	public int getWidthFor(Object pane) {
		int length = -1;
		int mode = Device.mode;
		int size = panes.size();
		for (int i = 0; i < size; i++) {
			BoundsProvider currPane = ((BoundsProvider) panes.elementAt(i));
			if (mode == 0) {
				int x = currPane.getWidth(pane);
				if (mode == 0) {
					if (x != -1) {
						length = x;
						break;
					}
				}
				length = x;
			}
			if (mode != 0) break;
		}

		return length;
	}

	public int getHeightFor(Object pane) {
		int length = -1;
		int mode = Device.mode;
		int size = panes.size();
		for (int i = 0; i < size; i++) {
			BoundsProvider currPane = ((BoundsProvider) panes.elementAt(i));
			if (mode == 0) {
				int x = currPane.getHeight(pane);
				if (mode == 0) {
					if (x != -1) {
						length = x;
						break;
					}
				}
				length = x;
			}
			if (mode != 0) break;
		}

		return length;
	}

	/**
	 * The first pane that reports the object focusable decides the answer through isSelectable;
	 * false when none does.
	 */
	public boolean isPaneActive(Object pane) {
		int mode = Device.mode;
		boolean result = false;
		int size = panes.size();
		for (int i = 0; i < size; i++) {
			BoundsProvider currPane = ((BoundsProvider) panes.elementAt(i));
			if (mode == 0) {
				boolean x = currPane.isFocusable(pane);
				if (x) {
					return currPane.isSelectable(pane);
				}
			}
			if (mode != 0) break;
		}

		return result;
	}

	/**
	 * Like isPaneActive, but the deciding pane answers through isEnabled.
	 */
	public boolean isPaneInteractive(Object pane) {
		int mode = Device.mode;
		boolean result = false;
		int size = panes.size();
		for (int i = 0; i < size; i++) {
			BoundsProvider currPane = ((BoundsProvider) panes.elementAt(i));
			if (mode == 0) {
				boolean x = currPane.isFocusable(pane);
				if (x) {
					return currPane.isEnabled(pane);
				}
			}
			if (mode != 0) break;
		}

		return result;
	}

	/**
	 * Returns true for any argument, including null.
	 */
	public boolean acceptsPane(Object pane) {
		return true;
	}

}
