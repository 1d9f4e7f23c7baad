/*
 * Stand-in for the host program's user interface: the console user of the stand-in host. Every
 * prompt is printed on one line and its answer is read as one line from standard input; the end of
 * input counts as an empty answer. The host stand-in (bCAD and the BA... classes) and the WFC
 * stand-in (com.ms.wfc.ui) share this one reader, so their answers come in the order asked.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class Console {
	private static InputStream source;
	private static BufferedReader reader;

	private Console() {
	}

	/** Prints the prompt and returns the answer, trimmed; "" at the end of input. */
	public static String ask(String prompt) {
		System.out.println(prompt);
		if (reader == null || source != System.in) {
			source = System.in;
			reader = new BufferedReader(new InputStreamReader(source));
		}
		try {
			String line = reader.readLine();
			return line == null ? "" : line.trim();
		} catch (IOException e) {
			return "";
		}
	}

	/** Reads the numbers of an answer; parts that are not numbers end the list. */
	public static double[] numbers(String answer) {
		String[] parts = answer.trim().split("[\\s,]+");
		double[] res = new double[answer.trim().isEmpty() ? 0 : parts.length];
		for (int i = 0; i < res.length; i++) {
			try {
				res[i] = Double.parseDouble(parts[i]);
			} catch (NumberFormatException e) {
				double[] cut = new double[i];
				System.arraycopy(res, 0, cut, 0, i);
				return cut;
			}
		}
		return res;
	}
}
