/*
 * Calls MLine directly and checks vertex coordinates, lengths and indices after each build, edit
 * or cut. Most expectations are worked by hand on straight or axis-aligned inputs, so that spline
 * fits give evenly spaced points and rotations land on whole coordinates. Only the first test
 * loads a drawing, through bCAD.load, to build a line from a selection.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** MLine: a 3-D polyline built from a drawing or from points, fitted, edited and cut. */
class MLineTest {
	static MLine ln(double... xyz) {
		return new MLine(xyz);
	}

	/**
	 * The tolerance of 1e-6 absorbs the rounding left by fits and rotations.
	 */
	static void eq(MLine l, int i, double... xyz) {
		assertArrayEquals(xyz, l.GetVertexCoords(i), 1e-6);
	}

	@Test
	void buildsFromSelectionAndFitsSplines(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("d.txt"), "polyline 1\nv 0 0 0\nv 2 0 0\nv 4 0 0\n");
		bCAD.load(dir.resolve("d.txt").toString());
		BASelectedObject sel = new BASelectedObject();
		// A fresh selection has object_id -1, so no line is built.
		assertNull(MLine.CreateFromSelection(sel, bCAD.CONTEXT));
		sel.object_id = 1;
		sel.pick_coords = new double[] { 4.1, 0, 0 };
		// The pick at x=4.1 is nearest the end (4,0,0), which becomes vertex 0.
		MLine l = MLine.CreateFromSelection(sel, bCAD.CONTEXT);
		assertEquals(3, l.GetDim());
		assertFalse(l.IsClosed());
		eq(l, 0, 4, 0, 0);

		// Five points over a length of 4 lie one apart, starting from the end nearest (5,0,0).
		MLine fit = MLine.GetCurveAp(ln(0, 0, 0, 1, 0, 0, 4, 0, 0).CloneVertices(), 5, false, new double[] { 5, 0, 0 });
		for (int i = 0; i < 5; i++)
			eq(fit, i, 4 - i, 0, 0);
		// Refitted to 3 points, the line holds x = 4, 2 and 0.
		fit.ChangeLineAp(3, false);
		eq(fit, 1, 2, 0, 0);

		MLine sq = ln(0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0);
		// Nine points with the last equal to the first split the perimeter of 4 into 8 steps of
		// 0.5, so vertex 4 lies half way round from (1,1,0), at (0,0,0).
		sq.CloseMLine(new CVector(1, 1, 0), true, 9, true);
		assertTrue(sq.IsClosed());
		assertEquals(9, sq.GetDim());
		assertTrue(new MLine(sq, new CVector(1, 1, 0)).IsClosed());   // an inverted copy stays closed
		eq(sq, 0, 1, 1, 0);
		eq(sq, 4, 0, 0, 0);
		eq(sq, 8, 1, 1, 0);

