/*
 * Unchecked exception for a failed guide build; getMessage prefixes the stored text, which is
 * "General error." when none is given.
 */
package com.daltedex.smartdialer.guide.guideView;

class BuildException extends RuntimeException {
	private static final long serialVersionUID = 6208777692136933357L;
	private final String message;

	public BuildException() {
		this.message = "General error.";
	}
	
	public BuildException(String message) {		
		this.message = message;
	}

	@Override
	public String getMessage() {
		return "Build GuideFragment failed: " + message;
	}
}
