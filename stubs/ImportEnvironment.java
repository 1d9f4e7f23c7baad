/*
 * Stand-in for the host's ImportEnvironment: what the host hands an exporter, i.e. the context,
 * the objects to export and the drawing's mesh and precision settings. bCAD.main fills it.
 */
public class ImportEnvironment {
	public long ctxt;
	public int[] objects;
	public double mesh_creaseAngle;
	public boolean mesh_solid;
	public double doublePrecision;
}
