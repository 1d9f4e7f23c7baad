/**
 * A polyline as a flat array of x,y,z triples, one triple a point.
 */
public class PolyLine {
	private double[] vertices = new double[0];

	public PolyLine() {
	}

	public PolyLine(PolyLine src) {
		vertices = src.vertices.clone();
	}

	public void Create(double[] xyz) {
		vertices = xyz.clone();
	}

	public double[] GetVertices() {
		return vertices;
	}

	public double[] GetCoord(int i) {
		return new double[] { vertices[3*i], vertices[3*i+1], vertices[3*i+2] };
	}
}
