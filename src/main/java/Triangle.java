/**
 * A triangle of a mesh by its three corners; its unit normal follows the corner order
 * (p0, p1, p2) by the right-hand rule.
 */
public class Triangle {
	private CVector nrm;

	public Triangle(CVector p0, CVector p1, CVector p2) {
		nrm = CVector.Mult(CVector.Subtract(p1, p0), CVector.Subtract(p2, p0));
		nrm.Normalize();
	}

	public CVector GetNrm() {
		return nrm;
	}
}
