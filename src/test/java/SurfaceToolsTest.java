import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SurfaceTools commands, run from the stand-in host's start on a drawing and typed answers. */
class SurfaceToolsTest {
	@TempDir
	Path dir;

	/** An n x n point grid at z = 0 (point r*n+c at x = c, y = r), cells triangulated as CSurface does. */
	static String grid(int n, boolean hole) {
		StringBuilder s = new StringBuilder("surface 1\n");
		for (int r = 0; r < n; r++)
			for (int c = 0; c < n; c++)
				s.append("v ").append(c).append(' ').append(r).append(" 0\n");
		for (int r = 0; r < n - 1; r++)
			for (int c = 0; c < n - 1; c++) {
				if (hole && r == n / 2 - 1 && c == n / 2 - 1)
					continue;
				int l = r * n + c;
				s.append("f ").append(l).append(' ').append(l + n).append(' ').append(l + n + 1).append('\n');
				s.append("f ").append(l).append(' ').append(l + n + 1).append(' ').append(l + 1).append('\n');
			}
		return s.toString();
	}

	static double[] z(int id) {
		double[] v = bCAD.drawing.get(id).v;
		double[] z = new double[v.length / 3];
		for (int i = 0; i < z.length; i++)
			z[i] = v[3 * i + 2];
		return z;
	}

	@Test
	void borderOfASurfaceWithAHoleIsTwoClosedLoops() throws Exception {
		HostRun.run(dir, grid(4, true), "1\n", "SurfaceTools", "border");
		assertFalse(bCAD.editorHeld);
		int[] lines = HostRun.ids(bCAD.POLYLINE);
		assertEquals(2, lines.length);
		int[] points = new int[2];
		for (int k = 0; k < 2; k++) {
			double[] v = bCAD.drawing.get(lines[k]).v;
			points[k] = v.length / 3;
			for (int i = 3; i < v.length; i += 3)   // each step goes to a neighbour of the grid
				assertEquals(1.0, Math.abs(v[i] - v[i - 3]) + Math.abs(v[i + 1] - v[i - 2]), 1e-9);
			assertEquals(v[0], v[v.length - 3]);
			assertEquals(v[1], v[v.length - 2]);
		}
		assertEquals(13 + 5, points[0] + points[1]);   // 12 outer points and 4 inner, each closed
	}

	@Test
	void shiftOffsetsToTheChosenSideAndCancelChangesNothing() throws Exception {
		HostRun.run(dir, grid(3, false), "1\ndistance=2\nOK\n0 0 0\nAlong\n", "SurfaceTools", "shift");
		int[] s = HostRun.ids(bCAD.SURFACE);
		assertEquals(2, s.length);
		for (double z : z(s[1]))   // the triangles' normal is -z
			assertEquals(-2, z, 1e-9);

		HostRun.run(dir, grid(3, false), "1\ndistance=2\nOK\n1 1 0\nOpposite\n", "SurfaceTools", "shift");
		for (double z : z(HostRun.ids(bCAD.SURFACE)[1]))
			assertEquals(2, z, 1e-9);

		HostRun.run(dir, grid(3, false), "1\ndistance=x\nOK\nCancel\n", "SurfaceTools", "shift");
		assertEquals(1, HostRun.ids(bCAD.SURFACE).length);
		assertFalse(bCAD.editorHeld);
		HostRun.run(dir, grid(3, false), "\n", "SurfaceTools", "shift");
		assertFalse(bCAD.editorHeld);
	}

	@Test
	void boxJoinsTheOpenBorderToTheOffset() throws Exception {
		HostRun.run(dir, grid(3, false), "1\ndistance=1\nOK\n0 0 0\nOpposite\n", "SurfaceTools", "box");
		int[] s = HostRun.ids(bCAD.SURFACE);
		assertEquals(3, s.length);
		double[] wall = z(s[2]);
		assertEquals(8 * 4, wall.length);   // four points for each of the 8 border edges
		assertEquals(8 * 2 * 3, bCAD.drawing.get(s[2]).faces.length);
		for (int i = 0; i < wall.length; i++)
			assertEquals(i < wall.length / 2 ? 0 : 1, wall[i], 1e-9);
		int hidden = 0;   // the diagonal of each wall quad is hidden
		for (int i = 2; i < bCAD.drawing.get(s[2]).edges.length; i += 3)
			hidden += bCAD.drawing.get(s[2]).edges[i] == bCAD.HIDDEN ? 1 : 0;
		assertEquals(8, hidden);
	}

	@Test
	void shiftAreaOffsetsThePieceInsideTheToolUntilAnEmptyPick() throws Exception {
		String tool = "polyline 2\nv 1.1 1.1 0\nv 1.9 1.1 0\nv 1.9 1.9 0\nv 1.1 1.9 0\nv 1.1 1.1 0\n";
		HostRun r = HostRun.run(dir, grid(4, false) + tool, "1\ndistance=1\nOK\n0 0 0\n2\n\n", "SurfaceTools",
				"shift_area");
		int[] s = HostRun.ids(bCAD.SURFACE);
		assertEquals(2, s.length);   // the cut piece itself is deleted
		assertEquals(4 * 3, bCAD.drawing.get(s[1]).v.length);
		for (double z : z(s[1]))   // towards the viewer of the top view
			assertEquals(1, z, 1e-9);
		assertTrue(r.console.contains("Select a surface"));

		HostRun.run(dir, grid(4, false) + tool, "1\ndistance=1\nOK\n0 0 0\n\n", "SurfaceTools", "shift_area");
		assertEquals(1, HostRun.ids(bCAD.SURFACE).length);
		assertFalse(bCAD.editorHeld);
	}
}
