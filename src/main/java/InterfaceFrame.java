import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Form;

/**
 * A tool dialog: fields, the buttons a subclass names, then OK and Cancel. OK reads every field as
 * a number into sets and closes with result true; a field that is not a number is traced and the
 * dialog stays open. Cancel, also pressed by closing the dialog, leaves result false.
 */
public abstract class InterfaceFrame extends Form {
	public boolean result = false;
	public FrameStates sets;
	protected Edit[] fields;
	/**
	 * The buttons named by the subclass, in its order, followed by OK and Cancel.
	 */
	protected Button[] buttons;

	protected InterfaceFrame(String title, String[] names, String[] values, String[] buttonNames) {
		setText(title);
		fields = new Edit[names.length];
		buttons = new Button[buttonNames.length + 2];
		Control[] controls = new Control[fields.length + buttons.length];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new Edit();
			fields[i].setName(names[i]);
			fields[i].setText(values[i]);
			controls[i] = fields[i];
		}
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button();
			buttons[i].setName(i < buttonNames.length ? buttonNames[i] : i == buttonNames.length ? "OK" : "Cancel");
			buttons[i].setText(buttons[i].getName());
			controls[fields.length + i] = buttons[i];
		}
		buttons[buttonNames.length].addOnClick((sender, e) -> OK());
		buttons[buttonNames.length + 1].addOnClick((sender, e) -> Cancel());
		setCancelButton(buttons[buttonNames.length + 1]);
		setNewControls(controls);
	}

	protected void OK() {
		double[] values = new double[fields.length];
		for (int i = 0; i < fields.length; i++) {
			try {
				values[i] = Double.parseDouble(fields[i].getText().trim());
			} catch (NumberFormatException e) {
				bCAD.traceMessage(fields[i].getName() + ": not a number: " + fields[i].getText());
				return;
			}
		}
		sets = new FrameStates(values);
		result = true;
		close();
	}

	protected void Cancel() {
		result = false;
		close();
	}

	public boolean isOK() {
		return result;
	}
}
