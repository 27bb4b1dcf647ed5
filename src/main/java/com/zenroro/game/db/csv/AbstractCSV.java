/*
 * Base for subclasses that load their table data through loadConfig.
 */
package com.zenroro.game.db.csv;

import android.content.Context;

public abstract class AbstractCSV {
	protected AbstractCSV() {
	}

	abstract protected void loadConfig(Context context);
}
