/*
 * Base for renderers, holding the Context used for strings, resources and inflation.
 */
package no.priteria.routeplanner.common.renderer;

import android.content.Context;

public abstract class Renderer {
	protected Context context;
	
	public Renderer(Context context) {
		this.context = context;
	}
}
