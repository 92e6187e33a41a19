package com.seltevia.FPGrapher;

import java.awt.AWTEvent;
import java.awt.TextField;

/** This class defines a TextField object */
public class HistoryTextField extends TextField
{
    /**
     * Enables key events so processKeyEvent receives them even with no key listener.
     */
    public HistoryTextField() { enableEvents(AWTEvent.KEY_EVENT_MASK); }
}
