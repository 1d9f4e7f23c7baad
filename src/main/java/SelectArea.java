/**
 * An area of the screen plane that picks the segments it holds.
 */
public abstract class SelectArea {
	public abstract boolean IsIn(double[] p0, double[] p1);
}
