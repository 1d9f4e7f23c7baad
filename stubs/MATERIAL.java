/*
 * Stand-in for the host's MATERIAL: the material attached to an object. The stand-in drawing holds
 * no materials, so every object gets the host's default material, whose auto-smoothing angle is
 * DEFAULT_AUTOSM.
 */
public class MATERIAL {
	/** The default material's auto-smoothing angle, in radians. */
	static final double DEFAULT_AUTOSM = 0.5;

	/** The object's auto-smoothing angle, in radians. */
	public double autosm;

	public static MATERIAL attach(long ctxt, int id) {
		MATERIAL m = new MATERIAL();
		m.autosm = DEFAULT_AUTOSM;
		return m;
	}
}
