/*
 * onPathRequested comes first, then either onPathFound or onPathError.
 */
package fr.melverix.bpc.requests;

import fr.melverix.bpc.models.Path;

public interface PathRequesterListener {
	public void onPathRequested();
	public void onPathFound(Path path);
	public void onPathError();
}
