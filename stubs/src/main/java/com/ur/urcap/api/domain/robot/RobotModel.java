/* Stand-in for the pendant's URCap API, written from its callers: only what the plug-in and the stand-in host use. */
package com.ur.urcap.api.domain.robot;

public interface RobotModel {
	enum RobotSeries {
		CB3, E_SERIES
	}

	RobotSeries getRobotSeries();
}
