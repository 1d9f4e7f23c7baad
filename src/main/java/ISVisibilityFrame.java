/**
 * The dialog that hides and shows chosen edges of any mesh. Edges are selected by a rectangle
 * (corner1, corner2), by a crossing line (from, to) or one at a time (point, aperture); points are
 * typed as "x y z". Hide, Show and HideAll change the mesh at once, so Cancel writes back the edges
 * it had when the dialog opened.
 */
public class ISVisibilityFrame extends InterfaceFrame {
	IrregularMesh mesh;
	IrregularMesh original;

	public ISVisibilityFrame(long context, int id) {
		super("Edge visibility", new String[] { "corner1", "corner2", "from", "to", "point", "aperture" },
				new String[] { "0 0 0", "0 0 0", "0 0 0", "0 0 0", "0 0 0", "1" },
				new String[] { "Area", "Line", "Edge", "Hide", "Show", "HideAll" });
		mesh = new IrregularMesh(context, id);
		original = new IrregularMesh(context, id, true);
		mesh.BringVerticesToScreen(bCAD.getViewTform(context));
		for (int i = 0; i < 6; i++) {
			final int button = i;
			buttons[i].addOnClick((sender, e) -> Press(button));
		}
	}

	private void Press(int button) {
		try {
			switch (button) {
			case 0:
				mesh.SetSquareArea(Point(0), Point(1));
				mesh.SelectEdgesByArea();
				break;
			case 1:
				mesh.SelectEdgesByLineCross(Point(2), Point(3));
				break;
			case 2:
				double a = Double.parseDouble(fields[5].getText().trim());
				mesh.SelectEdge(Point(4), a, a);
				break;
			case 3:
				mesh.HideSelectedEdges();
				break;
			case 4:
				mesh.HideSelectedEdges(true, true);
				break;
			default:
				mesh.HideAll();
			}
		} catch (NumberFormatException e) {
			bCAD.traceMessage("not a number: " + e.getMessage());
		}
	}

	/** A new array each time: the select calls transform the points in place. */
	private double[] Point(int field) {
		String[] t = fields[field].getText().trim().split("\\s+");
		double[] p = new double[3];
		for (int i = 0; i < 3 && i < t.length; i++)
			p[i] = Double.parseDouble(t[i]);
		return p;
	}

	protected void OK() {
		mesh.Apply();
		result = true;
		close();
	}

	protected void Cancel() {
		original.Apply();
		super.Cancel();
	}
}
