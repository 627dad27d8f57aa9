/*
 * Callback with one method; each implementer decides what startNext does.
 */
package com.pelbera.lingke.linke;

public interface StartNext {
	void startNext();
}
