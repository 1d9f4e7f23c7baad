/**
 * The dialog of HideTools pcv: the row factor (sets state 0) and the column factor (state 1) given
 * to every regular mesh of the selection, OK and Cancel.
 */
public class PVisibilityFrame extends InterfaceFrame {
	public PVisibilityFrame() {
		super("Visibility factors", new String[] { "rows", "columns" }, new String[] { "1", "1" }, new String[0]);
	}
}
