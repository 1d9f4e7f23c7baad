/**
 * Builds a grid of polylines from drawing objects or from stored SurfaceData, then creates it in
 * the bCAD context as one triangulated surface or as polylines along either grid direction. The
 * grid is held in net as sld_dim rows of obj_dim points, filled by InitVertices or the
 * object-based CreateNet, and Draw, GetVertices and SplitOnLines all read it. The error field is
 * shared state: once nonzero, DrawSurface and SetObjectData do nothing, and CatchError turns it
 * into a message. SetObjectData stores serialized SurfaceData on the first drawn object, so it
 * needs a prior Draw in draw_surface mode.
 */
public class CSurface extends BaseSurface {
	/**
	 * Codes held in error; zero means success, and CatchError shows a message for spline, spline
	 * surface, intersection and argument-count errors only.
	 */
	protected final static int no_error = 0;
	protected final static int spline_error = 1;
	protected final static int spline_surface_error = 2;
	protected final static int intersection_error = 3;
	protected final static int notenough_arg_error = 4;
	protected final static int initialization_error = 5;

	/**
	 * Stays -1 only with the three-argument constructor until CreateNet copies a stored value.
	 */
	protected int surface_type = -1;

	/**
	 * Values of d_type that select the branch taken in Draw.
	 */
	protected final static int draw_surface = 1;
	protected final static int draw_par_lines = 2;
	protected final static int draw_per_lines = 3;

	public long ctxt;

	public int error;

	public int d_type;
	public double tolerance;
	public int steplen;

	/**
	 * obj_dim is the number of points in each net row and sld_dim the number of rows.
	 */
	public int obj_dim;
	public int sld_dim;

	/**
	 * Input object counts plus the offsets given to Init, checked against o_lim and s_lim.
	 */
	public int obj_count;
	public int sld_count;

	private int o_lim;
	private int s_lim;
	public int[] objects;
	public int[] sliders;

	SurfaceData surface_data;

	/**
	 * net holds one polyline per row; netdata[0] holds the object shapes and netdata[1] the slider
	 * shapes, or a copy of the stored skeleton.
	 */
	PolyLine[] net;
	PolyLine[][] netdata;

	double[] vertices;
	int[] indexes;
	int[] attributes;
	/**
	 * Spacing of the row and column edges that GetVertices marks visible; zero also makes the
	 * diagonals visible.
	 */
	int obj_mult_factor;
	int sld_mult_factor;

	PolyLine[] o_lines;
	PolyLine[] s_lines;

	public int net_cnt;
	public int[] drawed_objects;

	/**
	 * Splits the flat array into rows of obj_dim*3 doubles, one polyline per row; with obj_dim 4,
	 * 24 doubles give two rows of 12, and the array needs no more than sld_dim such rows.
	 */
	public final void InitVertices(double [] vertices) {
		net = new PolyLine[sld_dim];
		double [] tmp = new double[obj_dim*3];
		for (int i = 0, k = 0; i < vertices.length; i += (obj_dim*3), k++) {
			for (int j = 0; j < (obj_dim*3); j++) {
				tmp[j] = vertices[i+j];
			}
			net[k] = new PolyLine();
			net[k].Create(tmp);
		}
	}

	public void DrawSurface() {
		if (error != no_error) return;
		// Resets the context transform to identity before any objects are created.
		bCAD.setTformIdentity(ctxt);
		Draw();
	}

	/**
	 * Replaces drawed_objects on each call, so objects from an earlier Draw are no longer
	 * reachable through Clear; an unknown d_type creates nothing and keeps the old array.
	 */
	public void Draw() {
		switch (d_type) {
			case draw_surface:
				drawed_objects = new int[1];
				GetVertices();
				drawed_objects[0] = bCAD.createSurface(ctxt, vertices, indexes, attributes);
				break;
			case draw_par_lines:
				drawed_objects = new int[sld_dim];
				for(int j=0; j<sld_dim; j++) {
					drawed_objects[j] = bCAD.createPLine(ctxt, net[j].GetVertices());
				}
				break;
			// Each column polyline takes point i from every row, so sld_dim 3 gives 9 doubles per
			// polyline.
			case draw_per_lines:
				drawed_objects = new int[obj_dim];
				for(int i=0; i<obj_dim; i++) {
					double [] t = new double[sld_dim*3];
					double [] c;
					for(int j=0, j1=0; j<sld_dim; j++, j1+=3) {
						c = net[j].GetCoord(i);
						t[j1] = c[0];
						t[j1+1] = c[1];
						t[j1+2] = c[2];
					}
					drawed_objects[i] = bCAD.createPLine(ctxt, t);
				}
		}
	}

