package app.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A FileFilter that accepts directories and files with the extension "txt".
 */
public final class TextFileFilter extends FileFilter {

    // Accept all directories and all txt files.
    public final boolean accept(final File f) {
        // Directories are accepted so the user can navigate into them.
        if (f.isDirectory()) {
            return true;
        }

        String extension = null;
		String s = f.getName();
        final int i = s.lastIndexOf('.');

        // A dot at the start or end yields no extension, so ".txt" and "file." are rejected.
        if (i > 0 && i < s.length() - 1) {
            extension = s.substring(i+1).toLowerCase();
        };

        if (extension != null) {
			// The extension is already lower-cased, so only the "txt" comparison can match.
			if (extension.equals("txt")
            || extension.equals("TXT")
            || extension.equals("Txt")) {
                    return true;
            } else {
                return false;
            }
        }

        return false;
    }

    // The description of this filter
    public final String getDescription() {
        return AppResources.messages.getString("filetype.txt");
    }
}
