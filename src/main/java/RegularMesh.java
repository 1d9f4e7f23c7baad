/**
 * A mesh laid out as a grid of sld_dim rows of obj_dim points, row by row, each cell split into two
 * triangles as CSurface.GetVertices lays them out. ChangeVFactor shows every vVF-th row line and
 * every hVF-th column line and hides the others, as CSurface's mult factors do.
 */
public class RegularMesh extends Mesh {
	int obj_dim;
	int sld_dim;

	/**
	 * Created only when the faces are exactly the grid triangulation for some row length; the
	 * shortest row length that fits is taken.
	 */
	public RegularMesh(long context, int object) {
		if (!AttachMesh(context, object))
			return;
		int count = external_mesh.ext[current_ext].vertices.length/3;
		for (int n = 2; n <= count/2 && !created; n++) {
			if (count % n == 0) {
				obj_dim = n;
				sld_dim = count/n;
				created = IsGrid();
			}
		}
	}

	/**
	 * The grid size is given (by a surface's stored data); only the vertex count is checked.
	 */
	public RegularMesh(long context, int object, int o_dim, int s_dim) {
		if (!AttachMesh(context, object))
			return;
		obj_dim = o_dim;
		sld_dim = s_dim;
		created = external_mesh.ext[current_ext].vertices.length == 3*obj_dim*sld_dim;
	}

	private boolean AttachMesh(long context, int object) {
		ctxt = context;
		attached_to = object;
		current_ext = 0;
		if (!Mesh.IsMesh(ctxt, attached_to))
			return false;
		external_mesh = MESH3.attach(ctxt, attached_to, -1);
		Mesh.SetInvisible(2);
		Mesh.SetVisible(0);
		return true;
	}

	private boolean IsGrid() {
		EXT3D ext = external_mesh.ext[current_ext];
		if (ext.faces.length != 6*(obj_dim-1)*(sld_dim-1))
			return false;
		for (int r = 0, f = 0; r < sld_dim-1; r++) {
			for (int c = 0; c < obj_dim-1; c++, f += 2) {
				int a = r*obj_dim+c, b = a+obj_dim;
				int[] t0 = ext.get_vertices(f);
				int[] t1 = ext.get_vertices(f+1);
				if (t0[0] != a || t0[1] != b || t0[2] != b+1 || t1[0] != a || t1[1] != b+1 || t1[2] != a+1)
					return false;
			}
		}
		return true;
	}

	/**
	 * Rows 0, vVF, 2vVF, ... and the last row are visible, columns likewise by hVF; the other grid
	 * lines and the diagonals are hidden. A factor of 0 counts as 1 and shows the diagonals.
	 * Returns 0, or 1 when the mesh was not created.
	 */
	public int ChangeVFactor(int vVF, int hVF, boolean apply) {
		if (!created)
			return 1;
		int diagonal = (vVF == 0 || hVF == 0) ? Mesh.visible : Mesh.invisible;
		if (vVF == 0) vVF = 1;
		if (hVF == 0) hVF = 1;
		int[] edges = external_mesh.ext[current_ext].edges;
		for (int i = 0; i < edges.length; i += 3) {
			int a = Math.min(edges[i], edges[i+1]);
			int b = Math.max(edges[i], edges[i+1]);
			if (a/obj_dim == b/obj_dim)
				edges[i+2] = Shown(a/obj_dim, vVF, sld_dim);
			else if (a%obj_dim == b%obj_dim)
				edges[i+2] = Shown(a%obj_dim, hVF, obj_dim);
			else
				edges[i+2] = diagonal;
		}
		if (apply)
			((OBJECT) external_mesh).apply();
		return 0;
	}

	private static int Shown(int line, int factor, int lines) {
		return (line % factor == 0 || line == lines-1) ? Mesh.visible : Mesh.invisible;
	}

	/**
	 * The factor the edges show now: 0 when a diagonal is visible, else the first visible row
	 * (column) line after line 0; the last line when no inner one is visible.
	 */
	public int GetVFactor(boolean rows) {
		int[] edges = external_mesh.ext[current_ext].edges;
		int factor = (rows ? sld_dim : obj_dim) - 1;
		for (int i = 0; i < edges.length; i += 3) {
			if (edges[i+2] != Mesh.visible)
				continue;
			int a = Math.min(edges[i], edges[i+1]);
			int b = Math.max(edges[i], edges[i+1]);
			if (a/obj_dim != b/obj_dim && a%obj_dim != b%obj_dim)
				return 0;
			int line = rows ? a/obj_dim : a%obj_dim;
			if ((rows ? a/obj_dim == b/obj_dim : a%obj_dim == b%obj_dim) && line > 0 && line < factor)
				factor = line;
		}
		return factor;
	}
}
