/*
 * Metal theme built on a dark blue-grey base colour (17,24,32), a light blue-grey (130,160,190)
 * and 11-point Dialog fonts. A static block loads the window border and three inner borders once,
 * each built by a BorderHelper read from an XML resource. addCustomEntriesToTable puts those
 * borders, option-pane icons, frame icons and many colours into the UIDefaults table. The colour
 * getters map Metal's roles onto these few fields or onto white and black, and several only return
 * the superclass value.
 */
package app.ui;

import de.dsh.plaf.rp6loader.BorderHelper;

import java.awt.Color;
import java.awt.Font;
import java.beans.XMLDecoder;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Das Farbschema für die Benutzerschnittstelle.
 *
 */
public final class Rp6Theme
    extends DefaultMetalTheme {

    /**
     * Die Hauptfarbe des Farbschemas.
     */
    private final ColorUIResource baseColor = new ColorUIResource(17,24,32);
    
    /**
     * Die Farbe für den Fokus.
     */
    private final ColorUIResource focusColor = new ColorUIResource(baseColor);
    
    /**
     * Eine Variante der Hauptfarbe des Farbschemas.
     */
    private final ColorUIResource primary2Color = new ColorUIResource(baseColor);
    
    /**
     * Die Hauptfarbe des Farbschemas.
     */
    private final ColorUIResource primary3Color = new ColorUIResource(baseColor);
    
    /**
     * Sekundärfarbe.
     */
    private final ColorUIResource secondary1Color = baseColor;
 
    /**
     * Sekundärfarbe.
     */
    private final ColorUIResource secondary2Color = new ColorUIResource(130,160,190);
    
    /**
     * Sekundärfarbe.
     */
    private final ColorUIResource secondary3Color = new ColorUIResource(130,160,190);

    /**
     * Farbe für markierten Text.
     */
    private final ColorUIResource textHighlightColor = new ColorUIResource(130,160,190);
    
    /**
     * Used for List.background. Selected rows use baseColor with white text instead.
     */
    private final ColorUIResource listBackgroundColor = new ColorUIResource(225,235,240);
    
    /**
     * Schriftart für den Text von Steuerelementen.
     */
    private final FontUIResource controlFont =
        new FontUIResource("Dialog", Font.BOLD, 11);
    
    /**
     * Schriftart für den Text von Elementen der Systemsoftware.
     */
    private final FontUIResource systemFont =
        new FontUIResource("Dialog", Font.PLAIN, 11);
    
    /**
     * Schriftart für den Text von Fenstertiteln.
     */
    private final FontUIResource windowTitleFont =
        new FontUIResource("Dialog", Font.BOLD, 11);
    
    /**
     * Schriftart für benutzerspezifischen Text.
     */
    private final FontUIResource userFont =
        new FontUIResource("SansSerif", Font.PLAIN, 11);
    
    /**
     * Schriftart für die Untertitel.
     */
    private final FontUIResource subFont =
        new FontUIResource("Dialog", Font.PLAIN, 10);
    
    /**
     * Der Rahmen eines Fensters.
     */
    public static javax.swing.border.Border frameBorder;

    /**
     * Innerer Rahmen.
     */
    public static Border innerBorder;
    
    /**
     * Zweiter innerer Rahmen.
     */
    public static Border innerBorder2;
    
    /**
     * Dritter innerer Rahmen.
     */
    public static Border innerBorder3;
    
    /**
     * Das Theme wird durch seinen Namen identifiziert.
     * @return Der Name des Themes.
     */
    public final String getName() { return "RP6 Theme"; }

    /**
     * Lädt die Rahmen für die Benutzerschnittstelle.
     */
    static {
        // Each XML resource decodes to a BorderHelper, and getBorder is then asked for a border
        // made from the named image.
        try {
            // getSystemResourceAsStream looks the path up through the system class loader and
            // returns null when the resource is absent.
            InputStream in  = ClassLoader.getSystemResourceAsStream("themes/metal/border/frame_border.xml");
            XMLDecoder decoder = new XMLDecoder(in);
            BorderHelper helper2 =  (BorderHelper)decoder.readObject();
            decoder.close();
            frameBorder = helper2.getBorder("themes/metal/border/frame_border.gif");
            
            in = ClassLoader.getSystemResourceAsStream("themes/metal/border/innerborder.xml");
            decoder = new XMLDecoder(in);
            BorderHelper helper =  (BorderHelper)decoder.readObject();
            decoder.close();
            
            innerBorder = helper.getBorder("themes/metal/border/innerborder.png");
            
            innerBorder2 = helper.getBorder("themes/metal/border/innerborder2.png");
            
            innerBorder3 = helper.getBorder("themes/metal/border/innerborder3.png");
            
        }
        catch (Exception e) {
            // Loading stops at the first failure. Borders assigned before it keep their values and
            // the rest stay null. Putting a null value into UIDefaults removes that key.
            System.err.println("RP6LnF Error #2");
            e.printStackTrace(); 
        }
    }

    /**
     * Fügt Schlüssel zu der Ressourcen-Tabelle einer Benutzerschnittstelle hinzu.
     * @param table Die Tabelle mit allen Schlüsseln.
     */
    public final void addCustomEntriesToTable(UIDefaults table) {
        // super runs first so the Metal defaults exist, and each put below replaces the entry with
        // the same key.
        super.addCustomEntriesToTable(table);
        
        // One-pixel black lines. The tooltip border also serves TitledBorder.border, and the text
        // border serves text fields, password fields, text areas and text panes.
        BorderUIResource tooltipBorder = new BorderUIResource(new MatteBorder(1,1,1,1,Color.black));
        BorderUIResource textBorder = new BorderUIResource(new MatteBorder(1,1,1,1,Color.black));
        // Lowered bevel: secondary3Color is the outer highlight, baseColor both the inner
        // highlight and the inner shadow, and black the outer shadow.
        BorderUIResource scrollBorder = new BorderUIResource(new BevelBorder(BevelBorder.LOWERED,
                                                                    secondary3Color,
                                                                    baseColor,
                                                                        Color.black,
                                                                        baseColor));
        BorderUIResource buttonBorder = new BorderUIResource(new BevelBorder(BevelBorder.RAISED,
                                                                    Color.white,
                                                                    Color.lightGray,
                                                                    Color.darkGray,
                                                                    Color.gray));
        BorderUIResource menuBorder = new BorderUIResource(new SoftBevelBorder(BevelBorder.RAISED,
                                                                      Color.white,
                                                                      Color.lightGray,
                                                                      Color.black,
                                                                      Color.gray));
        // A raised bevel wraps a MarginBorder, which adds the component's own margin inside the
        // bevel.
        BorderUIResource.CompoundBorderUIResource tabBorder = new BorderUIResource.CompoundBorderUIResource(new BevelBorder(BevelBorder.RAISED),
                                                                          new BasicBorders.MarginBorder());
            // Internal frames and root-pane frames share the frameBorder from the static block.
            // Each frame button key gets its own FrameIcon number.
            table.put("InternalFrame.border", frameBorder);
            table.put("RootPane.frameBorder",frameBorder);
            table.put("InternalFrame.closeIcon",new FrameIcon(1));
            table.put("InternalFrame.maximizeIcon",new FrameIcon(2));
            table.put("InternalFrame.iconifyIcon",new FrameIcon(4));
            table.put("InternalFrame.minimizeIcon",new FrameIcon(3));

        // The scroll bar thumb uses the dark base colour, with light grey and dark grey for its
        // highlight and shadow.
        table.put("ScrollBar.highlight", Color.white);
        table.put("ScrollBar.shadow", Color.gray);
        table.put("ScrollBar.darkShadow", Color.darkGray);
        table.put("ScrollBar.thumb", baseColor);
        table.put("ScrollBar.thumbHighlight", Color.lightGray);
        table.put("ScrollBar.thumbShadow", Color.darkGray);
        table.put("Button.focus", baseColor);
        table.put("ToolTip.border", tooltipBorder);
        table.put("ToolTip.foreground", getWhite());
        // Text fields invert the list scheme: a dark base background with white text.
        table.put("TextField.background", baseColor);
        table.put("TextField.foreground",getWhite());
        table.put("TitledBorder.border", tooltipBorder);
        table.put("TextField.border",textBorder);
        table.put("PasswordField.border",textBorder);
        table.put("TextArea.border",textBorder);
		table.put("TabbedPane.border",tabBorder);
        table.put("TextPane.border",textBorder);
        
        table.put("ScrollPane.border",scrollBorder);
        // Scroll bars are made 14 pixels wide.
        table.put("ScrollBar.width", new Integer(14));
        
        table.put("ComboBox.selectionForeground",getWhite());
        table.put("List.selectionForeground",getWhite());
        table.put("List.selectionBackground",baseColor);
        table.put("List.background",listBackgroundColor);
        
        // Error, question and warning dialogs get a dark title bar with white text and grey
        // shadow. No titlePane colours are set here for information dialogs.
        table.put("OptionPane.errorDialog.titlePane.background", baseColor);
        table.put("OptionPane.errorDialog.titlePane.foreground", getWhite());
        table.put("OptionPane.errorDialog.titlePane.shadow", Color.GRAY);
        table.put("OptionPane.questionDialog.titlePane.background", baseColor);
        table.put("OptionPane.questionDialog.titlePane.foreground", getWhite());
        table.put("OptionPane.questionDialog.titlePane.shadow", Color.GRAY);
        table.put("OptionPane.warningDialog.titlePane.background", baseColor);
        table.put("OptionPane.warningDialog.titlePane.foreground", getWhite());
        table.put("OptionPane.warningDialog.titlePane.shadow", Color.GRAY);
        // Plain, information and error dialogs reuse the frame border. No question or warning
        // dialog border is set here.
        table.put("RootPane.plainDialogBorder", frameBorder);
        table.put("RootPane.informationDialogBorder", frameBorder);
        table.put("RootPane.errorDialogBorder", frameBorder);
       
        // Icons come from the classpath. A missing file makes getSystemResource return null, and
        // building an ImageIcon from that throws. The failure is printed, and the puts after it
        // are skipped.
        try {
        	table.put("OptionPane.errorIcon", new IconUIResource(new ImageIcon(ClassLoader.getSystemResource("themes/metal/icons/x.png"))));
        	table.put("OptionPane.informationIcon", new IconUIResource(new ImageIcon(ClassLoader.getSystemResource("themes/metal/icons/info.png"))));
        	table.put("OptionPane.warningIcon", new IconUIResource(new ImageIcon(ClassLoader.getSystemResource("themes/metal/icons/exclamation.png"))));
        	table.put("OptionPane.questionIcon", new IconUIResource(new ImageIcon(ClassLoader.getSystemResource("themes/metal/icons/question.png"))));
        	// The folder icon takes this theme as an argument.
        	table.put("FileChooser.upFolderIcon", new UpFolderIcon(this));
        }
        catch (Exception e) {
            System.err.println("RP6LnF Error #3");
             e.printStackTrace();        	
        	
        }
    }
    
    /**
     * Both control highlights are plain white.
     */
    public final ColorUIResource getPrimaryControlHighlight() { return getWhite(); }

    public final ColorUIResource getControlHighlight() { return getWhite(); }

    /**
     * The focus colour, primary1 and the system text colour are all the same focusColor object.
     */
    public final ColorUIResource getFocusColor() { return focusColor; }
    
    public final ColorUIResource getPrimary1() { return focusColor; }
    
    /**
     * focusColor, primary2Color and primary3Color are separate copies of baseColor, while
     * secondary1Color is baseColor itself. All four therefore show RGB 17,24,32.
     */
    public final ColorUIResource getPrimary2() { return primary2Color; }
    
    public final ColorUIResource getPrimary3() { return primary3Color; }
    
    public final ColorUIResource getSecondary1() { return secondary1Color; }
    
    /**
     * secondary2, secondary3 and the text highlight colour all hold RGB 130,160,190.
     */
    public final ColorUIResource getSecondary2() { return secondary2Color; }
    
    public final ColorUIResource getSecondary3() { return secondary3Color; }
    
    /**
     * Menus share the bold control font, and subtitles use 10-point plain Dialog.
     */
    public final FontUIResource getControlTextFont() { return controlFont; }

    public final FontUIResource getSystemTextFont() { return systemFont; }

    public final FontUIResource getUserTextFont() { return userFont; }

    public final FontUIResource getMenuTextFont() { return controlFont; }
    
    public final FontUIResource getWindowTitleFont() { return windowTitleFont; }
    
    public final FontUIResource getSubTextFont() { return subFont; }
    
    public final ColorUIResource getSystemTextColor() { return getPrimary1(); }
    /**
     * This resolves through getControlInfo, which keeps Metal's own value.
     */
    public final ColorUIResource getControlTextColor() { return getControlInfo(); }
    
    public final ColorUIResource getControlInfo() { return super.getControlInfo(); }
    
    public final ColorUIResource getInactiveControlTextColor() { return getControlDisabled(); }
    public final ColorUIResource getInactiveSystemTextColor() { return getSecondary2(); }
    /**
     * User text and highlighted text are black, and highlighted text is drawn on
     * textHighlightColor.
     */
    public final ColorUIResource getUserTextColor() { return getBlack(); }
    public final ColorUIResource getTextHighlightColor() { return textHighlightColor; }
    public final ColorUIResource getHighlightedTextColor() { return getBlack(); }
    public final ColorUIResource getWindowBackground() { return getWhite(); }
    /**
     * Active window titles are dark with white text, and inactive ones light blue-grey with black
     * text.
     */
    public final ColorUIResource getWindowTitleBackground() { return getPrimary3(); }
    public final ColorUIResource getWindowTitleForeground() { return getWhite(); }
    public final ColorUIResource getWindowTitleInactiveBackground() { return getSecondary3(); }
    public final ColorUIResource getWindowTitleInactiveForeground() { return getBlack(); }
    /**
     * Menus are light blue-grey with black text, and a selected item turns black with white text.
     */
    public final ColorUIResource getMenuBackground() { return getSecondary3(); }
    public final ColorUIResource getMenuForeground() { return getBlack(); }
    public final ColorUIResource getMenuSelectedBackground() { return getBlack(); }
    public final ColorUIResource getMenuSelectedForeground() { return getWhite(); }
    public final ColorUIResource getMenuDisabledForeground() { return getSecondary2(); }
    public final ColorUIResource getSeparatorBackground() { return getWhite(); }
    public final ColorUIResource getSeparatorForeground() { return getBlack(); }
    public final ColorUIResource getAcceleratorForeground() { return getWhite(); }
    public final ColorUIResource getAcceleratorSelectedForeground() { return getBlack(); }
    /**
     * These overrides return Metal's default unchanged.
     */
    public final ColorUIResource getControl() { return super.getControl(); }
    public final ColorUIResource getControlDarkShadow() { return super.getControlDarkShadow(); }
    public final ColorUIResource getControlDisabled() { return super.getControlDisabled(); }
    public final ColorUIResource getControlShadow() { return super.getControlShadow(); }
    public final ColorUIResource getDesktopColor() { return super.getDesktopColor(); }
    public final ColorUIResource getPrimaryControl() { return super.getPrimaryControl(); }
    public final ColorUIResource getPrimaryControlDarkShadow() { return super.getPrimaryControlDarkShadow(); }
    public final ColorUIResource getPrimaryControlInfo() { return super.getPrimaryControlInfo(); }
    public final ColorUIResource getPrimaryControlShadow() { return super.getPrimaryControlShadow(); }
}
