/*
 * Console-style terminal panel: a read-only styled text pane for output, with a prompt and an
 * input line placed directly under it inside one scrolled panel, so the input moves down as output
 * grows. Pressing Enter in the input field echoes the line. It then either runs a dot command
 * (.help, .clear, .$$$, .n<numbers>) or sends the text to the serial port connection in mode 0 or
 * the WiFi port in mode 1. All output goes through printToConsole, which logs it, trims the
 * document once it grows large and then lays out the panel with updateLayout, either directly or
 * via refreshTimer. Focus, mouse and component listeners keep returning focus to the input field
 * and re-running the layout.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;


public final class TerminalPanel extends BorderedPanel
		implements ActionListener, AdjustmentListener, ComponentListener, FocusListener, KeyListener, MouseListener {
		
		private JPanel outerPanel = new JPanel();
		private JPanel contentPanel = new JPanel();
		private JPanel inputRow=new JPanel();
		private JTextField inputField = new JTextField("",2);
		public JTextPane outputPane = new JTextPane();
		private JScrollPane scrollPane;
		/**
		 * Styled document behind outputPane; printToConsole appends to it and setTheme recolors
		 * all of it.
		 */
		private DefaultStyledDocument document;
		/**
		 * Shared attribute set whose foreground is overwritten before each insert or recolor.
		 */
		private SimpleAttributeSet textAttributes;
		private JTextField promptField;
		/**
		 * Text placed in front of the next output. printLine and printColoredLine leave a newline
		 * here, so a line is only ended once more output arrives.
		 */
		private String pendingText;
		/**
		 * True when the last insert had no pending newline before it; keyTyped then starts the
		 * echoed command with a newline of its own.
		 */
		private boolean atLineStart;
		/**
		 * Default color for printLine and the accent color for the serial banner; setTheme resets
		 * both.
		 */
		private Color textColor;
		private Color accentColor;
		/**
		 * Last theme passed to setTheme. printToConsole reads it, so setTheme has to run before
		 * any output.
		 */
		private String themeName;
		private JFileChooser fileChooser;
		private BidiAwareCaret caret;
		
		private int errorCount;
		
