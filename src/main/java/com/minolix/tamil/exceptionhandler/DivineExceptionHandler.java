/*
 * A checked exception that carries a message, a cause, or both; each constructor passes its
 * arguments straight to Exception.
 */
package com.minolix.tamil.exceptionhandler;

/**
 * Checked exception used within the Divine Application.
 */
public class DivineExceptionHandler extends Exception {

	private static final long serialVersionUID = -8772401384689728518L;

	public DivineExceptionHandler(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DivineExceptionHandler(String detailMessage) {
		super(detailMessage);
	}

	public DivineExceptionHandler(Throwable throwable) {
		super(throwable);
	}
}
