/*
 * Paints a tab label for its SlicedImageButton owner. It fills black, then draws the owner's left
 * image and a centre image stretched to fit the text when autoSize is on. It finishes with the end
 * image and the owner's text centred over all three.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.ImageIcon;

public final class TabLabelIcon
        extends ImageIcon {
    private int textWidth = 0;
    private Font font = new Font("Dialog",Font.BOLD,12);
    private SlicedImageButton owner;

    public TabLabelIcon(SlicedImageButton owner) {
        super();
        this.owner = owner;
    }

    public final synchronized void paintIcon(Component c,Graphics g,int x,int y)
            {

            g.setColor(Color.BLACK);
            g.fillRect(0,0,getIconWidth(),getIconHeight());

            g.setFont(font);
            FontMetrics metrics = owner.getFontMetrics(g.getFont());
            int leftWidth = owner.backgroundImage.getWidth();
            int centerWidth=owner.centerImage.getWidth();
            int rightWidth=owner.endImage.getWidth();

            // The centre width is the text width minus a third of each end image, and at least 2.
            // Example: text of 60 px with 30 px ends gives 60-(10+10)=40. Without autoSize it is
            // 0, so the end image sits right after the left one.
            textWidth = metrics.stringWidth(owner.text)-(leftWidth/3+rightWidth/3);
            if (textWidth<=0) textWidth=2;
            if (!owner.autoSize) textWidth=0;
            // With no image observer set on the icon, the component c is passed as the observer
            // instead.
            if (this.getImageObserver()==null) {
                g.drawImage(owner.backgroundImage,0,0,c);
                if (owner.autoSize) g.drawImage(owner.centerImage,leftWidth,0,textWidth,owner.centerImage.getHeight(),c);
                g.drawImage(owner.endImage,leftWidth+textWidth,0,c);
            }
            else {

                g.drawImage(owner.backgroundImage,0,0,this.getImageObserver());
                if (owner.autoSize) g.drawImage(owner.centerImage,leftWidth,0,textWidth,owner.centerImage.getHeight(),this.getImageObserver());
                g.drawImage(owner.endImage,leftWidth+textWidth,0,this.getImageObserver());
            }

            // x centres the text over the width left+centre+right. y is half the centre image
            // height, shifted by owner.paintState.
            g.drawString(owner.text,
                         (leftWidth+textWidth+rightWidth)/2-metrics.stringWidth(owner.text)/2,
                         owner.centerImage.getHeight()/2+owner.paintState);
        }
}
