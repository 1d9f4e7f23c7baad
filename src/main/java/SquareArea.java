/**
 * A screen rectangle given by two opposite corners. With mode 1 a segment is in when both of its
 * ends are; with any other mode, when either end is.
 */
public class SquareArea extends SelectArea {
	private double min_x, min_y, max_x, max_y;
	private int mode;

	public SquareArea(double[] c1, double[] c2, int mode) {
		min_x = Math.min(c1[0], c2[0]);
		max_x = Math.max(c1[0], c2[0]);
		min_y = Math.min(c1[1], c2[1]);
		max_y = Math.max(c1[1], c2[1]);
		this.mode = mode;
	}

	public boolean IsIn(double[] p0, double[] p1) {
		if (mode == 1)
			return IsIn(p0) && IsIn(p1);
		return IsIn(p0) || IsIn(p1);
	}

	private boolean IsIn(double[] p) {
		return p[0] >= min_x && p[0] <= max_x && p[1] >= min_y && p[1] <= max_y;
	}
}
