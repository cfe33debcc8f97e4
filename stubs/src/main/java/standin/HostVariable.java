/* Stand-in host: a variable of the robot program, shown and written by its name. */
package standin;

import com.ur.urcap.api.domain.variable.Variable;

public class HostVariable implements Variable {
	private final String name;
	private final Type type;

	public HostVariable(String name, Type type) {
		this.name = name;
		this.type = type;
	}

	@Override
	public Type getType() {
		return type;
	}

	@Override
	public String toString() {
		return name;
	}
}
