/**
 * Curve helpers of the surface tools.
 */
public class Tools {
	/**
	 * The smooth curve through the shape's points: for an open curve, step is the number of
	 * points of the result, so each row of a net gets obj_dim points; closed makes the curve
	 * return to its first point.
	 */
	public static double[] MakeSpline(double[] shape, double step, boolean closed) {
		return BASplineMath.MakeSpline(shape, step, closed);
	}
}
