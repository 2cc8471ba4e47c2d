/*
 * Runs a JavaScript call in the page by joining the function and argument directly. For example,
 * function f with argument (1) gives javascript:f(1), so the argument must include its own
 * parentheses.
 */
package com.daltedex.smartdialer.websearch;

class EvaluateJsRunnable implements Runnable
{
	final String function;
	final String argument;

	final WebSearchJavascriptInterface owner;

	EvaluateJsRunnable(WebSearchJavascriptInterface owner, String function, String argument) {
		this.owner = owner;
		this.function = function;
		this.argument = argument;
	}

	@Override
	public void run()
	{
		owner.webView.loadUrl("javascript:" + function + argument);
	}
} // end class EvaluateJsRunnable
