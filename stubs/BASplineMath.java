/*
 * Stand-in for the host's spline math: the members that the plug-ins call, doing the work here.
 *
 * MakeSpline(coords, teta, krutizna): a smooth cubic curve through the given points (flat xyz),
 * Catmull-Rom style with chord-length parameters (each point's tangent is the chord from the point
 * before to the point after, over their distance along the polygon). It is resampled to
 * max(2, (int) teta) points spaced evenly along the polygon's length, so teta is the number of
 * result points; the first and last given points are the first and last result points, and a
 * straight input gives evenly spaced points on that line. krutizna = true closes the curve: it
 * runs periodically through the points and back to the first, and the last result point equals
 * the first (a given closing point equal to the first is dropped first).
 */
import java.util.ArrayList;
import java.util.List;

public class BASplineMath {
	public static double[] MakeSpline(double[] coords, double teta, boolean krutizna) {
		int m = coords.length / 3;
		if (krutizna && m > 1 && dist(coords, 0, m - 1) == 0)
			m--;
		int segs = krutizna ? m : m - 1;
		double[] len = new double[segs + 1];
		for (int i = 0; i < segs; i++)
			len[i + 1] = len[i] + dist(coords, i, (i + 1) % m);
		int n = Math.max(2, (int) teta);
		double[] res = new double[3 * n];
		for (int k = 0, i = 0; k < n; k++) {
			if (len[segs] == 0) {
				System.arraycopy(coords, 0, res, 3 * k, 3);
				continue;
			}
			double s = len[segs] * k / (n - 1);
			while (i < segs - 1 && s > len[i + 1])
				i++;
			double h = len[i + 1] - len[i], u = h > 0 ? (s - len[i]) / h : 0;
			double h00 = 2 * u * u * u - 3 * u * u + 1, h10 = u * u * u - 2 * u * u + u;
			double h01 = -2 * u * u * u + 3 * u * u, h11 = u * u * u - u * u;
			double[] d0 = tangent(coords, len, m, i, krutizna), d1 = tangent(coords, len, m, i + 1, krutizna);
			int a = 3 * i, b = 3 * ((i + 1) % m);
			for (int c = 0; c < 3; c++)
				res[3 * k + c] = h00 * coords[a + c] + h10 * h * d0[c] + h01 * coords[b + c] + h11 * h * d1[c];
		}
		return res;
	}

	// the tangent at knot j: chord from the point before to the point after, over its length
	private static double[] tangent(double[] p, double[] len, int m, int j, boolean closed) {
		int segs = len.length - 1;
		int prev = j, next = j;
		double hp = 0, hn = 0;
		if (closed || j > 0) {
			prev = (j - 1 + m) % m;
			hp = len[(j - 1 + segs) % segs + 1] - len[(j - 1 + segs) % segs];
		}
		if (closed || j < segs) {
			next = (j + 1) % m;
			hn = len[j % segs + 1] - len[j % segs];
		}
		double[] d = new double[3];
		if (hp + hn > 0)
			for (int c = 0; c < 3; c++)
				d[c] = (p[3 * next + c] - p[3 * prev + c]) / (hp + hn);
		return d;
	}

	private static double dist(double[] p, int i, int j) {
		return CVector.Len(new CVector(p, 3 * i), new CVector(p, 3 * j));
	}

	/** Cumulative lengths along the vertices: [0] = 0, [i] = [i-1] + |p_i - p_(i-1)|. */
	public static double[] mth_long(double[] x, double[] y, double[] z) {
		double[] res = new double[x.length];
		for (int i = 1; i < x.length; i++)
			res[i] = res[i - 1] + Math.sqrt((x[i] - x[i - 1]) * (x[i] - x[i - 1])
					+ (y[i] - y[i - 1]) * (y[i] - y[i - 1]) + (z[i] - z[i - 1]) * (z[i] - z[i - 1]));
		return res;
	}

	/**
	 * The crossings of two polylines in 3-D: a segment of a and a segment of b cross where their
	 * closest points are within precise. Ordered by a's segment and t; seg and t are on a, point is
	 * the point on a. A crossing found twice (at a shared vertex) is kept once. teta is not used.
	 */
	public static Xpoint[] IntersectSplines(MLine a, MLine b, double precise, double teta) {
		List<Xpoint> res = new ArrayList<Xpoint>();
		for (int i = 0; i < a.GetDim() - 1; i++)
			for (int j = 0; j < b.GetDim() - 1; j++) {
				Xpoint x = closest(a.GetVertex(i), a.GetVertex(i + 1), b.GetVertex(j), b.GetVertex(j + 1), precise);
				if (x != null) {
					x.seg = i;
					res.add(x);
				}
			}
		res.sort((p, q) -> p.seg != q.seg ? p.seg - q.seg : Double.compare(p.t, q.t));
		for (int k = res.size() - 1; k > 0; k--)
			if (CVector.Len(res.get(k).point, res.get(k - 1).point) <= precise)
				res.remove(k);
		return res.toArray(new Xpoint[0]);
	}

	// closest points of segments p1-q1 and p2-q2; an Xpoint with s on p1-q1 when within precise
	private static Xpoint closest(CVector p1, CVector q1, CVector p2, CVector q2, double precise) {
		CVector d1 = CVector.Subtract(q1, p1), d2 = CVector.Subtract(q2, p2), r = CVector.Subtract(p1, p2);
		double a = d1.MultScalar(d1), e = d2.MultScalar(d2), f = d2.MultScalar(r), s = 0, t = 0;
		if (a > 0 && e == 0)
			s = clamp(-d1.MultScalar(r) / a);
		else if (a == 0 && e > 0)
			t = clamp(f / e);
		else if (a > 0) {
			double b = d1.MultScalar(d2), c = d1.MultScalar(r), denom = a * e - b * b;
			s = denom != 0 ? clamp((b * f - c * e) / denom) : 0;
			t = (b * s + f) / e;
			if (t < 0) {
				t = 0;
				s = clamp(-c / a);
			} else if (t > 1) {
				t = 1;
				s = clamp((b - c) / a);
			}
		}
		CVector c1 = CVector.Interpolate(p1, q1, s), c2 = CVector.Interpolate(p2, q2, t);
		return CVector.Len(c1, c2) <= precise ? new Xpoint(0, s, c1) : null;
	}

	private static double clamp(double v) {
		return Math.max(0, Math.min(1, v));
	}
}
