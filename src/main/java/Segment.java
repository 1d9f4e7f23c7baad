/**
 * A segment in the screen plane (x and y of its ends; z is not used).
 */
public class Segment {
	private double[] a = new double[3];
	private double[] b = new double[3];

	public Segment() {
	}

	public Segment(double[] a, double[] b) {
		ReInit(a, b);
	}

	public void ReInit(double[] a, double[] b) {
		this.a = a.clone();
		this.b = b.clone();
	}

	/**
	 * True when the two segments cross or touch.
	 */
	public boolean Intersect(Segment s) {
		double d1 = Side(a, b, s.a), d2 = Side(a, b, s.b);
		double d3 = Side(s.a, s.b, a), d4 = Side(s.a, s.b, b);
		if (d1 * d2 < 0 && d3 * d4 < 0)
			return true;
		return (d1 == 0 && Within(a, b, s.a)) || (d2 == 0 && Within(a, b, s.b))
			|| (d3 == 0 && Within(s.a, s.b, a)) || (d4 == 0 && Within(s.a, s.b, b));
	}

	// which side of p-q the point r lies on (sign of the cross product)
	private static double Side(double[] p, double[] q, double[] r) {
		return (q[0] - p[0]) * (r[1] - p[1]) - (q[1] - p[1]) * (r[0] - p[0]);
	}

	// r, on the line p-q, lies within the box of p-q
	private static boolean Within(double[] p, double[] q, double[] r) {
		return Math.min(p[0], q[0]) <= r[0] && r[0] <= Math.max(p[0], q[0])
			&& Math.min(p[1], q[1]) <= r[1] && r[1] <= Math.max(p[1], q[1]);
	}
}
