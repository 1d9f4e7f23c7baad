/**
 * The base of the meshes that the tools attach to a surface of the drawing: the context, the
 * attached object and its external mesh, and the edge visibility values of the host, which
 * IrregularMesh sets through SetVisible and SetInvisible before it reads the edges.
 */
public abstract class Mesh {
	public static int visible = 0;
	public static int invisible = 2;

	protected long ctxt;
	protected int attached_to;
	protected MESH3 external_mesh;
	protected int current_ext;
	/**
	 * True once the geometry of the attached mesh is loaded.
	 */
	protected boolean created = false;

	public static boolean IsMesh(long context, int object) {
		return bCAD.getObjectType(context, object) == 2;
	}

	public static void SetVisible(int flag) {
		visible = flag;
	}

	public static void SetInvisible(int flag) {
		invisible = flag;
	}

	public boolean IsCreated() {
		return created;
	}
}
