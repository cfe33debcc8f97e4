/* Stand-in host: collects the script that the nodes write, one line after another. */
package standin;

import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.variable.Variable;

import java.util.ArrayList;
import java.util.List;

public class ScriptLines implements ScriptWriter {
	public final List<String> lines = new ArrayList<>();

	@Override
	public void appendLine(String line) {
		lines.add(line);
	}

	@Override
	public String getResolvedVariableName(Variable variable) {
		return variable.toString();
	}

	@Override
	public String toString() {
		StringBuilder script = new StringBuilder();
		for (String line : lines) {
			script.append(line).append('\n');
		}
		return script.toString();
	}
}
