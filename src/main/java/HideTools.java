/*
 * Handles a bCAD command that either changes visibility factors on every mesh in the selection or
 * opens a visibility dialog for one picked object. Objects become RegularMesh instances through
 * Attach, which falls back to the grid size stored by CSurface. Group objects in a selection are
 * replaced by their members before processing.
 */

import java.util.Vector;

public class HideTools extends bCAD {
	InterfaceFrame iF;
	int[] surface;
	double[] point = new double[3];

	private static int[] GetObjects(long context, int[] ss) {
		Vector ids = new Vector(ss.length,3);
		int[] members;
		for(int i=0; i<ss.length; i++) {
			// groups are expanded into their members
			if (bCAD.getObjectType(context, ss[i]) == 268435456) {
				members = bCAD.analyseGroup(context, ss[i]);
				// Members returned by analyseGroup are added as they are, without checking their
				// own type.
				for (int i1=0; i1<members.length; i1++) {
					ids.addElement(new Integer(members[i1]));
				}
			} else {
				ids.addElement(new Integer(ss[i]));
			}
		}
		ids.trimToSize();
		int[] res = new int[ids.size()];
		for (int i=0; i<res.length; i++) {
			res[i] = ((Integer)ids.elementAt(i)).intValue();
		}
		return res;
	}

	public long getVersion() {
		return 429396249L;
	}

	/**
	 * Returns null when the object is neither a mesh nor carries readable surface data.
	 */
	public static RegularMesh Attach(long context, int object) {
		RegularMesh mesh = new RegularMesh(context, object);
		if (mesh.IsCreated()) {
			return mesh;
		} else {
			CSurface s = new CSurface(context, 1,1);
			s.GetObjectData(context, object);
			if (s.error == CSurface.no_error) {
				mesh = new RegularMesh(context, object, s.surface_data.obj_dim, s.surface_data.sld_dim);
			} else {
				mesh = null;
			}
			return mesh;
		}
	}

	/**
	 * Returns -1 for a null selection, otherwise the number of failures; five objects with one
	 * unattachable give 1.
	 */
	public static int PacketHide(long context, int[] ss, int vVF, int hVF) {
		int res = 0;
		if (ss == null) return -1;
		ss = GetObjects(context, ss);
		for (int i1=0; i1<ss.length; i1++) {
			RegularMesh mesh = Attach(context, ss[i1]);
			if (mesh != null && mesh.IsCreated()) {
				int err = mesh.ChangeVFactor(vVF,hVF,true);
				if (err != 0) {
					res++;
				}
			} else {
				res++;
			}
		}
		return res;
	}

	public void bcadmain(long context) {
		holdEditor(context);
		if (getArguments().equalsIgnoreCase("pcv")) {
			surface = getSelectedObjects(context);
			if (surface == null) {
				traceMessage(Messenger.GetString(84));
				fetchEditor(context);
				return;
			}
			iF = new PVisibilityFrame();
			iF.showDialog();
			if (!iF.isOK()) {
				fetchEditor(context);
				return;
			}
			int res = PacketHide(context, surface,
					 				iF.sets.GetIntState(0),
					 				iF.sets.GetIntState(1));
			// PacketHide reassigns only its own parameter, so this count is the selection size
			// before groups were expanded.
			traceMessage(Messenger.GetString(85)+String.valueOf(surface.length));
			traceMessage(Messenger.GetString(86)+String.valueOf(res));
			fetchEditor(context);
			return;
		} else {
			surface = pickObject(context, Messenger.GetString(1), true, 2, point);
			if (surface == null) {
				fetchEditor(context);
				return;
			}
			// With "cvi" the condition short-circuits and Attach is not called.
			if (getArguments().equalsIgnoreCase("cvi") || Attach(context, surface[0])==null) {
				iF = new ISVisibilityFrame(context, surface[0]);
				iF.showDialog();
			} else {
				iF = new VisibilityFrame(context, surface[0]);
				iF.showDialog();
			}
		}
		fetchEditor(context);
	}
}
