/**
 * Declares the operations every surface type supplies: drawing the surface and its skeleton,
 * building its net, splitting it into lines, storing and reading its object data, and reporting an
 * error code.
 */
public abstract class BaseSurface {
	protected final static String id = "{335056E1-83EC-11d3-9D97-00403330A233}";
	public static final long idLow = 3697550820652093907L;
	public static final long idHigh = -7091198812534824397L;

	public abstract void DrawSurface();

	public abstract void SetObjectData();

	public abstract void GetObjectData(long context, int objectID);

	public abstract int CatchError();

	public abstract void SplitOnLines(int[] objects, int[] sliders);

	public abstract void DrawSkelet();

	public abstract void CreateNet();

}
