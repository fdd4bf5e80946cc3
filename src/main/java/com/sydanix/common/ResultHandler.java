/*
 * Callback that takes one result string through HandlerResult.
 */
package com.sydanix.common;

public interface ResultHandler {
	public void HandlerResult(String result);
}
