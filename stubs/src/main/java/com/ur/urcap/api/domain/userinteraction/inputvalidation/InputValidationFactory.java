/* Stand-in for the pendant's URCap API, written from its callers: only what the plug-in and the stand-in host use. */
package com.ur.urcap.api.domain.userinteraction.inputvalidation;

public interface InputValidationFactory {
	InputValidator<Integer> createIntegerRangeValidator(int min, int max);

	InputValidator<Double> createDoubleRangeValidator(double min, double max);
}
