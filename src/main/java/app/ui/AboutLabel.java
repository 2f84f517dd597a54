/*
 * Draws an about box. The label paints the icon given to its constructor, and on each repaint a
 * translucent bordered panel is painted over it. The panel holds six centred lines of bold text: a
 * version line built from AppResources.version, followed by five fixed strings.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public final class AboutLabel extends JLabel {
	/**
	 * These are the fixed lines drawn below the version line. They are set only here and no member
	 * of this final class changes them.
	 */
	private String copyright = new String("©2007 - 2012");
	private String company = new String("EXAMPLE ROBOTICS");
	private String website = new String("www.robotics.example");
	private String author = new String("created by Jane Doe");
	private String email = new String("info@robotics.example");

	public AboutLabel(ImageIcon imgIcon) {
		super(imgIcon);
	}

	@Override
	public final void paint(Graphics g) {
		// The label paints its icon first, so the panel and text land on top of it.
		super.paint(g);
		Graphics2D g2d = (Graphics2D) g;

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// An alpha of 175 out of 255 lets the icon show faintly through the panel.
		g2d.setColor(new Color(230, 240, 250, 175));
		// The panel starts 5 pixels in and 50 down and leaves a 7-pixel margin on the right and
		// bottom. For a 300×200 label it spans x 5 to 293 and y 50 to 193.
		g2d.fillRect(5, 50, this.getSize().width - 12, this.getSize().height - 57);
		g2d.setColor(Color.BLACK);
		g2d.drawRect(5, 50, this.getSize().width - 12, this.getSize().height - 57);

		g2d.setFont(new Font("Dialog", Font.BOLD, 13));
		// The metrics come from the font just set, so the measured widths match the drawn text.
		FontMetrics currentFont = getFontMetrics(g2d.getFont());

		String versionLine = "Version " + AppResources.version;
		Rectangle2D textbounds = currentFont.getStringBounds(versionLine, g2d);
		// Each line is centred: x is half the label width minus half the text width. A 100-pixel
		// line on a 300-pixel label therefore starts at x 100. The y values are baselines, and the
		// wider gaps split the lines into groups.
		g2d.drawString(versionLine, (int) (this.getSize().width / 2 - textbounds.getWidth() / 2), 65);

		textbounds = currentFont.getStringBounds(this.copyright, g2d);
		g2d.drawString(this.copyright, (int) (this.getSize().width / 2 - textbounds.getWidth() / 2), 90);

		textbounds = currentFont.getStringBounds(this.company, g2d);
		g2d.drawString(this.company, (int) (this.getSize().width / 2 - textbounds.getWidth() / 2), 105);

		textbounds = currentFont.getStringBounds(this.website, g2d);
		g2d.drawString(this.website, (int) (this.getSize().width / 2 - textbounds.getWidth() / 2), 120);

		textbounds = currentFont.getStringBounds(this.author, g2d);
		g2d.drawString(this.author, (int) (this.getSize().width / 2 - textbounds.getWidth() / 2), 145);

		textbounds = currentFont.getStringBounds(this.email, g2d);
		g2d.drawString(this.email, (int) (this.getSize().width / 2 - textbounds.getWidth() / 2), 160);
	}
}
