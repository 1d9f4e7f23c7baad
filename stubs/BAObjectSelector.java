/*
 * Stand-in for the host's object selector: a list of object ids, filled by the console user's
 * pick or by the plug-in.
 */
import java.util.ArrayList;
import java.util.List;

public class BAObjectSelector {
	private final List<Integer> content = new ArrayList<Integer>();

	public BAObjectSelector() {
	}

	public BAObjectSelector(long ctxt) {
	}

	/** Asks for objects of the types in the mask; they become the content. null: none picked. */
	public int[] selectBcObjects(String prompt, int mask, boolean b1, boolean b2, int n) {
		int[] ids = bCAD.askObjects(prompt + " (ids):", mask);
		clearContent();
		if (ids != null)
			for (int id : ids)
				content.add(id);
		return ids;
	}

	public void clearContent() {
		content.clear();
	}

	public void addElement(int id) {
		content.add(id);
	}

	public boolean isEmpty() {
		return content.isEmpty();
	}

	public int[] getElements() {
		return bCAD.toArray(content);
	}
}