	public CSurface(long ctxt, int mult_factor1, int mult_factor2) {
		this.ctxt = ctxt;
		d_type = draw_surface;
		o_lim = s_lim = 1;
		surface_type = 0;
		obj_mult_factor = mult_factor1;
		sld_mult_factor = mult_factor2;
	}

	public CSurface() {
		d_type = draw_surface;
		o_lim = s_lim = 1;
		surface_type = 0;
		obj_mult_factor = sld_mult_factor = 1;
	}

	/**
	 * Leaves ctxt at zero and surface_type at -1; the limits are the minimum object and slider
	 * counts Init accepts.
	 */
	public CSurface(int o_lim, int s_lim, int d_type) {
		this.d_type = d_type;
		this.o_lim = o_lim;
		this.s_lim = s_lim;
		obj_mult_factor = sld_mult_factor = 1;
	}

	/**
	 * Serializes this surface and attaches the bytes and vertices to the object created by Draw
	 * under the idLow/idHigh key pair.
	 */
	public void SetObjectData() {
		if (error != no_error) return;
		if (d_type != draw_surface) return;
		surface_data = new SurfaceData(this);
		bCAD.setObjectData(ctxt, drawed_objects[0], idLow, idHigh, surface_data.GetByteRep());
		bCAD.setObjectVertices(ctxt, drawed_objects[0], idLow, idHigh, surface_data.v_data);
	}

	public final void SetObjectData(SurfaceData surface_data) {
		if (error != no_error) return;
		if (d_type != draw_surface) return;
		this.surface_data = new SurfaceData(surface_data);
		bCAD.setObjectData(ctxt, drawed_objects[0], idLow, idHigh, this.surface_data.GetByteRep());
		bCAD.setObjectVertices(ctxt, drawed_objects[0], idLow, idHigh, this.surface_data.v_data);
	}

	/**
	 * Same as the no-argument form but targets a caller-given object instead of the drawn one.
	 */
	public final void SetObjectData(int object) {
		if (error != no_error) return;
		if (d_type != draw_surface) return;
		surface_data = new SurfaceData(this);
		bCAD.setObjectData(ctxt, object, idLow, idHigh, surface_data.GetByteRep());
		bCAD.setObjectVertices(ctxt, object, idLow, idHigh, surface_data.v_data);
	}

	public final void GetObjectData(long context, int objectID) {
		// Leaves error unchanged when reading succeeds, so an earlier error is not cleared.
		surface_data = new SurfaceData(bCAD.getObjectData(context, objectID, idLow, idHigh), bCAD.getObjectVertices(context, objectID, idLow, idHigh));
		if (surface_data.error != 0) error = initialization_error;
	}

	public int CatchError() {
		switch (error) {
			case spline_error:
				Messenger.Message(6);
				break;
			case spline_surface_error:
				Messenger.Message(8);
				break;
			case intersection_error:
				Messenger.Message(7);
				Messenger.Help();
				break;
			case notenough_arg_error:
				Messenger.Message(10);
				break;
		}
		return error;
	}

	public final void SetIntersectionError() {
		error = intersection_error;
	}

	public void Clear() {
		// Only deletes the objects; the array keeps the old ids, so a second call deletes them
		// again.
		if (drawed_objects != null) {
			for (int i = 0; i < drawed_objects.length; i++) {
				bCAD.deleteObject(ctxt, drawed_objects[i]);
			}
		}
	}

	public int[] GetCreatedObjects() {
		// Throws NullPointerException if nothing has been drawn yet.
		return drawed_objects.clone();
	}