//		 0=serial Terminal
//		 1= WiFi/Network Terminal
		int mode;
		
		/**
		 * Colors used by the two light themes; under Light-Blue/Black, printToConsole also maps
		 * white and gray text to them.
		 */
		private Color inputBackground;
		private Color outputForeground;
		private Color inputForeground;
		
		/**
		 * Created with a 50 ms delay; while it runs, printToConsole skips its direct updateLayout
		 * call.
		 */
		Timer refreshTimer;


		public TerminalPanel() {
			this(0);
			}

		public TerminalPanel(int mode) {
			scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			// The cast relies on JTextPane's default document being a DefaultStyledDocument.
			document = (DefaultStyledDocument) outputPane.getStyledDocument();
			textAttributes = new SimpleAttributeSet();
			promptField = new JTextField("# ");
			pendingText = new String();
			atLineStart = false;
			textColor = Color.LIGHT_GRAY;
			accentColor = Color.WHITE;
			this.fileChooser=new JFileChooser();
			caret = new BidiAwareCaret();

			this.mode=0;
			inputBackground = new Color(0xE1, 0xEB, 0xF0);
			outputForeground = new Color(0, 0, 0);
			inputForeground = new Color(0, 0, 0);
			errorCount=0;
						
			// Built before setTheme and before any printing, because printToConsole checks whether
			// the timer is running.
			refreshTimer=new Timer(50,new LayoutTimerListener(this));
			
			//INPUT FIELD
			this.mode=mode;
			// Runs after the document, textAttributes, caret and colors exist, since setTheme
			// writes to all of them. It also runs before the first printToConsole, which needs
			// themeName.
			setTheme(AppResources.theme);
			inputField.setEditable(true);
			inputField.setCaret(caret);
			inputField.addKeyListener(this);
			inputField.setFont(new Font("Monospaced",Font.PLAIN,11)); 
			inputField.setBorder(BorderFactory.createEmptyBorder());
		
			//OUTPUT FIELD-PROPERTES
			outputPane.setFont(new Font("Monospaced", Font.PLAIN, 11)); 
			outputPane.setEditable(false); 
			
			//OUTPUT
			outputPane.addMouseListener(this);
			// When focusEnabled is false, focusGained redirects focus that lands on the output
			// pane to the input field.
			if(!AppResources.focusEnabled) {
				outputPane.addFocusListener(this);
			}
			
			addFocusListener(this);
			
			//INPUT ROW
			inputRow.setLayout(new BorderLayout());
			promptField.setBorder(new EmptyBorder(0, 3, 0, 0));
			promptField.setEditable(false);
			promptField.setPreferredSize(new Dimension(16, 10));
			promptField.setBounds(0, 0, 16, 10);
			promptField.setFont(new Font("Monospaced", Font.PLAIN, 11));
			inputRow.add(promptField, BorderLayout.WEST);
			inputRow.add(inputField, BorderLayout.CENTER);
			
			//CONTENT PANEL
			contentPanel.setLayout(null);
			contentPanel.add(outputPane);
			outputPane.setAutoscrolls(true);
			contentPanel.add(inputRow);
			contentPanel.setAutoscrolls(true);
			
			//SCROLLPANE
			scrollPane.setViewportView(contentPanel);
			scrollPane.setAutoscrolls(true);
			scrollPane.setDoubleBuffered(true);
			
			//OUTERPANEL
			outerPanel.setLayout(new BorderLayout());
			outerPanel.add(scrollPane, BorderLayout.CENTER);
			
			//MAIN PANEL
			setLayout(new GridLayout(1, 1));
			add(outerPanel);
			addComponentListener(this);
			outputPane.addComponentListener(this);
			
			//UPDATE UI
			scrollPane.updateUI();
			scrollPane.getViewport().updateUI();
			scrollPane.getVerticalScrollBar().setBlockIncrement(25);
			scrollPane.getVerticalScrollBar().setUnitIncrement(10);
			promptField.repaint();
			promptField.updateUI();
			outerPanel.addFocusListener(this);
			promptField.addFocusListener(this);
			contentPanel.addMouseListener(this);
			outerPanel.addMouseListener(this);
			addMouseListener(this);
			outputPane.setText("");
			inputField.setText("");
			// Only modes 0 and 1 print a banner line; the help hint is printed in every mode.
			if (this.mode==0) {
				printToConsole("RobotLoader Serial Terminal", this.accentColor);
			} else if (this.mode==1) {
				printToConsole("RobotLoader Network / WIFI Terminal", Color.GREEN);
			}
			printLine(" - type \".help\" for command list!");		
			// The save dialog starts in the working directory with a text file filter.
			this.fileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
			this.fileChooser.setFileFilter(new TextFileFilter());
		}
		
		
		/**
		 * Applies one of three color schemes to every sub-component and recolors all existing
		 * output with replace set, so earlier per-line colors are lost. Any unknown name,
		 * including the standard one, falls through to the black scheme. Null is replaced by the
		 * standard name and the method recurses, which leaves themeName non-null.
		 */
		public final void setTheme(String theme) {
			this.themeName=theme;
			
			if(theme!=null) {
				if(theme.equals("Light-Blue/Black")){
					inputField.setBackground(inputBackground);
					inputField.setForeground(inputForeground);
					inputField.setCaretColor(inputForeground);
					outputPane.setBackground(inputBackground);
					outputPane.setForeground(outputForeground);
					outputPane.setCaretColor(outputForeground);
					promptField.setForeground(inputForeground);
					promptField.setBackground(inputBackground);
					contentPanel.setBackground(inputBackground);
					inputRow.setBackground(inputBackground);
					textColor = outputForeground;
					accentColor = inputForeground;
					caret.color = outputForeground;
					
					StyleConstants.setForeground(textAttributes, Color.BLACK); 
					document.setCharacterAttributes(0, document.getLength(), textAttributes, true); 
				}
				else if(theme.equals("Blue/White")) {
					inputField.setBackground(inputBackground);
					inputField.setForeground(inputForeground);
					inputField.setCaretColor(inputForeground);
					outputPane.setBackground(inputBackground);
					outputPane.setForeground(outputForeground);
					outputPane.setCaretColor(outputForeground);
					promptField.setForeground(inputForeground);
					promptField.setBackground(inputBackground);
					contentPanel.setBackground(inputBackground);
					inputRow.setBackground(inputBackground);
					textColor = outputForeground;
					accentColor = inputForeground;
					caret.color = outputForeground;
					StyleConstants.setForeground(textAttributes, Color.WHITE); 
					document.setCharacterAttributes(0, document.getLength(), textAttributes, true);
				} else  {
					inputField.setBackground(Color.BLACK);
					inputField.setForeground(Color.GRAY);
					inputField.setCaretColor(Color.GRAY);
					outputPane.setBackground(Color.BLACK);
					outputPane.setForeground(Color.WHITE);
					outputPane.setCaretColor(Color.white);
					promptField.setForeground(Color.GRAY);
					promptField.setBackground(Color.BLACK);
					contentPanel.setBackground(Color.BLACK);
					inputRow.setBackground(Color.BLACK);
					textColor = Color.LIGHT_GRAY;
					accentColor = Color.WHITE;
					caret.color = Color.WHITE;
					
					StyleConstants.setForeground(textAttributes, Color.LIGHT_GRAY); 
					document.setCharacterAttributes(0, document.getLength(), textAttributes, true); 
				}
			}else{
				// no theme given - set standard theme
				setTheme("Black/White (Standard)");
			}
		}

		/**
		 * Appends pendingText plus text in the given color at the end of the document, logs the
		 * text and then refreshes the layout. Exceptions are logged and counted rather than
		 * thrown.
		 */
		public final void printToConsole(String text, Color color) {
		  	try {
		  		// On Light-Blue/Black, white, gray and light gray are swapped for the theme's
		  		// foreground colors before inserting.
		  		if(themeName.equals("Light-Blue/Black")){
		  			if(color.equals(Color.WHITE)) color=outputForeground;
		  			else if(color.equals(Color.GRAY)) color=inputForeground;
		  			else if(color.equals(Color.lightGray)) color=outputForeground;
		  		}
		  		
		  		StyleConstants.setForeground(textAttributes, color);
		  		if (this.mode==1) AppResources.logger.logRaw("NETWORK TERMINAL: "+text);
		  		else AppResources.logger.logRaw("TERMINAL: "+text);
		  		
		  		// Once the document exceeds 231072 characters, a fifth of it plus the new text's
		  		// length is cut from the front. For example, at 250000 characters and a
		  		// 10-character text, 50010 characters are removed before the insert.
		  		if(this.document.getLength()>231072) {
		  			int margin=(this.document.getLength()/5)+text.length();
		  			this.document.remove(0,margin);
		  			AppResources.logger.flush();
			  		this.document.insertString(this.document.getLength(), this.pendingText + text, this.textAttributes);
			  		// Records whether this insert started without a pending newline, then consumes
			  		// the pending text.
			  		this.atLineStart = this.pendingText.equals("");
			  		this.pendingText = "";
			  		// After trimming, the layout is left to refreshTimer instead of running now.
			  		if(!refreshTimer.isRunning()) {
			  			refreshTimer.start();
			  		}
		  		} else {
			  		this.document.insertString(this.document.getLength(), this.pendingText + text, this.textAttributes);
			  		this.atLineStart = this.pendingText.equals("");
			  		this.pendingText = "";
			  		// Runs the layout directly only when the timer is not already running.
			  		if(!refreshTimer.isRunning()) this.updateLayout();		
		  		}
		  }catch(Exception e) {
		  	AppResources.logger.logException(e,"RP6Console->printToConsole->Exception");
		  	errorCount++;
		  }
		}

		private void printColoredLine(String s, Color color) {
			printToConsole(s, color);
			// The newline is deferred into pendingText, so the next print starts on a new line and
			// no blank line trails the output.
			pendingText = "\n";
		}

		private void printLine(String s) {
			printToConsole(s, this.textColor);
			pendingText = "\n";
		}

		private void clearOutput() {
			// setText replaces the whole document, so the notice becomes the first line.
			outputPane.setText("");
			printLine("Terminal cleared!");
		}


		//Override
		public final void actionPerformed(ActionEvent e) {
			try {
				AppResources.logger.logMessage("RP6Terminal.actionPerformed: "+e.getActionCommand());
				// SAVE_TERM writes the output pane's plain text to the chosen file. A return value
				// of 0 is JFileChooser.APPROVE_OPTION, so cancelling writes nothing.
				if (e.getActionCommand().equals("SAVE_TERM")){
					int returnVal = this.fileChooser.showSaveDialog(AppResources.mainFrame);
			        if (returnVal == 0) {
			        	String text=this.outputPane.getText();
			        	File file = this.fileChooser.getSelectedFile();
			        	FileTextWriter.writeText(text, file);
			        }
				}
				if (e.getActionCommand().equals("CLEAR_TERM")) clearOutput();
			} catch (Exception ex) {
				AppResources.logger.logException(ex,"ERROR SAVE/CLEAR TERMINAL!");
				errorCount++;
			}
		}

		//Override
		public final void keyPressed(KeyEvent e) {
		}

		//Override
		public final void keyReleased(KeyEvent e) {
		}

		//Override
		public final void keyTyped(KeyEvent e) {
			try {
				// Only Enter triggers processing; other keys just edit the input field.
				if (e.getKeyChar() != '\n') return;
				String toPrint = new String();
				// If the previous output ended without a pending newline, as after the TX: row,
				// the echo adds its own so it starts on a fresh line.
				if(this.atLineStart) toPrint = "\n";
				// The echo leaves a pending newline, so any output the command prints begins on
				// the next line.
				printColoredLine(toPrint + "# " + this.inputField.getText(), Color.gray);
			
				this.atLineStart = false;
				String cmd;
				// Commands are matched case-insensitively in this lowercased copy; both modes send
				// the text as typed.
				if ((cmd = this.inputField.getText().toLowerCase()) != null){
					if (cmd.equals(".help")) {
						printLine("Terminal - HELP");
						printLine("");
						printLine("Command:");
						printLine("1.> .help  - display this message");
						printLine("2.> .clear  - clear the terminal");
						printLine("3.> .$$$  - send $$$ with 250ms pause and without CR/LF to enter WIFI Module command mode!");
						printLine("4.> .n<number>  - write number to Port.\nNumber in hexadecimal, decimal or octal format!\nThe Numbers should be in range of 0 - 255!");
						printLine("Hint: Numbers can be separated by commas and will be\ntransmitted sequencially!");
						printLine("Example: .n0x44,0x88,0xFA,0xCD,0x00,255,0,128,077");
						printLine("");
						printLine("Take care of the \".\" in front of the commands!");
						printLine("Any other string will be transmitted over the selected\ncomport when you hit return!");
						printColoredLine(" ", Color.gray);
					} else if (cmd.equals(".clear")) {
						clearOutput();
					} else if (cmd.equals(".$$$")) {
						printColoredLine("Enter Command Mode...", Color.CYAN);
						// In mode 0 the sequence is sent only if the port is open, followed by a
						// 250 ms pause on the calling thread. Mode 1 needs the WiFi port to be set
						// and RemoteLink to be active.
						if (this.mode==0) {
							if(AppResources.portConnection!=null && AppResources.portConnection.isOpen()) {
								AppResources.portConnection.writeLine("$$$");
								AppResources.portConnection.open();
								try {Thread.sleep(250);}catch(Exception ex) {}
							}
						} else if (this.mode==1) {
							if(AppResources.wifiPort!=null && RemoteLink.isActive()) {
								AppResources.logger.logRaw("NET TERMINAL ENTER CMD MODE >>: $$$ \n");
								AppResources.wifiPort.writeLine("$$$");
								try {Thread.sleep(250);}catch(Exception ex) {}
							}
						}
					} else if (cmd.trim().startsWith(".n")) {
						int[] numbers = parseNumberList(cmd);
						// A null list means parseNumberList has already printed the format error,
						// so nothing is sent.
						if (numbers != null) {
						int tooLarge = 0;
						int negative = 0;
						int notOpen = 0;
						// Each value goes out through its own writeByte call, even outside 0-255;
						// such values are only shown in yellow and warned about afterwards. When
						// the port is closed, values are shown in red and an error is reported.
						if (this.mode==0 && AppResources.portConnection!=null) {
							printToConsole("TX:", Color.BLUE);
							for (int value : numbers) {
								if (value > 255) tooLarge = 1;
								if (value < 0) negative = 1;
								if(AppResources.portConnection.isOpen()) {
									printToConsole(" ->" + value, ((value < 0) || (value > 255)) ? Color.YELLOW : Color.GREEN);
								    AppResources.portConnection.writeByte(value);
								    AppResources.portConnection.open();
								} else {
									printToConsole(" ->" + value, Color.RED);
									notOpen = 1;
									}
								}
						    
							// The line ending is written once, after all the numbers.
							if (this.mode==0) AppResources.portConnection.writeLine(AppResources.lineEnding());
							else if (this.mode==1) AppResources.portConnection.writeLine(AppResources.networkLineEnding());
							if(AppResources.portConnection.isOpen()) AppResources.portConnection.open();
							printLine("");
						} 

						// Each warning appears after the TX row at most once, however many values
						// triggered it.
						if (tooLarge != 0) printColoredLine("Warning: One or more numbers are greater than 255!\nCorrect Data Transmission can not be guaranteed.", Color.YELLOW);
						if (negative != 0) printColoredLine("Warning: One or more numbers are negative!\nCorrect Data Transmission can not be guaranteed.", Color.YELLOW);
						if (notOpen != 0) printColoredLine("Error: Comport is not open!", Color.RED);
						}
						} else {
						// Any other input is sent unchanged (not lowercased) with the line ending
						// appended. If the serial port is not open or the network link is not
						// active, an error dialog is shown instead.
						if (this.mode==0) {
							if(AppResources.portConnection!=null && AppResources.portConnection.isOpen()) {
								String out=this.inputField.getText();
								if(AppResources.portConnection!=null) {
									AppResources.portConnection.writeLine(out+AppResources.lineEnding());					
									AppResources.portConnection.open();								
								}
							} else AppResources.showError(AppResources.messages.getString("boot.error.portNotOpen"), AppResources.messages.getString("error.msgTitle"), 255^32);
						} else if (this.mode==1) {
							if(AppResources.wifiPort!=null && RemoteLink.isActive()) {
								AppResources.logger.logRaw("NET TERMINAL OUT >>: "+this.inputField.getText()+"\n");
								AppResources.wifiPort.writeLine(this.inputField.getText()+AppResources.networkLineEnding());
							} else AppResources.showError(AppResources.messages.getString("boot.error.portNotOpen"), AppResources.messages.getString("error.msgTitle"), 255^32);
						}						
					}
					
					
					}
				// Reached only if nothing above threw; after an exception, the typed text stays in
				// the field.
				this.inputField.setText("");
			}catch(Exception ex) {
				AppResources.logger.logException(ex,"ERROR WHILE TYPING TEXT TO TERMINAL!");
				errorCount++;
				}
			}

		/**
		 * Parses the comma-separated values after .n with Integer.decode, so a 0x or # prefix
		 * means hex and a leading 0 means octal; for example, .n0x44,077,255 gives 68, 63, 255.
		 * Entries are not trimmed, so a space after a comma, an empty entry or an empty list makes
		 * decode fail, and the method returns null after printing an error.
		 */
		private int[] parseNumberList(String cmd) {
			String numberString = cmd.trim().substring(2);

			String[] numberStringList = numberString.split("\\,");
			int[] numbers = new int[numberStringList.length];
			for (int i = 0; i < numberStringList.length; i++){ 
				try {
					numbers[i] = Integer.decode(numberStringList[i]).intValue();
				} catch (NumberFormatException ex) {
					AppResources.logger.recordException(ex,"Wrong Number Format in Terminal input!");
					printColoredLine("ERROR: WRONG NUMBER FORMAT!", Color.RED);
					return null;
					}
				}

			return numbers;
			}

	/**
	 * Sizes the hand-laid content panel from the output pane, places the input row just below the
	 * text and scrolls to the bottom-left. It returns early if any part is missing.
	 */
	public final void updateLayout() {
		try {
			if (
					this.outputPane == null ||
					this.inputField == null || 
					this.contentPanel == null || 
					this.inputRow == null || 
					this.scrollPane.getViewport() == null ||
					this.outputPane.getPreferredSize() == null ||
					this.outputPane.getPreferredScrollableViewportSize()==null) return;
			try{
				// The content panel's preferred height is the output's viewport height plus 16.
				// Its actual bounds use the output's preferred height plus 18, which leaves room
				// for the 18-pixel input row.
				this.contentPanel.setPreferredSize(new Dimension(this.outputPane.getPreferredScrollableViewportSize().width, this.outputPane.getPreferredScrollableViewportSize().height + 16));
				this.contentPanel.setBounds(0, 0, this.contentPanel.getPreferredSize().width, this.outputPane.getPreferredSize().height + 18);
				this.outputPane.setBounds(0, 0, this.contentPanel.getWidth(), this.outputPane.getPreferredSize().height);
		
				// The same three steps run a second time, now reading the output pane's preferred
				// size after it has been given the content panel's width.
				this.contentPanel.setPreferredSize(new Dimension(this.outputPane.getPreferredScrollableViewportSize().width, this.outputPane.getPreferredScrollableViewportSize().height + 16));
				this.contentPanel.setBounds(0, 0, this.contentPanel.getPreferredSize().width, this.outputPane.getPreferredSize().height + 18);
				this.outputPane.setBounds(0, 0, this.contentPanel.getWidth(), this.outputPane.getPreferredSize().height);
		
				this.inputField.setPreferredSize(new Dimension(this.outputPane.getPreferredSize().width + 36, this.inputField.getPreferredSize().height));
				// The input row overlaps the text by 4 pixels. For example, a text height of 300
				// puts the row at y 296 to 314 inside a 318-pixel panel, and its width stops 18
				// pixels short of the panel's.
				this.inputRow.setBounds(0, this.outputPane.getPreferredSize().height - 4, this.contentPanel.getWidth() - 18, 18);
				this.inputField.repaint();
				this.promptField.repaint();
		
				// Moves the view and the vertical bar to their maximum so the newest output and
				// the input line are visible, and resets horizontal scrolling to the left edge.
				this.scrollPane.getViewport().setViewPosition(new Point(0, this.scrollPane.getVerticalScrollBar().getMaximum()));
				this.scrollPane.getVerticalScrollBar().setValue(this.scrollPane.getVerticalScrollBar().getMaximum());
				this.scrollPane.getHorizontalScrollBar().setValue(0);
				this.scrollPane.repaint();
			}catch(ArrayIndexOutOfBoundsException ex) {
		  		AppResources.logger.logColored("ERROR WHILE UPDATING TERMINAL OUTPUT!",Color.RED);
		  		AppResources.logger.recordException(ex,"ERROR WHILE UPDATING TERMINAL OUTPUT!");
			}
		}catch(Exception e) {
	  		AppResources.logger.logColored("ERROR WHILE UPDATING TERMINAL OUTPUT!",Color.RED);
	  		AppResources.logger.recordException(e,"ERROR WHILE UPDATING TERMINAL OUTPUT!");
	  		errorCount++;
		}
		}


		// Override
		public final void focusGained(FocusEvent e) {
			try {
				// Focus arriving on the output pane moves to the input field only when no text is
				// selected there. Focus arriving on any other listened component always moves to
				// the input field.
				if(e.getSource().equals(this.outputPane)) {
					if(this.outputPane.getSelectedText()==null || this.outputPane.getSelectedText().length()==0) {
						this.inputField.requestFocus();
					} else return; // to preserve selection
				} else this.inputField.requestFocus();
			}catch(Exception ex) {
				AppResources.logger.logException(ex,"ERROR WHILE REQUESTING FOCUS IN TERMINAL!");
				errorCount++;
			}
		}


		// Override
		public final void focusLost(FocusEvent e) {
		}

		//Override
		public final void componentHidden(ComponentEvent e) {
		}

		//Override
		public final void componentMoved(ComponentEvent e) {
		}

		//Override
		public final void componentResized(ComponentEvent e) {
			Object source = e.getSource();
			// This listener is also registered on outputPane, whose resizes are ignored here; only
			// resizing the panel itself re-runs the layout.
			if(source==this) {
				this.updateLayout();
				}
		}

		//Override
		public final void componentShown(ComponentEvent e) {
			try {
				// When the panel is shown, the input field takes focus unless output text is
				// selected, and then the layout runs.
				if(this.outputPane.getSelectedText()==null || this.outputPane.getSelectedText().length()==0) {
					this.inputField.requestFocus();
				}
				this.updateLayout();
			}catch(Exception ex) {
				AppResources.logger.logException(ex,"ERROR WHILE REQUESTING FOCUS IN TERMINAL!");
				errorCount++;
			}
		}

		//Override
		public final void adjustmentValueChanged(AdjustmentEvent e) {
			try {
				Object source = e.getSource();
				// Only adjustments from this scroll pane's own bars repaint the input and prompt
				// fields.
				if ((source == this.scrollPane.getHorizontalScrollBar()) || (
						source == this.scrollPane.getVerticalScrollBar())) {
					this.inputField.repaint();
					this.promptField.repaint();
					}
				}
			catch(Exception ex) {
				AppResources.logger.logException(ex,"ERROR WHILE ADJUSTMENT CHANGED IN TERMINAL!");
				errorCount++;
			}
		}

		//Override
		public final void mouseClicked(MouseEvent e) {
			// This listener is registered on the panel, the outer and content panels and the
			// output pane, so a click on any of them focuses the input field.
			inputField.requestFocus();
		}


		//Override
		public final void mouseEntered(MouseEvent e) {
		}

		//Override
		public final void mouseExited(MouseEvent e) {
		}

		//Override
		public final void mousePressed(MouseEvent e) {
		}

		//Override
		public final void mouseReleased(MouseEvent e) {
		}
	}
