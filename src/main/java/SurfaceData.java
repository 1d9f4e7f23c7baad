import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The settings of a CSurface as they are stored on its drawn surface: the grid size, tolerance,
 * step, multiplication factors, surface type and the curves of its skeleton go into the bytes of
 * GetByteRep, headed by the surface id of BaseSurface; the vertices of the net travel beside
 * them in v_data. error is nonzero when there is no data or the bytes do not read.
 */
public class SurfaceData {
	public int error = 0;
	public int obj_dim;
	public int sld_dim;
	public double tolerance;
	public int steplen;
	public int omf;
	public int smf;
	public int surface_type;
	public PolyLine[][] skelet;
	public double[] v_data;

	public SurfaceData(CSurface s) {
		obj_dim = s.obj_dim;
		sld_dim = s.sld_dim;
		tolerance = s.tolerance;
		steplen = s.steplen;
		omf = s.obj_mult_factor;
		smf = s.sld_mult_factor;
		surface_type = s.surface_type;
		skelet = Copy(s.netdata);
		v_data = s.vertices.clone();
	}

	public SurfaceData(SurfaceData src) {
		error = src.error;
		obj_dim = src.obj_dim;
		sld_dim = src.sld_dim;
		tolerance = src.tolerance;
		steplen = src.steplen;
		omf = src.omf;
		smf = src.smf;
		surface_type = src.surface_type;
		skelet = src.skelet == null ? null : Copy(src.skelet);
		v_data = src.v_data == null ? null : src.v_data.clone();
	}

	public SurfaceData(byte[] data, double[] vertices) {
		if (data == null || vertices == null) {
			error = 1;
			return;
		}
		v_data = vertices.clone();
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			if (!in.readUTF().equals(BaseSurface.id))
				throw new IOException("not surface data");
			obj_dim = in.readInt();
			sld_dim = in.readInt();
			tolerance = in.readDouble();
			steplen = in.readInt();
			omf = in.readInt();
			smf = in.readInt();
			surface_type = in.readInt();
			skelet = new PolyLine[in.readInt()][];
			for (int i = 0; i < skelet.length; i++) {
				skelet[i] = new PolyLine[in.readInt()];
				for (int j = 0; j < skelet[i].length; j++) {
					double[] v = new double[in.readInt()];
					for (int k = 0; k < v.length; k++)
						v[k] = in.readDouble();
					skelet[i][j] = new PolyLine();
					skelet[i][j].Create(v);
				}
			}
		} catch (Exception e) {
			error = 1;
		}
	}

	public byte[] GetByteRep() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeUTF(BaseSurface.id);
			out.writeInt(obj_dim);
			out.writeInt(sld_dim);
			out.writeDouble(tolerance);
			out.writeInt(steplen);
			out.writeInt(omf);
			out.writeInt(smf);
			out.writeInt(surface_type);
			out.writeInt(skelet.length);
			for (int i = 0; i < skelet.length; i++) {
				out.writeInt(skelet[i].length);
				for (int j = 0; j < skelet[i].length; j++) {
					double[] v = skelet[i][j].GetVertices();
					out.writeInt(v.length);
					for (int k = 0; k < v.length; k++)
						out.writeDouble(v[k]);
				}
			}
		} catch (IOException e) {
			// a ByteArrayOutputStream does not fail
		}
		return bytes.toByteArray();
	}

	private static PolyLine[][] Copy(PolyLine[][] src) {
		PolyLine[][] res = new PolyLine[src.length][];
		for (int i = 0; i < src.length; i++) {
			res[i] = new PolyLine[src[i].length];
			for (int j = 0; j < src[i].length; j++)
				res[i][j] = new PolyLine(src[i][j]);
		}
		return res;
	}
}
