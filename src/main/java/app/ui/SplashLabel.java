/*
 * A label showing the splash image, with a loading text drawn at the bottom left over the image
 * and the application version right-aligned on the same baseline.
 */
package app.ui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public final class SplashLabel extends JLabel
{
    private String loadingText;

    public SplashLabel (final ImageIcon imageIcon) {
        super(imageIcon);
        this.loadingText = "Loading...";
    }

    public final void paint (final Graphics graphics) {
        super.paint(graphics);
        final Graphics2D graphics2D = (Graphics2D)graphics;
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics2D.setFont(new Font("Dialog", Font.BOLD, 12));
        final FontMetrics fontMetrics = this.getFontMetrics(graphics2D.getFont());
        // Both strings sit on baseline y = 168, and the loading text starts 5 px from the left.
        graphics2D.drawString(this.loadingText, 5, 168);
        final String versionText = "v." + AppResources.version;
        // The version ends at x = 246, so a version string 40 px wide starts at x = 206.
        graphics2D.drawString(versionText, (int)(246.0 - fontMetrics.getStringBounds(versionText, graphics2D).getWidth()), 168);
    }
}
