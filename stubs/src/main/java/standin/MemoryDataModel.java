/* Stand-in host: a node's DataModel, kept in memory by key. */
package standin;

import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.variable.Variable;

import java.util.HashMap;
import java.util.Map;

public class MemoryDataModel implements DataModel {
	/**
	 * Values live only in this map and are lost on exit, unlike the pendant's DataModel, which is
	 * saved with the program or installation.
	 */
	private final Map<String, Object> values = new HashMap<>();

	@SuppressWarnings("unchecked")
	private <T> T value(String key, T defaultValue) {
		return values.containsKey(key) ? (T) values.get(key) : defaultValue;
	}

	@Override
	public String get(String key, String defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public int get(String key, int defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public double get(String key, double defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public boolean get(String key, boolean defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public Variable get(String key, Variable defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, String value) {
		values.put(key, value);
	}

	@Override
	public void set(String key, int value) {
		values.put(key, value);
	}

	@Override
	public void set(String key, double value) {
		values.put(key, value);
	}

	@Override
	public void set(String key, boolean value) {
		values.put(key, value);
	}

	@Override
	public void set(String key, Variable value) {
		values.put(key, value);
	}

	@Override
	public void remove(String key) {
		values.remove(key);
	}
}
