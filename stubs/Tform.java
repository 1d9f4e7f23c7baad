/*
 * Stand-in for the host's transform Tform: a 4x4 matrix acting on points (x, y, z, 1), identity
 * when made. Only the members that the plug-ins call.
 */
public class Tform {
	/** Row-major: the point's new x is m[0]*x + m[1]*y + m[2]*z + m[3]. */
	private double[] m = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	/** This becomes a followed by b. */
	public void tformTform(Tform a, Tform b) {
		m = product(b.m, a.m);
	}

	/**
	 * Transforms the point src into dst; both may be the same array. The flag is a host option
	 * that does not change the result here.
	 */
	public void tform_Vector(double[] dst, double[] src, boolean flag) {
		double x = src[0], y = src[1], z = src[2];
		for (int r = 0; r < 3; r++)
			dst[r] = m[4 * r] * x + m[4 * r + 1] * y + m[4 * r + 2] * z + m[4 * r + 3];
	}

	/**
	 * Follows this transform by a rotation by angle (radians, right-handed) about the axis
	 * through p1 toward p2. A zero axis leaves it as it was.
	 */
	public void rotate(double[] p1, double[] p2, double angle) {
		double ux = p2[0] - p1[0], uy = p2[1] - p1[1], uz = p2[2] - p1[2];
		double len = Math.sqrt(ux * ux + uy * uy + uz * uz);
		if (len == 0)
			return;
		ux /= len;
		uy /= len;
		uz /= len;
		double c = Math.cos(angle), s = Math.sin(angle), t = 1 - c;
		double[] r = {
				t * ux * ux + c, t * ux * uy - s * uz, t * ux * uz + s * uy, 0,
				t * ux * uy + s * uz, t * uy * uy + c, t * uy * uz - s * ux, 0,
				t * ux * uz - s * uy, t * uy * uz + s * ux, t * uz * uz + c, 0,
				0, 0, 0, 1 };
		// the axis passes through p1: move p1 to the origin, turn, move back
		for (int i = 0; i < 3; i++)
			r[4 * i + 3] = p1[i] - (r[4 * i] * p1[0] + r[4 * i + 1] * p1[1] + r[4 * i + 2] * p1[2]);
		m = product(r, m);
	}

	private static double[] product(double[] a, double[] b) {
		double[] res = new double[16];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				for (int k = 0; k < 4; k++)
					res[4 * i + j] += a[4 * i + k] * b[4 * k + j];
		return res;
	}
}
