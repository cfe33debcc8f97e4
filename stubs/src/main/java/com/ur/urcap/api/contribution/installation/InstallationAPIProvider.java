/* Stand-in for the pendant's URCap API, written from its callers: only what the plug-in and the stand-in host use. */
package com.ur.urcap.api.contribution.installation;

import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.UserInterfaceAPI;

public interface InstallationAPIProvider {
	UserInterfaceAPI getUserInterfaceAPI();

	SystemAPI getSystemAPI();
}
