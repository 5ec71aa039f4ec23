package com.hp.ei.core.connection;

import java.util.List;

/**
 * Hands CLI output to a parser the way SSHConnection.executeCommandJSCH does:
 * "\r" removed, the whole text trimmed, split into lines by JSCHResponse.
 */
final class CliOutput {

	private CliOutput() {
	}

	static List<String> lines(String stdout) {
		JSCHResponse response = new JSCHResponse();
		// Same order as the connection does it: carriage returns are dropped first, then the ends
		// are trimmed.
		response.setStdOut(stdout.replaceAll("\r", "").trim());
		return response.getOutput();
	}
}
