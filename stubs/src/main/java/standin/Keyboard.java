/*
 * Stand-in host: the pendant's on-screen keyboards and keypads, as an input dialog over the field.
 * An entry that doesn't parse, or that the error validator rejects, is refused with a message and
 * no callback. Without a screen, show opens nothing and leaves the keyboard in lastShown, where
 * enter takes an entry as if it were typed and OK pressed.
 */
package standin;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;

import java.awt.GraphicsEnvironment;
import java.util.function.Function;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class Keyboard<T> implements KeyboardNumberInput<T> {
	public static Keyboard<?> lastShown;

	private final Function<String, T> parser;
	private InputValidator<T> validator;
	private T initialValue;
	private KeyboardInputCallback<T> callback;

	Keyboard(Function<String, T> parser) {
		this.parser = parser;
	}

	@Override
	public void setErrorValidator(InputValidator<T> validator) {
		this.validator = validator;
	}

	@Override
	public void setInitialValue(T value) {
		initialValue = value;
	}

	@Override
	public void show(JTextField field, KeyboardInputCallback<T> callback) {
		this.callback = callback;
		lastShown = this;
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		String text = initialValue == null ? "" : initialValue.toString();
		while ((text = JOptionPane.showInputDialog(field, "Enter a value:", text)) != null && !enter(text)) {
			JOptionPane.showMessageDialog(field, "\"" + text + "\" is not accepted here.", "Refused",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Returns false, without calling back, for an entry that is refused. */
	public boolean enter(String text) {
		T value;
		try {
			value = parser.apply(text.trim());
		} catch (IllegalArgumentException notParsed) {
			return false;
		}
		if (validator != null && !validator.isValid(value)) {
			return false;
		}
		callback.onOk(value);
		return true;
	}

	static class Text extends Keyboard<String> implements KeyboardTextInput {
		Text(Function<String, String> parser) {
			super(parser);
		}
	}

	/** Takes a dotted IPv4 address, four numbers of 0 to 255, and refuses anything else. */
	static String ipAddress(String text) {
		String[] parts = text.split("\\.", -1);
		if (parts.length != 4) {
			throw new IllegalArgumentException(text);
		}
		for (String part : parts) {
			if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
				throw new IllegalArgumentException(text);
			}
		}
		return text;
	}
}
