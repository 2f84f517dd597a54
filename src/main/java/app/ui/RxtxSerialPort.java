/*
 * Serial link over the RXTX library. write opens the named port at the given baud rate with 8N1,
 * registers this object for port events and tells the SerialListeners it opened. writeLine and
 * writeByte fill a buffered output that open() flushes. serialEvent reads incoming bytes and
 * passes each to the listeners as a char, and disconnect closes the port and tells the listeners.
 * The connected flag gates closing and reading, and getResponses lists the serial port names.
 */
package app.ui;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public final class RxtxSerialPort extends SerialPortBase implements SerialPortEventListener {
	private Enumeration portIds;
	private CommPortIdentifier portId;
	private SerialPort serialPort;
		
	/**
	 * Scans every port identifier, logging each one, and opens the serial port whose name equals
	 * boardPort, waiting up to 2000 ms to gain ownership.
	 */
	public final void write(String boardPort, int baudRate) {    
		AppResources.logger.logInfo("Trying to open port: " + boardPort);
		name = boardPort;
		portIds = CommPortIdentifier.getPortIdentifiers();
  		try {
  			while (portIds.hasMoreElements()) {
  				portId = (CommPortIdentifier)portIds.nextElement();
  				AppResources.logger.logRaw("Portlist: " + portId.getName()+ ", owned by: " + portId.getCurrentOwner() + ", type: " + portId.getPortType());
  				if ((portId.getPortType() == CommPortIdentifier.PORT_SERIAL) && (portId.getName().equals(boardPort))) {
  					serialPort = (SerialPort)portId.open("RP6Loader", 2000); // owner name, timeout in ms
  					out = serialPort.getOutputStream();
  					bufferedOut = new BufferedOutputStream(out);
  					inputStream = serialPort.getInputStream();
  					bufferedIn = new BufferedInputStream(inputStream);
  					// Data-available and line-error notifications must be on for serialEvent to
  					// receive those events.
  					serialPort.notifyOnDataAvailable(true);
  					serialPort.notifyOnFramingError(true);
  					serialPort.notifyOnOverrunError(true);
  					serialPort.notifyOnParityError(true);
  					serialPort.setSerialPortParams(baudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
  					serialPort.setOutputBufferSize(128);  // PC->RP6
  					serialPort.setInputBufferSize(128);  // RP6->PC
  					serialPort.enableReceiveTimeout(1000);
  					AppResources.logger.logColored(portId.getName() + " open @" + baudRate + "-8n1", Color.green);
  					connected = true;
  					// After the listeners run, setFlag(false) sets RTS low, or high when
  					// invertReset is on.
  					serialPort.addEventListener(this);		
  					for(SerialListener listener : (Vector<SerialListener>)listeners) {
  						listener.onPortOpened();
  					}
  					setFlag(false);
  				}
  			}
  			// When no port matched and none was open before, serialPort is still null and the user
  			// sees the open error.
  			if (serialPort == null) { 
  				AppResources.logger.logColored("Comport Open failed!", Color.RED);
  				AppResources.showError(AppResources.messages.getString("error.couldNotOpenPort"), AppResources.messages.getString("error.msgTitle"), 8);
  			}
  		}catch(Exception e) {   
  			// A port opened before the failure is closed, as disconnect only closes a connected one.
  			if (serialPort != null && !connected) { serialPort.close(); serialPort = null; }
  			AppResources.showError(AppResources.messages.getString("error.couldNotOpenPort2"), AppResources.messages.getString("error.msgTitle"), 9);
  			AppResources.logger.logException(e, "Comport Open failed!");
  		}
	}

	public final void setFlag(boolean state){
		if(isConnected()){
  			if(AppResources.verbose){
  				AppResources.logger.appendMessage(" (##RTS:" + state + "##) ", false, false);
  			}
  			// invertReset flips the line: with invertReset on, setFlag(true) drives RTS low.
  			boolean flag = AppResources.invertReset ? !state : state;
  			serialPort.setRTS(flag);
		}
	}
	
	public final boolean isOpen(){
		// Reports the DTR line, not the connection itself, and false whenever not connected.
		return isConnected() ? serialPort.isDTR() : false;
	}
	
	public final synchronized void writeLine(String s) {
		if(isConnected()){
	 		if(AppResources.verbose){
  				AppResources.logger.appendMessage(">>" + s + "| ", false, false);
  			}
	 		try { 
	 			if(bufferedOut == null) return;
	 			// String.getBytes uses the platform's default charset, and the bytes stay in
	 			// bufferedOut until open() flushes them.
	 			if(s != null) 
	 				bufferedOut.write(s.getBytes());
	 			else{
					AppResources.logger.logInfo("RXTX DATA WRITE ERROR (1)!");
				}
			}catch (Exception e) {
				AppResources.logger.logException(e, "Comport write: Exception.");
				// A failed write closes the port and notifies the listeners.
				disconnect();
			}	
		}
	}
		
	public final synchronized void writeByte(int i) {
		if(isConnected()){
	 		if(AppResources.verbose){
  				AppResources.logger.appendMessage(" >>" + i + "| ", false, false);
  			}
			try { 
				if(bufferedOut != null){
					// OutputStream.write(int) sends only the low eight bits, so 0x1A5 goes out as
					// 0xA5.
					bufferedOut.write(i);
				}else{
					AppResources.logger.logInfo("RXTX DATA WRITE ERROR (2)!");
				}
			}catch (Exception e) {
				AppResources.logger.logException(e, "Comport write: Exception.");
				disconnect();
			}
		}
	}
	
	/**
	 * Flushes the bytes queued by writeLine and writeByte to the port; until then they may sit in
	 * the buffer.
	 */
	public final synchronized void open(){
		try {
			if(bufferedOut != null){
				bufferedOut.flush();
			}else{
				AppResources.logger.logInfo("RXTX DATA WRITE ERROR (3)!");
			}
		}catch (Exception e) {
			AppResources.logger.logException(e, "Comport write: Exception.");
		}
	}
	
	public final synchronized void setBaudRate(int newBaudrate){
		if(isConnected()){
	  		try {
	  			int oldBaudrate;
	  			AppResources.logger.flush();
	  			// Reconfigures only when the rate differs, keeping the 8 data bits, 1 stop bit and
	  			// no parity that write set.
	  			if ((oldBaudrate = serialPort.getBaudRate()) == newBaudrate) {
					AppResources.logger.logInfo("Baudrate is set to: " + oldBaudrate);
	  			}else{
					AppResources.logger.flush();    	  				
					serialPort.setSerialPortParams(newBaudrate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
					AppResources.logger.logColored("Change baudrate of " + serialPort.getName() + " from " + oldBaudrate + " to " + newBaudrate + " OK!", Color.green);
	  			}
			}catch(Exception e){    	  			
				AppResources.logger.logException(e, "Comport change Baudrate failed!");
	  		}
		}
		AppResources.logger.flush();
	}
	
	public final synchronized void disconnect(){
		AppResources.logger.logColored("Comport: Try to close...", Color.yellow);
		AppResources.logger.flush();
		if (serialPort != null) {
			try {
				if(connected){	
	      			AppResources.logger.flush();
	      			// connected is cleared first so that serialEvent stops reading while the port
	      			// closes; it stays false even if closing then throws.
	      			connected = false;
	      			AppResources.logger.logColored("Attempting to close port: " + name, Color.yellow);
	      			AppResources.logger.flush();
	          		bufferedOut.close();
	      			serialPort.close();
		      		for(SerialListener listener : (Vector<SerialListener>)listeners) {
		      			listener.onPortClosed();
		      		}
					AppResources.logger.flush();
	      			serialPort.removeEventListener();   
			  		serialPort = null;  	          		  	
					AppResources.logger.logColored("Comport: Closed!", Color.green);    
				}
	 		} catch (Exception e) {    
				AppResources.logger.logException(e, "Comport: Closing failed!");
				AppResources.logger.flush();
			}
			AppResources.logger.flush();
		}
	}

	private void dispatchChar(char c){
		// Iterates over a copy of the listener vector, so a listener may add or remove listeners
		// from receiveChar without disturbing this loop.
		for(SerialListener listener : (Vector<SerialListener>)listeners.clone()) {
			listener.receiveChar(c);
		}
	}
	
	public final void serialEvent(SerialPortEvent event) {
		  switch(event.getEventType()) {
		  	case SerialPortEvent.CTS: 
		   	case SerialPortEvent.DSR: 
		  	case SerialPortEvent.RI: 
		   	case SerialPortEvent.CD: 
		   	case SerialPortEvent.OE:
		   	case SerialPortEvent.PE:
		   	case SerialPortEvent.FE:
		    case SerialPortEvent.BI:
		    	// Modem-line and line-error events are only logged.
		    	AppResources.logger.logInfo("MODEM LINE EVENT: " + event.getEventType());
		    	break;
		    case SerialPortEvent.DATA_AVAILABLE:
		    	try{
		    		if(connected){
		    			int data = 0;
		    			// Reads until read() returns -1, handing each byte on as a char with the
		    			// same value, 0 to 255.
		    			while(data != -1){
			    			if((data = bufferedIn.read()) != -1){
			    				dispatchChar((char)data);
			    			}
		    			}
		    		}
	    		}catch(IOException e){
  	  				AppResources.logger.recordException(e, "### Comport read error! Disconnected from target!");
 	  				AppResources.showError(AppResources.messages.getString("boot.error.comPortRead"), AppResources.messages.getString("error.msgTitle"), 10);
  	  				AppResources.logger.recordException(e, "### Comport read error! Disconnected from target!");
  	  				AppResources.logger.flush();
  	  				// A read IOException ends the whole process with status 1 after the error is
  	  				// shown.
  	  				System.exit(1);
  	  			}catch(Exception e){
  	  				AppResources.logger.logException(e, "### Comport read error!");
  	  				AppResources.logger.flush();
		    	}
		      	break;            
		    case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
		    	AppResources.logger.logInfo("RS232_BUFF_EMPTY");
		    	break;
		    default:
		    	AppResources.logger.logInfo("RS232_ERROR: " + event.getEventType());
		    	AppResources.logger.flush();
		   		break;
		  }
	}

	public final Vector getResponses(){
    	// Returns the names of all serial-type ports as Strings, or an empty vector when none are
    	// found. It also replaces the portIds enumeration that write uses.
    	Vector ports = new Vector();    	
		portIds = CommPortIdentifier.getPortIdentifiers();	  		
  		if(portIds != null){
  			while (portIds.hasMoreElements()) {
  				CommPortIdentifier ni =	(CommPortIdentifier)portIds.nextElement();
  				if(ni.getPortType() == CommPortIdentifier.PORT_SERIAL){
  					ports.add(ni.getName());
  				}
  			}
  		}
  		return ports;
	}
}
