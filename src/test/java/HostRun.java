import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Runs the stand-in host's start as a user would: a drawing file, typed answers, the command and
 * its argument. Afterwards the written drawing is in drawing, what was printed in console, and the
 * host's in-memory drawing (bCAD.drawing) is the one written.
 */
final class HostRun {
	String drawing;
	String console;

	static HostRun run(Path dir, String drawing, String answers, String... command) throws Exception {
		Path in = dir.resolve("in.txt");
		Path out = dir.resolve("out.txt");
		Files.writeString(in, drawing);
		String[] args = new String[command.length + 2];
		args[0] = in.toString();
		args[1] = out.toString();
		System.arraycopy(command, 0, args, 2, command.length);
		InputStream oldIn = System.in;
		PrintStream oldOut = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(answers.getBytes()));
		System.setOut(new PrintStream(printed, true));
		try {
			bCAD.main(args);
		} finally {
			System.setIn(oldIn);
			System.setOut(oldOut);
		}
		HostRun r = new HostRun();
		r.drawing = Files.readString(out);
		r.console = printed.toString();
		return r;
	}

	/** The ids of the drawing's objects of one type, in drawing order. */
	static int[] ids(int type) {
		return bCAD.drawing.values().stream().filter(o -> o.type == type).mapToInt(o -> o.id).toArray();
	}
}
