/*
 * Paints the parent LabelDisplay's payload as white text centred on a black background, sized from
 * the panel's height. The text is read from the parent on every paint.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class DigitalPanel extends JPanel{
	private LabelDisplay frame;
	
	public DigitalPanel(LabelDisplay parent){
		super();
		this.frame = parent;
		this.setOpaque(false);
	}

    public final void paint(Graphics g){
       Graphics2D g2D = (Graphics2D)g;
       g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
       // Font size is 80% of the height, capped at 200: a 100-pixel panel gets size 80, and a
       // 300-pixel one gets 240, cut to 200.
       g2D.setFont(new Font("SansSerif", Font.PLAIN, (int)((getHeight() * 0.8 < 200) ? getHeight() * 0.8 : 200)));
       FontMetrics fm = getFontMetrics(g.getFont());
       String str = frame.payload.toString();
       int w = fm.stringWidth(str);
       
       g2D.setColor(Color.black);
       g2D.fillRect(0, 0, getWidth(), getHeight());
       g2D.setColor(Color.WHITE);
       g2D.drawString(str, getWidth() / 2 - w / 2, getHeight() / 2 + fm.getHeight() / 4);
    }
}
