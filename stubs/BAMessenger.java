/*
 * Stand-in for the host's BAMessenger: the host's own string table. Only 13, the caption of the
 * export progress, is asked; other ids give "".
 */
public class BAMessenger {
	public static String getString(int id) {
		return id == 13 ? "Exporting to VRML" : "";
	}
}
