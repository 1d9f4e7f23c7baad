/*
 * Exports a two-surface drawing through HostRun, answering the file prompt with a .wrl path, and
 * checks the written VRML text. Surface 2 is reached only through group 3, so both shapes must
 * appear.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VrmlTest {
	// Surface 1 at the top level, surface 2 inside group 3.
	static final String DRAWING = "surface 1\nv 0 0 0\nv 1000 0 0\nv 0 2000 0\nf 0 1 2\n"
			+ "surface 2\nv 0 0 3000\nv 1000 0 3000\nv 1000 1000 3000\nv 0 1000 3000\nf 0 1 2\nf 0 2 3\n"
			+ "group 3\nm 2\n";

	@Test
	void exportWritesShapesViewpointAndNavigation(@TempDir Path dir) throws Exception {
		Path wrl = dir.resolve("model.wrl");
		HostRun.run(dir, DRAWING, wrl + "\n", "VrmlModel");
		String text = Files.readString(wrl);
		assertTrue(text.startsWith("#VRML V2.0 utf8\n"));
		// Whitespace is collapsed to single spaces so the checks do not depend on the output's
		// layout; creaseAngle 0.5 is MATERIAL.DEFAULT_AUTOSM.
		String t = text.replaceAll("\\s+", " ");
		// Coordinates are written as mm/1000.
		assertTrue(t.contains("Shape { appearance Appearance { material Material {} } geometry IndexedFaceSet {"
				+ " coord Coordinate { point [ 0.0 0.0 0.0 1.0 0.0 0.0 0.0 2.0 0.0 ] } coordIndex [ 0 1 2 -1 ]"
				+ " creaseAngle 0.5 solid FALSE } }"), t);
		// Surface 2 lies at 3000, so its points read z = 3.0; with surface 1 the box spans x 0..1,
		// y 0..2 and z 0..3, which gives the viewpoint (0.5, 1.0, 3 + 3/2).
		assertTrue(t.contains("point [ 0.0 0.0 3.0 1.0 0.0 3.0 1.0 1.0 3.0 0.0 1.0 3.0 ] }"
				+ " coordIndex [ 0 1 2 -1 0 2 3 -1 ]"), t);
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one counts
		// every "Shape {".
		assertEquals(2, t.split("Shape \\{", -1).length - 1);
		// The viewpoint frames both surfaces: centre in x and y, half the depth beyond the top.
		assertTrue(t.contains("Viewpoint { position 0.5 1.0 4.5 orientation 0.0 1.0 0.0 0.0"
				+ " description \"Front View\" }"), t);
		assertTrue(t.endsWith("NavigationInfo { type \"EXAMINE\" \"ANY\" headlight TRUE } "), t);
	}

	@Test
	void emptyFileNameWritesNothing(@TempDir Path dir) throws Exception {
		// An empty answer to the file prompt must leave no .wrl file in the directory.
		HostRun.run(dir, DRAWING, "\n", "VrmlModel");
		try (var files = Files.list(dir)) {
			assertEquals(0, files.filter(p -> p.toString().endsWith(".wrl")).count());
		}
	}
}
