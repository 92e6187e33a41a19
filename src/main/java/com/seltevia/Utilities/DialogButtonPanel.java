/*
 * Panel that passes each key press to its dialog's keyDown, so dialog shortcuts work inside it.
 */
package com.seltevia.Utilities;

import java.awt.Event;
import java.awt.Panel;

public class DialogButtonPanel extends Panel
{
	DialogSuperClass fParent;

	public DialogButtonPanel(DialogSuperClass parent)
	{
		super();
		fParent = parent;
	}

	public boolean keyDown(Event evt, int key)
	{
		return(fParent.keyDown(evt, key));
	}
}
