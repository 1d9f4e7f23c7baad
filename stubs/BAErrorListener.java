/*
 * Stand-in for the host's BAErrorListener: the progress monitor of a long run, shown on the
 * console as one line per step.
 */
public class BAErrorListener {
	public BAErrorListener() {
	}

	public void ShowProgress(int current, int total, String caption) {
		System.out.println(caption + ": " + current + " of " + total);
	}
}