	public void SplitOnLines(int[] objects, int[] sliders) {
		// These arrays only fix the required sizes: the caller's objects array needs at least
		// sld_dim slots and sliders at least obj_dim, and the new ids are written into the
		// caller's arrays.
		this.objects = new int[sld_dim];
		this.sliders = new int[obj_dim];
		bCAD.setTformIdentity(ctxt);
		if (objects.length < this.objects.length || sliders.length < this.sliders.length) {
			error = initialization_error;
			return;
		}
		for (int j=0; j<sld_dim; j++) {
			objects[j] = bCAD.createPLine(ctxt, net[j].GetVertices());
		}
		for(int i=0; i<obj_dim; i++) {
			double [] t = new double[sld_dim*3];
			double [] c;
			for(int j=0, j1=0; j<sld_dim; j++, j1+=3) {
				c = net[j].GetCoord(i);
				t[j1] = c[0];
				t[j1+1] = c[1];
				t[j1+2] = c[2];
			}
			sliders[i] = bCAD.createPLine(ctxt, t);
		}
	}

	public void GetVertices() {
		// With obj_dim 3 and sld_dim 2 this gives 6 points, 2 cells and 12 indexes; rows are
		// copied end to end with a stride of each row's length, so every row needs obj_dim points.
		vertices = new double[3*sld_dim*obj_dim];
		indexes = new int[6*(obj_dim-1)*(sld_dim-1)];
		attributes = new int[6*(obj_dim-1)*(sld_dim-1)];
		int [] objVertFlag = new int[sld_dim];
		int [] sldVertFlag = new int[obj_dim];
		int vecFlag = 0;
		// A zero factor turns on the diagonal flags and is treated as 1; the field itself becomes
		// 1.
		if (obj_mult_factor == 0) {
			vecFlag = 1;
			obj_mult_factor++;
		}
		if (sld_mult_factor == 0) {
			vecFlag = 1;
			sld_mult_factor++;
		}
		// Flags every obj_mult_factor-th row; with sld_dim 5 and factor 2, rows 0, 2 and 4 are
		// flagged, and the last row and column are always flagged below so the border stays
		// visible.
		for (int i=0; i<sld_dim; i+=obj_mult_factor) {
			objVertFlag[i] = 1;
		}
		for (int i=0; i<obj_dim; i+=sld_mult_factor) {
			sldVertFlag[i] = 1;
		}
		objVertFlag[objVertFlag.length-1] = 1;
		sldVertFlag[sldVertFlag.length-1] = 1;
		for (int i = 0; i < sld_dim; i++) {
			double [] tmp = net[i].GetVertices();
			for (int j = 0; j < tmp.length; j++) {
				vertices[j + (i*tmp.length)] = tmp[j];
			}
		}
		int vDim = obj_dim;
		// two triangles per grid cell, with per-edge visibility flags
		for(int i = 0, k = 0, l = 0; i < sld_dim-1; i++, l+=vDim) {
			for(int j=0; j < obj_dim-1; j++, k+=6) {
				// Row i starts at l = i*obj_dim; for i 0, j 0 and obj_dim 3 the triangles are
				// 0,3,4 and 0,4,1, and each attribute flags the edge that starts at the vertex in
				// the same slot.
				indexes[k] = l+j;
				indexes[k+1] = l+vDim+j;
				indexes[k+2] = l+vDim+j+1;
				indexes[k+3] = l+j;
				indexes[k+4] = l+vDim+j+1;
				indexes[k+5] = l+j+1;
				attributes[k] = sldVertFlag[j];
				attributes[k+1] = objVertFlag[i+1];
				attributes[k+2] = vecFlag;
				attributes[k+3] = vecFlag;
				attributes[k+4] = sldVertFlag[j+1];
				attributes[k+5] = objVertFlag[i];
			}
		}
	}

