/**
 * The dialog of the offset tools: the distance (sets state 0), OK and Cancel.
 */
public class ShiftToolsFrame extends InterfaceFrame {
	public ShiftToolsFrame() {
		super("Shift", new String[] { "distance" }, new String[] { "1" }, new String[0]);
	}
}
