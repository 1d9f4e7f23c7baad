/**
 * The values that an InterfaceFrame's fields held when OK was pressed, in the order of the fields.
 */
public class FrameStates {
	private final double[] states;

	public FrameStates(double[] states) {
		this.states = states.clone();
	}

	public double GetDState(int index) {
		return states[index];
	}

	public int GetIntState(int index) {
		return (int) states[index];
	}
}
