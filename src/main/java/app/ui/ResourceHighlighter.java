package app.ui;

import javax.swing.plaf.UIResource;
import javax.swing.text.DefaultHighlighter;

/**
 * Default JTextComponent highlighter marked as a UI resource.
 */
public final class ResourceHighlighter extends DefaultHighlighter implements UIResource {

}
