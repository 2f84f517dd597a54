/*
 * Shows a MemoryMap as a hex dump table with a status line beneath it, one row per 16 bytes: an
 * address column, eight columns of two-byte words and an ASCII column. When the tab holding this
 * panel is selected, stateChanged takes the image from dataState in viewMode 1 or from hexState in
 * any other mode. It redraws through showHexFile only when that image differs from the one shown,
 * and writes size, CRC16 and file name to the status line. On failure, a wrong-format dialog
 * appears if a file is known; otherwise the exception is recorded.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class HexView extends BorderedPanel implements ChangeListener{
	private JTable table;
	private TextCellRenderer renderer = new TextCellRenderer();
	/**
	 * Replaced by the constructor and by showHexFile, which builds a fresh 10-column model sized
	 * to the map on each call.
	 */
	private HexDumpTableModel tableModel = new HexDumpTableModel(9, 0);
	private JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	
	/**
	 * The map last passed to showHexFile; it is compared with equals() so that reselecting the tab
	 * does not rebuild the same dump.
	 */
	private MemoryMap hexFile;		
	private JTextField statusField = new JTextField(" Hexfile: none");
	
	
	public HexView(){
		JPanel dummy = new JPanel();
		
		table = new JTable(tableModel);
	    table.setEnabled(true);
	    table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
	    table.setBackground(new Color(25, 50, 100));
	    table.setForeground(Color.white);
	    table.setFont(new Font("Courier", Font.PLAIN, 12));
	    table.setDefaultRenderer(Object.class, renderer);
	    table.setFocusable(false);
	    table.setColumnSelectionAllowed(false);
	    table.setRowSelectionAllowed(false);
	    table.setCellSelectionEnabled(false);
	    table.setRequestFocusEnabled(false);
	    table.getTableHeader().setReorderingAllowed(false);
	    table.getTableHeader().setResizingAllowed(false);
	    table.setRowHeight(20);
	    table.clearSelection();
	    scrollPane.setPreferredSize(new Dimension(270, 350));
	    scrollPane.setViewportView(table);
		this.setLayout(new BorderLayout());
		this.add(scrollPane, BorderLayout.CENTER);
		statusField.setBorder(BorderFactory.createLoweredBevelBorder());
		this.add(statusField, BorderLayout.SOUTH);
		statusField.setBackground(Color.black);
		statusField.setForeground(Color.WHITE);
		statusField.setEditable(false);
		statusField.setFont(new Font("Courier", Font.PLAIN, 12));
		// Fills the table from an 8-byte map (one row), then swaps in a 10-by-1 model and finally
		// an empty 0-by-0 model. The table therefore starts empty, while hexFile still refers to
		// the 8-byte map.
		MemoryMap map = new MemoryMap();
		map.initRange(0, 8);
		showHexFile(map);
		tableModel = new HexDumpTableModel(10, 1);
		table.setModel(tableModel);
		table.changeSelection(table.getColumnCount(), table.getRowCount(), false, false);
		table.updateUI();
		tableModel = new HexDumpTableModel(0, 0);
		table.setModel(tableModel);
	    table.updateUI();
	}
			
	private void showHexFile(MemoryMap m){
		StringBuffer data = null;
		// Row count is (end + 15 - start) / 16, as end is exclusive: start 0, end 8 gives 1 row; end 32
		// gives 2 rows.
		tableModel = new HexDumpTableModel(10, (m.end + 15 - m.start) / 16);
		table.setModel(tableModel);
		hexFile = m;
		int val = 0;
		for(int x, y = 0; y < table.getRowCount(); y++){
			StringBuffer ascii = null;
			// Row address is y times 16 plus the map start, as four upper-case hex digits: start
			// 0x100 and row 2 give "0120".
			StringBuffer num = new StringBuffer(Integer.toHexString((y << 3 << 1) + m.start).toUpperCase());			
			while(num.length() < 4){
				num.insert(0, 0);
			}
			table.setValueAt(num, y, 0);
			ascii = new StringBuffer();
			
			// Row 0 begins at the map start and gets the \S: prefix; otherwise the row whose
			// 16-byte span holds end gets \E:. With start 0 and end 20, row 1 (bytes 16 to 31) is
			// marked; if end falls in row 0, only \S: shows.
			if(m.start == (y << 3 << 1) + m.start || m.start == (y << 3 << 1) + m.start + 1){
				num.insert(0, "\\S:");
				table.setValueAt(num, y, 0);
			}else if(m.end > (y << 3 << 1) + m.start && m.end <= ((y + 1) << 3 << 1) + m.start){
				num.insert(0, "\\E:");
				table.setValueAt(num, y, 0);
			}
			for(x = 0; x < 8; x++){
				try{
					// Each cell joins two bytes, the lower address first: bytes 0x03 and 0x0A give
					// "030A", and bytes 0xAB and 0x0C give "AB0C".
					val = m.get((x << 1) + (y << 3 << 1) + m.start);
					int first = val;
					val = m.get((x << 1) + (y << 3 << 1) + m.start + 1);
					int second = val;
					data = new StringBuffer(Integer.toHexString(val).toUpperCase());
					if(data.length() < 2){
						data.insert(0, 0);
					}
					data.insert(0, Integer.toHexString(first).toUpperCase());
					if(data.length() < 4){
						data.insert(0, 0);
					}
					table.setValueAt(data, y, x + 1);
					// Only bytes 33 to 126 print as characters; space, control bytes and higher
					// values show as '.'.
					ascii.append((char)((first <= 126 && first >= 33) ? first : 46));
					ascii.append((char)((second <= 126 && second >= 33) ? second : 46));
				}catch(Exception ex){
					table.setValueAt("FFFF", y, x + 1);
					ascii.append('.');
					ascii.append('.');
				}
			}
			table.setValueAt(ascii, y, 9);
		}
	}
	
	/**
	 * Shows hexState's current image when it has a file and differs from the one displayed.
	 */
	private void updateHexStatus(){
		try{
			if(AppResources.hexState.current != null && AppResources.hexState.current.image != null && 
					AppResources.hexState.current.image.file != null && !AppResources.hexState.current.image.equals(hexFile)){
				showHexFile(AppResources.hexState.current.image);
				// CRC16 is padded to four hex digits, so a checksum of 0x3F reads 0x003F. Size is
				// end minus start, so a map from 0 to 8 shows 8 bytes.
				String crc = Integer.toHexString(hexFile.checksum).toUpperCase();
				while(crc.length() < 4){
					crc = "0" + crc;
				}
				statusField.setText("Size: " + (hexFile.end - hexFile.start) + 
						" bytes, CRC16: " + "0x" + crc +
							", Hexfile: " + AppResources.hexState.current.image.file.getName());
			}
		}catch(Exception ex){
			if(AppResources.hexState.current.image != null && AppResources.hexState.current.image.file != null)
				AppResources.showError(AppResources.messages.getString("mod.loader.dialog.errWrongHexFormat") + 
						AppResources.hexState.current.image.file.getName() + ")", AppResources.messages.getString("error.msgTitle"), 14);
			else
				AppResources.logger.recordException(ex, "RP6HexView->StateChanged");
		}
	}
	
	public final void stateChanged(ChangeEvent e) {
		try{
			JTabbedPane sp = ((JTabbedPane)e.getSource());
			// Only selecting this panel in the tabbed pane triggers a refresh; other tab changes
			// are ignored.
			if(sp.getSelectedComponent().equals(this)){
				if(AppResources.viewMode == 1){
					try{
						if(AppResources.dataState.active != null && AppResources.dataState.active.image != null && 
								AppResources.dataState.active.image.file != null && !AppResources.dataState.active.image.equals(hexFile)){
							showHexFile(AppResources.dataState.active.image);
							String crc = Integer.toHexString(hexFile.checksum).toUpperCase();
							while(crc.length() < 4){
								crc = "0" + crc;
							}
							statusField.setText("Size: " + (hexFile.end - hexFile.start) + 
									" bytes, CRC16: " + "0x" + crc +
										", Hexfile: " + AppResources.dataState.active.image.file.getName());
						}
					}catch(Exception ex){
						if(AppResources.dataState.active.image != null && AppResources.dataState.active.image.file != null)
							AppResources.showError(AppResources.messages.getString("mod.loader.dialog.errWrongHexFormat") + 
									AppResources.dataState.active.image.file.getName() + ")", AppResources.messages.getString("error.msgTitle"), 14);
						else
							AppResources.logger.recordException(ex, "RP6HexView->StateChanged");
					}
				}else{
					updateHexStatus();
				}
			}
		}catch(Exception ex){
			if(AppResources.hexState.current.image != null && AppResources.hexState.current.image.file != null)
				AppResources.showError(AppResources.messages.getString("mod.loader.dialog.errWrongHexFormat") + 
						AppResources.hexState.current.image.file.getName() + ")", AppResources.messages.getString("error.msgTitle"), 14);
			else
				AppResources.logger.recordException(ex, "RP6HexView->StateChanged");
		}
	}
}
