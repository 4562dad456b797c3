/*
 * Declares one LoginManager field, set to null, and nothing else.
 */
package com.VELVEVIA.zalvaria.manager;

public class Snippet {
	LoginManager mLoginManager=null;
}
