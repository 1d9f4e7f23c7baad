/*
 * Runs the HideTools command through HostRun on small surfaces and checks the visibility flag of
 * single edges afterwards. Each surface is a 3x3 point grid with 16 edges: 6 along rows, 6 along
 * columns and 4 cell diagonals. vis and hidden read the flags from bCAD.drawing after the run, so
 * every assertion sees the drawing as it was written.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HideToolsTest {
	@TempDir
	Path dir;

	/** A 3x3-point grid surface laid out as CSurface lays out its triangles. */
	static String grid(int id) {
		return "surface " + id + "\nv 0 0 0\nv 1 0 0\nv 2 0 0\nv 0 1 0\nv 1 1 0\nv 2 1 0\nv 0 2 0\nv 1 2 0\nv 2 2 0\n"
				+ "f 0 3 4\nf 0 4 1\nf 1 4 5\nf 1 5 2\nf 3 6 7\nf 3 7 4\nf 4 7 8\nf 4 8 5\n";
	}

	static final String IRREGULAR = "surface 1\nv 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nf 0 1 2\nf 0 2 3\n";

	/** The visibility of edge p-q of a surface, as the drawing holds it after the run. */
	static int vis(int id, int p, int q) {
		int[] e = bCAD.drawing.get(id).edges;
		// A triple may hold its pair either way round, so both ends are compared as min and max; a
		// pair with no triple fails the test instead of giving a flag.
		for (int i = 0; i < e.length; i += 3)
			if (Math.min(e[i], e[i + 1]) == Math.min(p, q) && Math.max(e[i], e[i + 1]) == Math.max(p, q))
				return e[i + 2];
		throw new AssertionError("no edge " + p + "-" + q);
	}

	static int hidden(int id) {
		int[] e = bCAD.drawing.get(id).edges;
		int n = 0;
		// Starting at 2 and stepping by 3 reads only the flag of each triple.
		for (int i = 2; i < e.length; i += 3)
			if (e[i] == bCAD.HIDDEN)
				n++;
		return n;
	}

	@Test
	void pcvGivesEveryGridOfTheSelectionTheFactors() throws Exception {
		String drawing = grid(1) + grid(2) + "polyline 3\nv 0 0 0\nv 1 1 0\ngroup 4\nm 2 3\n";
		// The typed ids pick surface 1 and group 4, and the group brings in surface 2 and polyline
		// 3.
		HostRun r = HostRun.run(dir, drawing, "1 4\nrows=2\ncolumns=2\nOK\n", "HideTools", "pcv");
		for (int id = 1; id <= 2; id++) {
			// row 1, column 1 and the four diagonals hidden; the border stays
			assertEquals(8, hidden(id));
			assertEquals(bCAD.HIDDEN, vis(id, 3, 4));
			assertEquals(bCAD.HIDDEN, vis(id, 1, 4));
			assertEquals(bCAD.HIDDEN, vis(id, 0, 4));
			assertEquals(bCAD.VISIBLE, vis(id, 7, 8));
		}
		assertTrue(r.console.contains(Messenger.GetString(85) + "2"));
		// the polyline in the group is no mesh
		assertTrue(r.console.contains(Messenger.GetString(86) + "1"));

		assertFalse(bCAD.editorHeld);

		// An empty answer selects nothing, and the run must print message 84 instead.
		r = HostRun.run(dir, grid(1), "\n", "HideTools", "pcv");
		assertTrue(r.console.contains(Messenger.GetString(84)));
		assertFalse(bCAD.editorHeld);
	}

	@Test
	void noArgumentOpensTheDialogThatFitsTheMesh() throws Exception {
		HostRun r = HostRun.run(dir, grid(1), "1\nrows=0\ncolumns=2\nOK\n", "HideTools");
		// all edges visible: the diagonals show, so both factors read 0
		assertTrue(r.console.contains("[Mesh visibility] rows=0; columns=0;"));
		// Only columns=2 is answered, which hides column 1's edges 1-4 and 4-7, so 2 edges are
		// hidden.
		assertEquals(2, hidden(1));
		assertEquals(bCAD.HIDDEN, vis(1, 4, 7));
		assertEquals(bCAD.VISIBLE, vis(1, 3, 4));
		assertEquals(bCAD.VISIBLE, vis(1, 0, 4));

		// IRREGULAR is one square split by one diagonal, and it opens the edge dialog instead of
		// the mesh one.
		r = HostRun.run(dir, IRREGULAR, "1\n\n", "HideTools");
		assertTrue(r.console.contains("[Edge visibility]"));
	}

	@Test
	void cviHidesSelectedEdgesAndCancelRestores() throws Exception {
		String area = "1\ncorner1=-0.5 -0.5 0\ncorner2=2.5 0.5 0\nArea\nHide\n";
		// The area from (-0.5,-0.5) to (2.5,0.5) holds points 0, 1 and 2, so edges 0-1 and 1-2
		// hide; the pick at (1,1.5) with aperture 0.2 lies on edge 4-7.
		HostRun.run(dir, grid(1), area + "point=1 1.5 0\naperture=0.2\nEdge\nHide\nOK\n", "HideTools", "cvi");
		assertEquals(3, hidden(1));
		assertEquals(bCAD.HIDDEN, vis(1, 0, 1));
		assertEquals(bCAD.HIDDEN, vis(1, 1, 2));
		assertEquals(bCAD.HIDDEN, vis(1, 4, 7));

		// The final empty answer cancels, so the edges hidden by the area must not stay hidden.
		HostRun.run(dir, grid(1), area + "\n", "HideTools", "cvi");
		assertEquals(0, hidden(1));
	}
}
