package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes text content to files on disk.
 */
public final class FileTextWriter {


    // ========== METHODS ==========

    /**
     * Writes text into a java.io.File.
     * @param text: The text to write.
     * @param file: The file to write to.
     * @return Returns 0 if successful, a negative number if not.
     */
    public final static int writeText(String text, File file) {
        // Status codes: 0 means written, -1 file not found, -2 other I/O failure, -3 any other
        // exception, such as a null argument.
        int result = 0;
        // Opening truncates an existing file; the writer is closed even if write throws.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        } catch (FileNotFoundException e) {
            result = -1;
            // Falls back to the stack trace when no shared logger has been set, so a failure is
            // never silent.
            if (AppResources.logger != null) { AppResources.logger.logException(e, "File Not Found Exception!"); }
            else { e.printStackTrace(); }
        } catch (IOException e) {
            result = -2;
            if (AppResources.logger != null) { AppResources.logger.logException(e, "File IO Exception!"); }
            else { e.printStackTrace(); }
        } catch (Exception e) {
            result = -3;
            if (AppResources.logger != null) { AppResources.logger.logException(e, "File Exception!"); }
            else { e.printStackTrace(); }
        }
        return result;
    }

    /**
     * Writes text into the file specified by its filename.
     * @param text: The text to write.
     * @param filename: The absolute or relative file name.
     * @return Returns 0 if successful, a negative number if not.
     */
    public final static int writeText(String text, String filename) {
        int result = 0;
        // The name resolves against the working directory when relative; same status codes as
        // the File overload.
        try (FileWriter writer = new FileWriter(filename)) {
            writer.write(text);
        } catch (FileNotFoundException e) {
            result = -1;
            if (AppResources.logger != null) { AppResources.logger.logException(e, "File Not Found Exception!"); }
            else { e.printStackTrace(); }
        } catch (IOException e) {
            result = -2;
            if (AppResources.logger != null) { AppResources.logger.logException(e, "File IO Exception!"); }
            else { e.printStackTrace(); }
        } catch (Exception e) {
            result = -3;
            if (AppResources.logger != null) { AppResources.logger.logException(e, "File Exception!"); }
            else { e.printStackTrace(); }
        }
        return result;
    }

    /**
     * Appends text to the file specified by its filename.
     * @param text: The text to append.
     * @param filename: The absolute or relative file name.
     * @return Returns 0 if successful, a negative number if not.
     */
    public final static int appendText(String text, String filename) {
        int result = 0;
        // The true flag opens in append mode, so a missing file is created and existing
        // content is kept.
        try (FileWriter writer = new FileWriter(filename, true)) {
            writer.append(text);
        } catch (FileNotFoundException e) {
            result = -1;
            if (AppResources.logger != null) { AppResources.logger.logException(e, "File Not Found Exception!"); }
            else { e.printStackTrace(); }
        } catch (IOException e) {
            result = -2;
            if (AppResources.logger != null) { AppResources.logger.logException(e, "File IO Exception!"); }
            else { e.printStackTrace(); }
        } catch (Exception e) {
            result = -3;
            if (AppResources.logger != null) { AppResources.logger.logException(e, "File Exception!"); }
            else { e.printStackTrace(); }
        }
        return result;
    }

}
