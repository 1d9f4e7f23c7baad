import java.io.InputStream;
import java.util.Properties;

/**
 * The tools' strings, by number, from the resource Messenger.properties; messages and the help
 * are shown to the user on the host's message line.
 */
public class Messenger {
	private static Properties strings;

	public static String GetString(int id) {
		return Get(String.valueOf(id));
	}

	public static void Message(int id) {
		bCAD.traceMessage(GetString(id));
	}

	public static void Help() {
		bCAD.traceMessage(Get("help"));
	}

	private static String Get(String key) {
		if (strings == null) {
			strings = new Properties();
			try (InputStream in = Messenger.class.getResourceAsStream("/Messenger.properties")) {
				strings.load(in);
			} catch (Exception e) {
				bCAD.traceMessage("Messenger.properties: " + e);
			}
		}
		return strings.getProperty(key, "");
	}
}