		double[] line = { 0, 0, 0, 999, 0, 0 };
		MLine unit = MLine.CreateIdentUnit(line, 0.1, 0.2, 5);
		eq(unit, 0, 1, 0, 0);
		eq(unit, 4, 997, 0, 0);
		unit = MLine.CreateIdentUnit(line, 50, 50, 3);
		assertEquals(3, unit.GetDim());
		eq(unit, 2, 500, 0, 0);
	}

	@Test
	void editsAndTransformsVertices() {
		MLine l = ln(1, 2, 3, 9, 9, 9);
		l.InitVertex(2, 0, 0, 1);
		// sqrt(14) is the distance from (1,2,3) to the origin.
		assertEquals(Math.sqrt(14), l.GetLength(), 1e-9);
		assertFalse(l.IsInBound(new double[] { 0, 0, 0 }));
		l.AddPointsToEnd(new double[] { 0, 0, 0 });
		assertEquals(2, l.GetLastIndex());
		assertEquals(Math.sqrt(14) + 2, l.GetLength(), 1e-9);   // the lengths and box are measured anew
		assertTrue(l.IsInBound(new double[] { 0, 0, 0 }));
		l.Scale(2, 1, 0.5);
		l.Move(1, 1, 1);
		assertFalse(l.IsInBound(new double[] { 0, 0, 0 }));
		// Vertex 0 went from (1,2,3) to (2,2,1.5) by Scale and to (3,3,2.5) by Move, and its z
		// doubles to 5 along the stretch vector.
		l.Stretch(new CVector(0, 0, 2), 2);
		eq(l, 0, 3, 3, 5);
		// A quarter turn about +z takes (3,3) to (-3,3).
		l.Rotate(new Segment_3d(new CVector(), new CVector(0, 0, 1)), Math.PI / 2, false);
		eq(l, 0, -3, 3, 5);
		// An angle of -1 leaves the vertices where they were.
		l.Rotate(new Segment_3d(new CVector(), new CVector(0, 0, 1)), -1, false);
		eq(l, 0, -3, 3, 5);
		l.Rotate(new CVector(0, 0, 1), Math.PI / 2, false); // axis from the point to the origin
		// About -z the quarter turn takes (-3,3) back to (3,3).
		eq(l, 0, 3, 3, 5);
		Tform t = new Tform();
		t.rotate(new double[3], new double[] { 0, 0, 1 }, Math.PI);
		// A half turn about z through the origin negates x and y.
		l.Rotate(t, false);
		eq(l, 0, -3, -3, 5);
		l.Rotate(new CVector(0, 1, 0), new CVector(1, 0, 0), false); // x direction onto y
		// A quarter turn about +z takes (-3,-3) to (3,-3).
		eq(l, 0, 3, -3, 5);
	}

	@Test
	void chainsToBaseAndCopies() {
		MLine l = ln(5, 5, 0, 6, 7, 0);
		l.MakeChained();
		assertTrue(l.IsChain());
		// Chained, vertex 1 holds (6,7,0) minus (5,5,0).
		eq(l, 1, 1, 2, 0);
		assertArrayEquals(new double[] { 6, 7, 0 }, l.GetWCSVertex(1).vect, 1e-9);
		MLine copy = new MLine();
		copy.CopyPoints(l);
		// The copy keeps the chaining, so its world vertex is still (6,7,0).
		assertArrayEquals(new double[] { 6, 7, 0 }, copy.GetWCSVertex(1).vect, 1e-9);
		l.UnChain();
		eq(l, 1, 6, 7, 0);
		MLine plain = new MLine();
		plain.CopyPoints(ln(1, 1, 1, 2, 2, 2));
		assertFalse(plain.IsChain());
		eq(plain, 1, 2, 2, 2);
	}

	@Test
	void reordersCutsAndIntersects() {
		MLine l = ln(0, 0, 0, 1, 0, 0, 2, 0, 0, 3, 0, 0, 4, 0, 0);
		MLine r = new MLine(l);
		r.ReCreate(3, -1);
		for (int i = 0; i < 5; i++)
			assertEquals(new int[] { 3, 2, 1, 0, 4 }[i], r.GetVertex(i).Value(0));
		MLine sub = l.GetSubMLine(1, 3);
		sub.Move(1);
		eq(sub, 0, 2, 1, 1);
		// Moving sub by 1 on each axis leaves l unchanged, so the sub-line holds its own points.
		eq(l, 1, 1, 0, 0);
		// The zigzag's legs at x=1.5 and x=3.5 cross l halfway along segments 1 and 3.
		Xpoint[] x = l.Intersect(ln(1.5, -1, 0, 1.5, 1, 0, 3.5, 1, 0, 3.5, -1, 0), 1e-6, 0);
		assertEquals(2, x.length);
		assertEquals(1, x[0].seg);
		assertEquals(0.5, x[0].t, 1e-9);
		assertEquals(3, x[1].seg);
		// The crossings are passed in reverse order, yet the cut runs from 1.5 through vertices 2
		// and 3 to 3.5, four points in all.
		MLine cut = l.CutByPoints(x[1], x[0]);
		assertEquals(4, cut.GetDim());
		eq(cut, 0, 1.5, 0, 0);
		eq(cut, 3, 3.5, 0, 0);
		// Halfway between l and its copy at y=2, vertex 4 is at y=1.
		eq(MLine.Interpolate(l, ln(0, 2, 0, 1, 2, 0, 2, 2, 0, 3, 2, 0, 4, 2, 0), 0.5), 4, 4, 1, 0);
		// A parallel line one unit away crosses nothing.
		assertEquals(0, l.Intersect(ln(0, 1, 0, 4, 1, 0), 1e-6, 0).length);
	}

	@Test
	void measuresTangentsNormalsAndBounds() {
		MLine l = ln(0, 0, 0, 3, 4, 0, 3, 4, 12);
		// Segments of 5 and 12 give 17, and GetLength(1) stops at vertex 1.
		assertEquals(17, l.GetLength(), 1e-9);
		assertEquals(5, l.GetLength(1), 1e-9);
		assertArrayEquals(new double[] { 0, 0, 1 }, l.Tng(2).vect, 1e-9);
		// This is the unit vector from vertex 2 back to vertex 0, a distance of 13 = sqrt(9 + 16 +
		// 144).
		assertArrayEquals(new double[] { -3 / 13., -4 / 13., -12 / 13. }, l.Tng(2, true).vect, 1e-9);
		MLine c = ln(1, 0, 0, 1, 1, 0);
		assertArrayEquals(new double[] { 0, 0, 1 }, c.NormalOfBearingPlane(0).vect, 1e-9);
		assertArrayEquals(new double[] { 0, 1, 0 }, c.NormalToCurve(0).vect, 1e-9);
		CVector[] b = ln(1, 5, -1, 3, 2, 4).GetBoundBox();
		assertArrayEquals(new double[] { 1, 2, -1 }, b[0].vect);
		assertArrayEquals(new double[] { 3, 5, 4 }, b[1].vect);
		// The box spans x 0..3, y 0..4 and z 0..12, so z=13 is out.
		assertTrue(l.IsInBound(new double[] { 3, 0, 12 }));
		assertFalse(l.IsInBound(new double[] { 3, 0, 13 }));
		assertTrue(ln(0, 0, 0, 4, 0, 0, 4, 4, 0, 0, 4, 0).IsPlaneCurve());
		assertFalse(ln(0, 0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1).IsPlaneCurve());
		// (2.4,3.2,0) lies 0.8 of the way along the first segment, and FindSegment answers 1 for
		// it.
		assertEquals(1, l.FindSegment(new CVector(2.4, 3.2, 0), 0));
		assertEquals(-1, l.FindSegment(new CVector(-1, -1, 0), 0));   // before the start of segment 0-1
	}
}
