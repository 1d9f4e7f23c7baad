/*
 * Checks CSurface against the test host by lofting a net of 5 points by 3 rows through three
 * straight curves loaded fresh for each test. The tests cover the drawn vertices and faces, an
 * error case, storing the surface data and reading it back, redrawing the skeleton, and splitting
 * the surface into row and column polylines.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CSurface lofted through three straight curves y = 0, 1, 2 from x = 0 to 4, at z = y. */
class CSurfaceTest {
	static final long CTXT = bCAD.CONTEXT;
	static final int[] CURVES = { 1, 2, 3 };

	@TempDir
	Path dir;

	/**
	 * Runs before each test, so every test starts from the same drawing; the file names the
	 * polylines 1, 2 and 3, the ids CURVES lists.
	 */
	@BeforeEach
	void drawing() throws Exception {
		StringBuilder s = new StringBuilder();
		// Curve i runs from (0, i, i) to (4, i, i); for i = 1 this writes "polyline 2", "v 0 1 1",
		// "v 4 1 1".
		for (int i = 0; i < 3; i++)
			s.append("polyline ").append(i + 1).append("\nv 0 ").append(i).append(' ').append(i)
					.append("\nv 4 ").append(i).append(' ').append(i).append('\n');
		Files.writeString(dir.resolve("curves.txt"), s);
		bCAD.load(dir.resolve("curves.txt").toString());
	}

	static CSurface loft() {
		CSurface s = new CSurface(CTXT, 1, 1);
		s.CreateNet(CTXT, CURVES, 5, 3, false);
		s.DrawSurface();
		return s;
	}

	@Test
	void loftGivesRowsOfPointsThroughTheCurves() {
		CSurface s = loft();
		assertEquals(0, s.CatchError());
		double[] v = bCAD.getVertices(CTXT, s.GetCreatedObjects()[0]);
		// Three rows of five points at three coordinates each give 45 values; point c of row r is
		// expected at (c, r, r).
		assertEquals(3 * 5 * 3, v.length);
		for (int r = 0, k = 0; r < 3; r++)
			for (int c = 0; c < 5; c++, k += 3)
				assertArrayEquals(new double[] { c, r, r }, new double[] { v[k], v[k + 1], v[k + 2] }, 1e-9);
		// Four by two cells, two triangles each, three values per triangle: 48.
		assertEquals(2 * 4 * 2 * 3, bCAD.getFaces(CTXT, s.GetCreatedObjects()[0], false).length);

		CSurface few = new CSurface(4, 1, 1);   // at least four curves
		few.CreateNet(CTXT, CURVES, 5, 3, false);
		few.DrawSurface();
		assertEquals(4, few.CatchError());
	}

	@Test
	void storedDataReadsBackAndRedrawsTheSkelet() {
		CSurface s = loft();
		s.SetObjectData();
		int id = s.GetCreatedObjects()[0];
		CSurface back = new CSurface(CTXT, 1, 1);
		back.GetObjectData(CTXT, id);
		back.CreateNet();
		assertEquals(0, back.error);
		assertEquals(5, back.obj_dim);
		assertEquals(3, back.sld_dim);
		// Counted first so that only the polylines GetSkelet adds are compared.
		int before = HostRun.ids(bCAD.POLYLINE).length;
		SurfaceTools.GetSkelet(CTXT, id);
		int[] lines = HostRun.ids(bCAD.POLYLINE);
		assertEquals(before + 6, lines.length);   // the curves as objects and again as sliders
		assertArrayEquals(bCAD.getObjectShape(CTXT, 1), bCAD.getObjectShape(CTXT, lines[before]));
		assertEquals(0, HideTools.Attach(CTXT, id).ChangeVFactor(2, 2, true));

		// The stored bytes are replaced by ones that do not read as surface data.
		bCAD.setObjectData(CTXT, id, BaseSurface.idLow, BaseSurface.idHigh, new byte[] { 0, 3, 'a', 'b' });
		CSurface bad = new CSurface(CTXT, 1, 1);
		bad.GetObjectData(CTXT, id);
		assertNotEquals(0, bad.error);
		bad.GetObjectData(CTXT, 1);   // a curve holds no data
		assertNotEquals(0, bad.error);
	}

	@Test
	void splitOnLinesDrawsRowsAndColumnsOnlyIntoArraysLargeEnough() {
		CSurface s = loft();
		int[] rows = new int[3], columns = new int[5];
		s.SplitOnLines(rows, columns);
		assertEquals(5 * 3, bCAD.getObjectShape(CTXT, rows[2]).length);
		// Column 4 is the line x = 4, with one point from each row.
		assertArrayEquals(new double[] { 4, 0, 0, 4, 1, 1, 4, 2, 2 }, bCAD.getObjectShape(CTXT, columns[4]), 1e-9);
		s.SplitOnLines(new int[2], columns);
		assertEquals(5, s.CatchError());
	}
}
