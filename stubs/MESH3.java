/*
 * Stand-in for the host's MESH3: a surface of the drawing taken out as one EXT3D; apply() writes
 * its vertices and edges (with their visibility) back to the drawing.
 */
public class MESH3 extends OBJECT {
	public EXT3D[] ext;
	private bCAD.Obj source;

	/** null when the object is not a surface; n (which parts) is ignored: a surface has one. */
	public static MESH3 attach(long ctxt, int id, int n) {
		bCAD.Obj o = bCAD.drawing.get(id);
		if (o == null || o.type != bCAD.SURFACE)
			return null;
		MESH3 mesh = new MESH3();
		mesh.source = o;
		EXT3D e = new EXT3D();
		e.vertices = o.v.clone();
		e.edges = o.edges.clone();
		e.faces = o.faceEdges.clone();
		e.facePoints = o.faces.clone();
		mesh.ext = new EXT3D[] { e };
		return mesh;
	}

	public void apply() {
		source.v = ext[0].vertices.clone();
		source.edges = ext[0].edges.clone();
	}
}
