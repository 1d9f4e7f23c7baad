/**
 * The README's example, run as a command of the stand-in host on example/curves.txt: lofts a
 * surface through the picked curves, stores its data on it, reads the data back to redraw its
 * skeleton, and shows a few jobs of MLine on the first curve.
 */
public class Example extends bCAD {
	public void bcadmain(long ctxt) {
		int[] curves = pickObject(ctxt, "Curves to loft through", true, 65536, new double[3]);
		if (curves == null)
			return;
		CSurface s = new CSurface(ctxt, 1, 1);
		s.CreateNet(ctxt, curves, 5, 3, false);
		s.DrawSurface();
		s.SetObjectData();
		int id = s.GetCreatedObjects()[0];
		traceMessage("surface " + id + ": " + bCAD.getVertices(ctxt, id).length / 3 + " points");
		SurfaceTools.GetSkelet(ctxt, id);

		BASelectedObject picked = new BASelectedObject();
		picked.object_id = curves[0];
		picked.pick_coords = new double[] { 4, 0, 0 };
		MLine line = MLine.CreateFromSelection(picked, ctxt);
		traceMessage("first vertex " + Text(line.GetVertex(0)) + ", length " + line.GetLength());
		MLine fit = MLine.GetCurveAp(line.CloneVertices(), 9, false);
		traceMessage("fitted: " + fit.GetDim() + " vertices, length " + fit.GetLength());
		Xpoint[] x = fit.Intersect(new MLine(new double[] { 1, 0, -1, 1, 0, 2 }), 1e-6, 0);
		traceMessage("crossings with x = 1: " + x.length + (x.length > 0 ? " at " + Text(x[0].point) : ""));
		line.Move(0, 0, 10);
		line.Scale(0.5);
		line.Rotate(new CVector(0, 0, 1), Math.PI / 2, false);
		traceMessage("moved, scaled, turned: " + Text(line.GetVertex(0)) + " .. " + Text(line.GetVertex(line.GetLastIndex())));
	}

	private static String Text(CVector v) {
		return String.format("(%.3f %.3f %.3f)", v.Value(0), v.Value(1), v.Value(2));
	}
}
