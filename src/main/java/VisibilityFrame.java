/**
 * The dialog for one regular mesh: it shows the row and column factors the edges have now, and OK
 * gives the mesh the typed ones.
 */
public class VisibilityFrame extends InterfaceFrame {
	long ctxt;
	int object;

	public VisibilityFrame(long context, int id) {
		super("Mesh visibility", new String[] { "rows", "columns" }, Factors(context, id), new String[0]);
		ctxt = context;
		object = id;
	}

	private static String[] Factors(long context, int id) {
		RegularMesh mesh = HideTools.Attach(context, id);
		return new String[] { String.valueOf(mesh.GetVFactor(true)), String.valueOf(mesh.GetVFactor(false)) };
	}

	protected void OK() {
		super.OK();
		if (result)
			HideTools.Attach(ctxt, object).ChangeVFactor(sets.GetIntState(0), sets.GetIntState(1), true);
	}
}
