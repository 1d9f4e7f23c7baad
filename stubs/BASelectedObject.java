/*
 * Stand-in for the host's record of a selected object: its id (-1 when nothing is selected) and
 * the point where it was picked. Only the members that the plug-ins read.
 */
public class BASelectedObject {
	public int object_id = -1;
	public double[] pick_coords;
}
