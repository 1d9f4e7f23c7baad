import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Form;

/**
 * Shows the normal at the picked point and the distance, and lets the user take the side of the
 * offset: Along the normal leaves angle at 1, Opposite sets it to -1. Closing the dialog keeps the
 * side along the normal.
 */
public class SelectNormalFrame extends Form {
	public double angle = 1;

	public SelectNormalFrame(long ctxt, double[] normal, double[] point, double distance) {
		setText("Side of the offset");
		Control[] c = { new Edit(), new Edit(), new Edit(), new Button(), new Button() };
		c[0].setName("point");
		c[0].setText(point[0] + " " + point[1] + " " + point[2]);
		c[1].setName("normal");
		c[1].setText(normal[0] + " " + normal[1] + " " + normal[2]);
		c[2].setName("distance");
		c[2].setText(String.valueOf(distance));
		c[3].setName("Along");
		((Button) c[3]).addOnClick((sender, e) -> Side(1));
		c[4].setName("Opposite");
		((Button) c[4]).addOnClick((sender, e) -> Side(-1));
		setNewControls(c);
	}

	private void Side(double a) {
		angle = a;
		close();
	}
}
