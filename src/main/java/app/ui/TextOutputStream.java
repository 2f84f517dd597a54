package app.ui;

import java.io.OutputStream;

/**
 * Leitet Ausgaben in einen Textpuffer um. 
 */
final class TextOutputStream extends OutputStream {
    /**
     * Referenz auf den Inhaber dieses Outputstreams.
     */
    private SystemLogger owner;

    /**
     * Initialisiert den Stream.
     * 
     * @param owner Der Inhaber.
     */
    TextOutputStream(SystemLogger owner) {
        super();
        this.owner = owner;
    }

    /**
     * Schreibt einen einzelnen Charakter in den Buffer.
     * 
     * @param i Der Charakter.
     */
    public final void write(int i) {
        // Each byte becomes one char, so values 0 to 255 map straight to U+0000 to U+00FF.
        // Multi-byte characters are not decoded.
        owner.buffer.append((char)i);
    }
}
