/*
 * Stand-in for the host CAD program: its plug-in base class bCAD, the static geometry API that the
 * plug-ins call, and the start that runs one command. It is not the host: it keeps an in-memory
 * drawing (surfaces as vertices and triangles with per-edge visibility, polylines, groups, object
 * data attached under a key pair), read from and written back to a plain text drawing file, and
 * asks the console user (standin.Console) where the host would ask the user on screen.
 *
 * Start: java -cp <classes> bCAD <drawing-in> <drawing-out> <CommandClass> [argument] < answers
 *
 * Drawing file, one item a line, '#' starts a comment:
 *   set <name> <value>                    a drawing setting (creaseAngle, solid, precision)
 *   surface <id> | polyline <id> | group <id>   starts an object; the lines below belong to it
 *   v <x> <y> <z>                         a vertex of a surface, a point of a polyline
 *   f <a> <b> <c>                         a triangle of a surface, by vertex numbers from 0
 *   hide <a> <b>                          the surface edge between vertices a and b is hidden
 *   m <id> ...                            members of a group
 *   data <idLow> <idHigh> <hex bytes>     object data under a key pair
 *   vdata <idLow> <idHigh> <numbers>      object vertices under a key pair
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Console;

public class bCAD {
	/** Object types of the drawing. */
	static final int SURFACE = 2;
	static final int POLYLINE = 65536;
	static final int GROUP = 268435456;
	/** Edge visibility as the host keeps it in a mesh's edge triples. */
	static final int VISIBLE = 0;
	static final int HIDDEN = 2;
	/** The context handed to a command; the stand-in has one drawing. */
	static final long CONTEXT = 1L;

	/** One object of the drawing. */
	static final class Obj {
		int id;
		int type;
		double[] v = new double[0];
		int[] faces = new int[0];
		int[] edges = new int[0];
		int[] faceEdges = new int[0];
		int[] members = new int[0];
		final Map<String, byte[]> data = new LinkedHashMap<String, byte[]>();
		final Map<String, double[]> vdata = new LinkedHashMap<String, double[]>();
	}

	static Map<Integer, Obj> drawing = new LinkedHashMap<Integer, Obj>();
	static Map<String, String> settings = new LinkedHashMap<String, String>();
	private static int nextId = 1;

	private String arguments = "";

	// ------------------------------------------------------------------ plug-in side

	public long getVersion() {
		return 0;
	}

	public void onInit() {
	}

	public void bcadmain(long ctxt) {
	}

	public String getArguments() {
		return arguments;
	}

	/** Whether a command holds the editor: set by holdEditor, cleared by fetchEditor. */
	static boolean editorHeld;

	public void holdEditor(long ctxt) {
		editorHeld = true;
	}

	public void fetchEditor(long ctxt) {
		editorHeld = false;
	}

	/** The current selection, asked of the user; null when nothing is selected. */
	public int[] getSelectedObjects(long ctxt) {
		return askObjects("Select objects (ids):", 0);
	}

	/** Picks objects of the types in the mask; null when nothing was picked. */
	public int[] pickObject(long ctxt, String prompt, boolean flag, int mask, double[] pickPoint) {
		return askObjects(prompt + " (ids):", mask);
	}

	/** Asks for object ids and keeps those that exist and whose type is in the mask (0: any). */
	static int[] askObjects(String prompt, int mask) {
		double[] ids = Console.numbers(Console.ask(prompt));
		List<Integer> res = new ArrayList<Integer>();
		for (double d : ids) {
			Obj o = drawing.get((int) d);
			if (o == null || (mask != 0 && (o.type & mask) == 0))
				System.out.println("not picked: " + (int) d);
			else
				res.add(o.id);
		}
		return res.isEmpty() ? null : toArray(res);
	}

	// ------------------------------------------------------------------ geometry API

	public static void traceMessage(String msg) {
		System.out.println(msg);
	}

	/** The stand-in always draws in world coordinates, so there is no transform to reset. */
	public static void setTformIdentity(long ctxt) {
	}

	/** The view of the stand-in is the top view: screen x and y are world x and y. */
	public static Tform getViewTform(long ctxt) {
		return new Tform();
	}

	public static int getObjectType(long ctxt, int id) {
		Obj o = drawing.get(id);
		return o == null ? 0 : o.type;
	}

	public static int[] analyseGroup(long ctxt, int id) {
		Obj o = drawing.get(id);
		return o == null ? new int[0] : o.members.clone();
	}

	/** The points of a polyline or the vertices of a surface, flat xyz. */
	public static double[] getObjectShape(long ctxt, int id) {
		Obj o = drawing.get(id);
		return o == null ? null : o.v.clone();
	}

	/** The drawing holds no arcs or ellipses, so no object has arc properties. */
	public static int getElarcProps(long ctxt, int id, double[] a, double[] b, double[] c, double[] d) {
		return 0;
	}

	public static double[] getVertices(long ctxt, int id) {
		return getObjectShape(ctxt, id);
	}

	/** The edges of a surface as point-number pairs. */
	public static int[] getEdges(long ctxt, int id) {
		Obj o = drawing.get(id);
		int[] res = new int[o.edges.length / 3 * 2];
		for (int i = 0, k = 0; i < o.edges.length; i += 3) {
			res[k++] = o.edges[i];
			res[k++] = o.edges[i + 1];
		}
		return res;
	}

	/** The faces of a surface: edge numbers when byEdges is true, else vertex numbers. */
	public static int[] getFaces(long ctxt, int id, boolean byEdges) {
		Obj o = drawing.get(id);
		return byEdges ? o.faceEdges.clone() : o.faces.clone();
	}

	/** Fills min and max with the box around the objects, groups followed. */
	public static void getObjectBound(long ctxt, int[] ids, double[] min, double[] max) {
		boolean first = true;
		List<Integer> todo = new ArrayList<Integer>();
		for (int id : ids)
			todo.add(id);
		while (!todo.isEmpty()) {
			Obj o = drawing.get(todo.remove(0));
			if (o == null)
				continue;
			for (int m : o.members)
				todo.add(m);
			for (int i = 0; i < o.v.length; i++) {
				int k = i % 3;
				if (first || o.v[i] < min[k])
					min[k] = o.v[i];
				if (first || o.v[i] > max[k])
					max[k] = o.v[i];
				if (k == 2)
					first = false;
			}
		}
	}

	public static int createPLine(long ctxt, double[] xyz) {
		Obj o = add(POLYLINE);
		o.v = xyz.clone();
		return o.id;
	}

	/**
	 * A new surface from flat vertices and vertex triples. flags has one entry per triangle slot:
	 * nonzero shows the edge from the slot's vertex to the next one of the triangle.
	 */
	public static int createSurface(long ctxt, double[] vertices, int[] triangles, int[] flags) {
		Obj o = add(SURFACE);
		o.v = vertices.clone();
		o.faces = triangles.clone();
		buildEdges(o, flags);
		return o.id;
	}

	public static void deleteObject(long ctxt, int id) {
		drawing.remove(id);
		for (Obj g : drawing.values()) {
			List<Integer> keep = new ArrayList<Integer>();
			for (int m : g.members)
				if (m != id)
					keep.add(m);
			g.members = toArray(keep);
		}
	}

	public static void setObjectData(long ctxt, int id, long idLow, long idHigh, byte[] data) {
		drawing.get(id).data.put(idLow + " " + idHigh, data.clone());
	}

	/** null when the object holds no data under the key. */
	public static byte[] getObjectData(long ctxt, int id, long idLow, long idHigh) {
		Obj o = drawing.get(id);
		byte[] d = o == null ? null : o.data.get(idLow + " " + idHigh);
		return d == null ? null : d.clone();
	}

	public static void setObjectVertices(long ctxt, int id, long idLow, long idHigh, double[] v) {
		drawing.get(id).vdata.put(idLow + " " + idHigh, v.clone());
	}

	public static double[] getObjectVertices(long ctxt, int id, long idLow, long idHigh) {
		Obj o = drawing.get(id);
		double[] d = o == null ? null : o.vdata.get(idLow + " " + idHigh);
		return d == null ? null : d.clone();
	}

	// ------------------------------------------------------------------ the drawing

	static Obj add(int type) {
		Obj o = new Obj();
		o.id = nextId++;
		o.type = type;
		drawing.put(o.id, o);
		return o;
	}

	/** Builds the edge triples (p, q, visibility) and the faces by edge numbers from the triangles. */
	static void buildEdges(Obj o, int[] flags) {
		Map<Long, Integer> known = new HashMap<Long, Integer>();
		List<Integer> edges = new ArrayList<Integer>();
		o.faceEdges = new int[o.faces.length];
		for (int i = 0; i < o.faces.length; i++) {
			int p = o.faces[i];
			int q = o.faces[i % 3 == 2 ? i - 2 : i + 1];
			long key = Math.min(p, q) * 4294967296L + Math.max(p, q);
			boolean shown = flags == null || flags[i] != 0;
			Integer e = known.get(key);
			if (e == null) {
				e = edges.size() / 3;
				known.put(key, e);
				edges.add(p);
				edges.add(q);
				edges.add(shown ? VISIBLE : HIDDEN);
			} else if (shown) {
				edges.set(e * 3 + 2, VISIBLE);
			}
			o.faceEdges[i] = e;
		}
		o.edges = toArray(edges);
	}

	static int[] toArray(List<Integer> list) {
		int[] res = new int[list.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = list.get(i);
		return res;
	}

	/** The top-level objects: those that no group holds. */
	static int[] topObjects() {
		List<Integer> res = new ArrayList<Integer>(drawing.keySet());
		for (Obj o : drawing.values())
			for (int m : o.members)
				res.remove(Integer.valueOf(m));
		return toArray(res);
	}

	static void load(String path) throws IOException {
		drawing = new LinkedHashMap<Integer, Obj>();
		settings = new LinkedHashMap<String, String>();
		nextId = 1;
		Map<Obj, List<Integer>> hidden = new HashMap<Obj, List<Integer>>();
		Obj cur = null;
		try (BufferedReader in = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = in.readLine()) != null) {
				int hash = line.indexOf('#');
				String[] t = (hash < 0 ? line : line.substring(0, hash)).trim().split("\\s+");
				if (t[0].isEmpty())
					continue;
				switch (t[0]) {
				case "set":
					settings.put(t[1], t[2]);
					break;
				case "surface":
				case "polyline":
				case "group":
					cur = new Obj();
					cur.id = Integer.parseInt(t[1]);
					cur.type = t[0].equals("surface") ? SURFACE : t[0].equals("polyline") ? POLYLINE : GROUP;
					drawing.put(cur.id, cur);
					nextId = Math.max(nextId, cur.id + 1);
					hidden.put(cur, new ArrayList<Integer>());
					break;
				case "v":
					cur.v = append(cur.v, doubles(t, 1));
					break;
				case "f":
					cur.faces = append(cur.faces, ints(t, 1));
					break;
				case "m":
					cur.members = append(cur.members, ints(t, 1));
					break;
				case "hide":
					hidden.get(cur).add(Integer.parseInt(t[1]));
					hidden.get(cur).add(Integer.parseInt(t[2]));
					break;
				case "data":
					cur.data.put(t[1] + " " + t[2], hex(t.length > 3 ? t[3] : ""));
					break;
				case "vdata":
					cur.vdata.put(t[1] + " " + t[2], doubles(t, 3));
					break;
				default:
					throw new IOException("unknown line in " + path + ": " + line);
				}
			}
		}
		for (Obj o : drawing.values()) {
			if (o.type != SURFACE)
				continue;
			buildEdges(o, null);
			List<Integer> h = hidden.get(o);
			for (int i = 0; i < h.size(); i += 2)
				for (int e = 0; e < o.edges.length; e += 3)
					if (Math.min(o.edges[e], o.edges[e + 1]) == Math.min(h.get(i), h.get(i + 1))
							&& Math.max(o.edges[e], o.edges[e + 1]) == Math.max(h.get(i), h.get(i + 1)))
						o.edges[e + 2] = HIDDEN;
		}
	}

	static void save(String path) throws IOException {
		try (PrintWriter out = new PrintWriter(path)) {
			for (Map.Entry<String, String> s : settings.entrySet())
				out.println("set " + s.getKey() + " " + s.getValue());
			for (Obj o : drawing.values()) {
				out.println((o.type == SURFACE ? "surface " : o.type == POLYLINE ? "polyline " : "group ") + o.id);
				for (int i = 0; i < o.v.length; i += 3)
					out.println("v " + num(o.v[i]) + " " + num(o.v[i + 1]) + " " + num(o.v[i + 2]));
				for (int i = 0; i < o.faces.length; i += 3)
					out.println("f " + o.faces[i] + " " + o.faces[i + 1] + " " + o.faces[i + 2]);
				for (int i = 0; i < o.edges.length; i += 3)
					if (o.edges[i + 2] != VISIBLE)
						out.println("hide " + o.edges[i] + " " + o.edges[i + 1]);
				if (o.members.length > 0) {
					StringBuilder m = new StringBuilder("m");
					for (int id : o.members)
						m.append(' ').append(id);
					out.println(m);
				}
				for (Map.Entry<String, byte[]> d : o.data.entrySet()) {
					StringBuilder h = new StringBuilder();
					for (byte b : d.getValue())
						h.append(String.format("%02x", b & 0xff));
					out.println("data " + d.getKey() + " " + h);
				}
				for (Map.Entry<String, double[]> d : o.vdata.entrySet()) {
					StringBuilder h = new StringBuilder("vdata " + d.getKey());
					for (double x : d.getValue())
						h.append(' ').append(num(x));
					out.println(h);
				}
			}
		}
	}

	private static String num(double d) {
		return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
	}

	private static double[] doubles(String[] t, int from) {
		double[] res = new double[t.length - from];
		for (int i = 0; i < res.length; i++)
			res[i] = Double.parseDouble(t[from + i]);
		return res;
	}

	private static int[] ints(String[] t, int from) {
		int[] res = new int[t.length - from];
		for (int i = 0; i < res.length; i++)
			res[i] = Integer.parseInt(t[from + i]);
		return res;
	}

	private static double[] append(double[] a, double[] b) {
		double[] res = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, res, a.length, b.length);
		return res;
	}

	private static int[] append(int[] a, int[] b) {
		int[] res = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, res, a.length, b.length);
		return res;
	}

	private static byte[] hex(String s) {
		byte[] res = new byte[s.length() / 2];
		for (int i = 0; i < res.length; i++)
			res[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return res;
	}

	// ------------------------------------------------------------------ the start

	/**
	 * Loads the drawing, runs the command as the host would and writes the drawing after it. For
	 * VrmlModel it does the host's export: the environment holds the top-level objects and the
	 * drawing's settings.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: bCAD <drawing-in> <drawing-out> <CommandClass> [argument]");
			System.exit(2);
		}
		load(args[0]);
		Object command = Class.forName(args[2]).getDeclaredConstructor().newInstance();
		if (command instanceof VrmlModel) {
			ImportEnvironment env = new ImportEnvironment();
			env.ctxt = CONTEXT;
			env.objects = topObjects();
			env.mesh_creaseAngle = Double.parseDouble(settings.getOrDefault("creaseAngle", "0.5"));
			env.mesh_solid = Boolean.parseBoolean(settings.getOrDefault("solid", "false"));
			env.doublePrecision = Double.parseDouble(settings.getOrDefault("precision", "100"));
			((VrmlModel) command).writeVrml(env);
		} else {
			bCAD plugin = (bCAD) command;
			plugin.arguments = String.join(" ", java.util.Arrays.copyOfRange(args, 3, args.length));
			plugin.onInit();
			plugin.bcadmain(CONTEXT);
		}
		save(args[1]);
	}
}