	public void CreateNet() {
		// Requires surface_data from GetObjectData or the overload below; this only copies the
		// grid settings and does not fill net.
		if (surface_data.error != 0) {
			error = initialization_error;
			return;
		}
		// Array clone is shallow, so the rows and polylines are shared with surface_data.
		netdata = surface_data.skelet.clone();
		obj_dim = surface_data.obj_dim;
		sld_dim = surface_data.sld_dim;
		tolerance = surface_data.tolerance;
		steplen = surface_data.steplen;
		obj_mult_factor = surface_data.omf;
		sld_mult_factor = surface_data.smf;
		surface_type = surface_data.surface_type;
	}

	public final void CreateNet(SurfaceData surface_data) {
		this.surface_data = new SurfaceData(surface_data);
		if (this.surface_data.error != 0) {
			error = initialization_error;
		}
		CreateNet();
	}

	/**
	 * Passes objects_y as both objects and sliders with step 0, then copies one spline per object
	 * into net; when Init reports an error, net is left as it was.
	 */
	public final void CreateNet(long context, int[] objects_y, double obj_dim, double sld_dim, boolean _closed) {
		Init(context, objects_y, objects_y, 0, obj_dim, sld_dim, _closed, 0, 0, 0);
		if (error != no_error) return;
		net = new PolyLine[obj_count];
		for (int i=0; i<(obj_count); i++) {
			net[i] = new PolyLine(o_lines[i]);
		}
	}

	/**
	 * The offsets enlarge o_lines and s_lines past the input count, leaving the extra slots null.
	 * For open curves obj_dim and sld_dim also serve as spline steps, so 10.5 gives a dimension of
	 * 10 but a step of 10.5.
	 */
	protected final void Init(long context, int[] objects, int[] sliders, double step, double obj_dim, double sld_dim, boolean _closed, int steplen, int obj_offset, int sld_offset) {
		ctxt = context;
		tolerance = step;
		this.obj_dim = (int)obj_dim;
		this.sld_dim = (int)sld_dim;
		this.objects = objects.clone();
		this.sliders = sliders.clone();
		this.obj_count = this.objects.length+obj_offset;
		this.sld_count = this.sliders.length+sld_offset;
		this.steplen = steplen;
		// Returns before the line arrays are allocated.
		if (obj_count < o_lim || sld_count < s_lim) {
			error = notenough_arg_error;
			return;
		}
		o_lines = new PolyLine[obj_count];
		s_lines = new PolyLine[sld_count];
		netdata = new PolyLine[2][1];
		netdata[0] = new PolyLine[this.objects.length];
		netdata[1] = new PolyLine[this.sliders.length];
		for (int i=0; i<this.objects.length; i++) {
			netdata[0][i] = new PolyLine();
			netdata[0][i].Create(bCAD.getObjectShape(ctxt, this.objects[i]));
		}
		for (int i=0; i<this.sliders.length; i++) {
			netdata[1][i] = new PolyLine();
			netdata[1][i].Create(bCAD.getObjectShape(ctxt, this.sliders[i]));
		}
		double o_step;
		double s_step;
		if (_closed) {
			o_step = step/2;
			s_step = step/2;
		} else {
			o_step = obj_dim;
			s_step = sld_dim;
		}
		double [] tmp;
		for (int i = 0; i < (obj_count-obj_offset); i++) {
			tmp = Tools.MakeSpline(bCAD.getObjectShape(ctxt, this.objects[i]), o_step, _closed);
			o_lines[i] = new PolyLine();
			o_lines[i].Create(tmp);
		}
		for (int i = 0; i < (sld_count-sld_offset); i++) {
			tmp = Tools.MakeSpline(bCAD.getObjectShape(ctxt, this.sliders[i]), s_step, _closed);
			s_lines[i] = new PolyLine();
			s_lines[i].Create(tmp);
		}
	}

	/**
	 * Ids of these polylines are not kept, so Clear does not delete them.
	 */
	public void DrawSkelet() {
		bCAD.setTformIdentity(ctxt);
		for(int i = 0; i < this.netdata[0].length; i++) {
			bCAD.createPLine(ctxt, this.netdata[0][i].GetVertices());
		}
		for(int i = 0; i < this.netdata[1].length; i++) {
			bCAD.createPLine(ctxt, this.netdata[1][i].GetVertices());
		}
	}
}
