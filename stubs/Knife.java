/*
 * Stand-in for the host's knife, which cuts meshes by tool contours. It does not split triangles:
 * each mesh keeps, as a new temporary surface, the triangles whose centre lies inside one of the
 * closed tool polylines in the screen plane (x, y), with their edge visibility.
 */
import java.util.ArrayList;
import java.util.List;

public class Knife {
	/** The ids of the pieces, one for each mesh that has triangles inside; null when none has. */
	public static int[] doCut_Mesh(long ctxt, int[] tools, int[] objects, boolean b1, boolean b2) {
		List<Integer> pieces = new ArrayList<Integer>();
		for (int id : objects) {
			bCAD.Obj o = bCAD.drawing.get(id);
			if (o == null || o.type != bCAD.SURFACE)
				continue;
			List<Integer> tri = new ArrayList<Integer>();
			List<Integer> flags = new ArrayList<Integer>();
			int[] newIndex = new int[o.v.length / 3];
			java.util.Arrays.fill(newIndex, -1);
			List<Double> v = new ArrayList<Double>();
			for (int f = 0; f < o.faces.length; f += 3) {
				double x = 0, y = 0;
				for (int k = 0; k < 3; k++) {
					x += o.v[3 * o.faces[f + k]] / 3;
					y += o.v[3 * o.faces[f + k] + 1] / 3;
				}
				if (!inside(tools, x, y))
					continue;
				for (int k = 0; k < 3; k++) {
					int p = o.faces[f + k];
					if (newIndex[p] < 0) {
						newIndex[p] = v.size() / 3;
						for (int c = 0; c < 3; c++)
							v.add(o.v[3 * p + c]);
					}
					tri.add(newIndex[p]);
					flags.add(o.edges[3 * o.faceEdges[f + k] + 2] == bCAD.VISIBLE ? 1 : 0);
				}
			}
			if (tri.isEmpty())
				continue;
			double[] vert = new double[v.size()];
			for (int i = 0; i < vert.length; i++)
				vert[i] = v.get(i);
			pieces.add(bCAD.createSurface(ctxt, vert, bCAD.toArray(tri), bCAD.toArray(flags)));
		}
		return pieces.isEmpty() ? null : bCAD.toArray(pieces);
	}

	/** Even-odd rule against each tool polyline, closed from its last point to its first. */
	private static boolean inside(int[] tools, double x, double y) {
		for (int t : tools) {
			bCAD.Obj o = bCAD.drawing.get(t);
			if (o == null)
				continue;
			boolean in = false;
			int n = o.v.length / 3;
			for (int i = 0, j = n - 1; i < n; j = i++) {
				double xi = o.v[3 * i], yi = o.v[3 * i + 1], xj = o.v[3 * j], yj = o.v[3 * j + 1];
				if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi)
					in = !in;
			}
			if (in)
				return true;
		}
		return false;
	}
}
