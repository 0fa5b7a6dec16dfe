/*
 * Checked exception that carries an integer status code along with the usual message and cause.
 * The code starts at -1 and stays that way unless a constructor taking statusCode, or
 * setStatusCode, changes it. JHLocation uses 3001 for an empty reply, 3002 for unparsable JSON,
 * and the server's own code when it is below 2000.
 */
package cn.norretia.locate;

public class JuheException extends Exception {
	/**
	 * -1 marks that no status code was given.
	 */
	private int statusCode = -1;

	/**
	 * Constructs a JuheException with
	 * {@link Exception#Exception(java.lang.String) Exception(String)} and
	 * {@link #getStatusCode()} may return -1.
	 * 
	 * @param message
	 *            the detail message
	 */
	public JuheException(String message) {
		super(message);
	}

	/**
	 * Constructs a JuheException with
	 * {@link Exception#Exception(java.lang.String, java.lang.Throwable)
	 * Exception(String, Throwable)} and {@link #getStatusCode()} may return -1.
	 * 
	 * @param message
	 *            the detail message
	 * @param cause
	 *            the cause
	 */
	public JuheException(String message, Exception cause) {
		super(message, cause);
	}

	/**
	 * Constructs a JuheException
	 * 
	 * @param message
	 *            the detail message
	 * @param statusCode
	 *            status code
	 */
	public JuheException(String message, int statusCode) {
		// Every failure JHLocation reports is thrown through this constructor.
		super(message);
		this.statusCode = statusCode;
	}

	/**
	 * Constructs a JuheException
	 * 
	 * @param message
	 *            the detail message
	 * @param cause
	 *            the cause
	 * @param statusCode
	 *            status code
	 */
	public JuheException(String message, Exception cause, int statusCode) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	/**
	 * Constructs a JuheException with
	 * {@link Exception#Exception(Throwable) Exception(Throwable)} and
	 * {@link #getStatusCode()} may return -1.
	 * 
	 * @param cause
	 *            the cause
	 */
	public JuheException(Exception cause) {
		// Exception(Throwable) uses the cause's toString as the message when the cause is not
		// null.
		super(cause);
	}

	/**
	 * Constructs a JuheException with
	 * {@link Exception#Exception(java.lang.String, java.lang.Throwable)
	 * Exception(String, Throwable)} and {@link #getStatusCode()} may return -1.
	 * 
	 * @param message
	 *            the detail message
	 * @param cause
	 *            the cause
	 */
	public JuheException(String message, Throwable cause) {
		// Passing an Exception picks the overload above instead; both build the same message and
		// cause.
		super(message, cause);
	}

	/**
	 * Constructs a JuheException with
	 * {@link Exception#Exception(Throwable) Exception(Throwable)} and
	 * {@link #getStatusCode()} may return -1.
	 * 
	 * @param cause
	 *            the cause
	 */
	public JuheException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructs a JuheException.
	 * 
	 * @param statusCode
	 *            status code
	 */
	public JuheException(int statusCode) {
		// Only the code is set, so the message and cause stay null.
		this.statusCode = statusCode;
	}

	/**
	 * Constructs a JuheException with
	 * {@link java.lang.Exception#Exception() Exception()}.
	 */
	public JuheException() {
		super();
	}

	/**
	 * Returns status code
	 * 
	 * @return status code
	 */
	public int getStatusCode() {
		return this.statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}
