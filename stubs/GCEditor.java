/*
 * Stand-in for the host's point input GCEditor: asks the console user for a point "x y z" and
 * fills the array it was given; an answer of fewer than three numbers leaves the point as it was.
 */
import standin.Console;

public class GCEditor {
	private final double[] point;

	public GCEditor(long ctxt, double[] point) {
		this.point = point;
	}

	public void runEditor() {
		double[] p = Console.numbers(Console.ask("Point (x y z):"));
		if (p.length >= 3)
			System.arraycopy(p, 0, point, 0, 3);
	}
}
