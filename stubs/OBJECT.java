/*
 * Stand-in for the host's OBJECT: an object of the drawing taken out for editing; apply() writes
 * the edits back into the drawing.
 */
public abstract class OBJECT {
	public abstract void apply();
}
