/*
 * Stand-in for the host's EXT3D: one part of a mesh as the host hands it: vertices as flat xyz,
 * edges as (point, point, visibility) triples, faces as triples of edge numbers.
 */
public class EXT3D {
	public double[] vertices;
	public int[] edges;
	public int[] faces;
	/** The faces by point numbers, three a face. */
	int[] facePoints;

	/** The three point numbers of face f, in the order of its edges. */
	public int[] get_vertices(int f) {
		return new int[] { facePoints[3 * f], facePoints[3 * f + 1], facePoints[3 * f + 2] };
	}
}
