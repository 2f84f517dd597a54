/*
 * Collects serial characters into lines and pulls out display packets framed as <%(...)%> plus a
 * newline, passing the text between packets on to parsedBuffer. Each packet is a comma-separated
 * list whose first field picks an action: CONNECT starts a new pending display list, CREATE adds a
 * display to it, START swaps it in if it differs from the live list, and any other first field
 * updates a live display's value. Any packet error hides and clears every live display and counts
 * toward errorCount. From ten errors on, logging moves to the raw log and errorTimer is
 * (re)started. The three Swing timers are started here and act through listener objects built with
 * this parser.
 */
package app.ui;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.Timer;

public final class DisplayParser implements SerialListener {
  
  /**
   * Live displays that value packets are looked up in; replaced as a whole by the pending map when
   * START finds a changed list.
   */
  public DisplayMap displays = new DisplayMap();
  
  /**
   * Registers with the shared port connection, so every received character arrives through
   * receiveChar.
   */
  public DisplayParser() {
    AppResources.portConnection.addListener(this);
  }
  
  /**
   * Counts framing, format and parse errors; once it reaches ten, colored logging gives way to raw
   * logging or recordException, plus a start or restart of errorTimer.
   */
  int errorCount = 0;
  
  /**
   * Holds characters not yet consumed, which may include a partial packet still waiting for its
   * terminator.
   */
  StringBuffer receiveBuffer = new StringBuffer();
  /**
   * Collects the text outside packets, in arrival order; each append also starts bufferTimer if it
   * is idle.
   */
  StringBuffer parsedBuffer = new StringBuffer();
  
  /**
   * While true, receiveChar waits in 5 ms sleeps before appending, so no character is added until
   * it clears.
   */
  boolean paused = false;
  
  /**
   * Started after each move into parsedBuffer; it first fires 50 ms later through
   * BufferFlushListener.
   */
  Timer bufferTimer = new Timer(50,new BufferFlushListener(this));
  /**
   * Started when a character arrives with no line end buffered; a restart after each finished pass
   * pushes its next firing 250 ms past that pass.
   */
  Timer parseRetryTimer = new Timer(250, new ParseRetryListener(this));
  Timer errorTimer = new Timer(400, new ErrorRetryListener(this));
  
  /**
   * Display list built between CONNECT and START; it is null until the first CONNECT, so a START,
   * or a CREATE of a known type, before that throws and takes the format-error path.
   */
  private DisplayMap pendingDisplays;
  
  @Override
  public final void receiveChar(char inChar) {
    try
    {
      // Characters are only buffered while no bootloader job holds the line; otherwise they are
      // dropped, but the parse step below still runs on what is already buffered.
      if (!AppResources.portControl.connection.active)
      {
        // control characters are stored as a placeholder box
        if (inChar < '\t')
        {
          // Interrupted sleeps are ignored; the loop exits only once paused is false.
          while (paused) {
            try { Thread.sleep(5L); } catch (Exception e) { }
          }
          // Only codes 0 to 8 are replaced; tab, LF and CR are kept, and the line-end checks below
          // rely on LF and CR surviving.
          receiveBuffer.append('□');
        }
        else
        {
          while (paused) {
            try { Thread.sleep(5L); } catch (Exception e) { }
          }
          receiveBuffer.append(inChar);
        }
      }
    }
    catch (Exception e)
    {
      // A failure while buffering is logged, and the parse step still runs.
      AppResources.logger.logException(e,"Serial reception parser Exception!");
    }
    
    try
    {
      // Parsing only happens once a line end is buffered; otherwise the retry timer is started and
      // the call returns.
      if ((receiveBuffer.indexOf("\n") > -1) || (receiveBuffer.indexOf("\r") > -1))
      {
        // display packets are framed as <%( ... )%> followed by a newline
        int startPos = receiveBuffer.indexOf("<%(");
        // The terminator must end in LF; a packet closed by ')%>' and a lone CR is not matched
        // here.
        int endPos = receiveBuffer.indexOf(")%>\n");
        
        if (startPos > -1)
        {
          // Handles each complete packet in buffer order; both positions are searched again after
          // each one.
          while ((endPos > -1) && (startPos > -1))
          {
            // A terminator before the next start belongs to no packet, so it is cut out and the
            // text before the start moves to parsedBuffer. Example: 'ab)%>\nxy<%(' gives endPos 2
            // and startPos 8. Deleting four chars leaves 'abxy<%(' with startPos 4, so 'abxy'
            // moves out. The loop then stops and leaves the packet for a later pass.
            if (startPos > endPos)
            {
              if (errorCount < 10) {
                AppResources.logger.logColored("DISPLAY RECEPTION ERROR! " + receiveBuffer, Color.red);
              }
              else {
                // A restart keeps a running timer from firing until a full 400 ms after the latest
                // error.
                if (errorTimer.isRunning()) errorTimer.restart(); else errorTimer.start();
                AppResources.logger.logRaw("DISP ERR 10");
              }
              receiveBuffer.delete(endPos, endPos + 4);
              startPos -= 4;
              parsedBuffer.append(receiveBuffer.substring(0, startPos));
              receiveBuffer.delete(0, startPos);
              if (!bufferTimer.isRunning()) bufferTimer.start();
              errorCount += 1; break;
            }
            try
            {
              // Example: '<%(G1,42,100)%>\n' at index 0 gives endPos 12 and payload 'G1,42,100',
              // and deleting through index 15 empties the buffer.
              String displayPacket = receiveBuffer.substring(startPos + 3, endPos);
              receiveBuffer.delete(startPos, endPos + 4);
              // The packet is removed before its payload is parsed, so a bad packet can't be
              // parsed again. Text left before its start is passed on.
              parsedBuffer.append(receiveBuffer.substring(0, startPos));
              receiveBuffer.delete(0, startPos);
              if (!bufferTimer.isRunning()) bufferTimer.start();

              StringTokenizer st;
              // StringTokenizer skips empty fields, so 'a,,b' yields two tokens and every later
              // field shifts left.
              if ((st = new StringTokenizer(displayPacket, ",")).hasMoreElements())
              {
                String target = st.nextToken();

                if (target.equals("CONNECT"))
                {
                  AppResources.logger.logInfo("GOT DISPLAY CONNECT SIGNAL!");
                  // Starts an empty list that CREATE packets fill until START.
                  pendingDisplays = new DisplayMap();
                }
                else if (target.equals("START"))
                {
                  AppResources.logger.logInfo("GOT DISPLAY START DATA TRANSFER SIGNAL!");
                  
                  // The lists count as equal only with the same size and, for each live id, a
                  // pending display with equal id, name, label, initialValue and suffix; the
                  // display class is not compared.
                  boolean equiv = pendingDisplays.map.size() == displays.map.size();
                  
                  Display oldDisplay;
                  Display newDisplay;
                  
                  if (equiv)
                    for (Iterator itr = displays.map.values().iterator(); itr.hasNext(); )  { oldDisplay = (Display) itr.next();
                      // An old id missing from the new list makes the lists differ.
                      if ((newDisplay = pendingDisplays.get(oldDisplay.id)) == null) {
                        equiv = false; break;
                      }
                      boolean same;
                      // Catches an old null paired with a new non-null value, where the equals
                      // calls below would be made on null. In the else branch an old null means
                      // the new one is null too, so the null test short-circuits first.
                      if ((oldDisplay.getName() == null && newDisplay.getName() != null)
                          || (oldDisplay.label == null && newDisplay.label != null)
                          || (oldDisplay.initialValue == null && newDisplay.initialValue != null)
                          || (oldDisplay.suffix == null && newDisplay.suffix != null)) {
                        same = false;
                      }
                      else {
                        same = oldDisplay.id == newDisplay.id
                            && (oldDisplay.getName() == null && newDisplay.getName() == null || oldDisplay.getName().equals(newDisplay.getName()))
                            && (oldDisplay.label == null && newDisplay.label == null || oldDisplay.label.equals(newDisplay.label))
                            && (oldDisplay.initialValue == null && newDisplay.initialValue == null || oldDisplay.initialValue.equals(newDisplay.initialValue))
                            && (oldDisplay.suffix == null && newDisplay.suffix == null || oldDisplay.suffix.equals(newDisplay.suffix));
                      }
                      // a changed display of an equally sized list makes the lists differ
                      if (!same) {
                        equiv = false; break;
                      }
                    }
                  // Changed list: live displays are hidden and the map is emptied. The pending map
                  // object itself then becomes the live map, so CREATE packets before a new
                  // CONNECT add directly to the live set.
                  if (!equiv)
                  {
                    AppResources.logger.logInfo("New Display list - closing old displays (if any)...");
                    for (Display display : (Collection<Display>) displays.map.values()) {
                      if (display != null) {
                        AppResources.logger.logInfo("Closing: " + display.getName());
                        display.setVisible(false);
                      }
                    }
                    displays.clear();
                    displays.map = pendingDisplays.map;
                    AppResources.logger.logInfo("Done!");
                  }
                  else {
                    // Equal list: the live displays stay as they are and the pending objects go
                    // unused.
                    AppResources.logger.logInfo("Display list has not changed.");
                  }
                }
                else if (target.equals("CREATE"))
                {
                  // The payload after CREATE is id,name,type,label,suffix. A missing field throws
                  // ProtocolException, and a non-numeric id or type throws NumberFormatException;
                  // both end in the format-error path.
                  Display newDisplay = null;
                  int id;
                  
                  if (st.hasMoreElements()) {
                    id = Integer.parseInt(st.nextToken());
                  }
                  else {
                    throw new ProtocolException("Unknown Display Data Format: " + displayPacket);
                  }
                  
                  String name;
                  if (st.hasMoreElements()) {
                    name = st.nextToken();
                  }
                  else {
                    throw new ProtocolException("Unknown Display Data Format: " + displayPacket);
                  }
                  

                  int type;
                  
                  if (st.hasMoreElements()) {
                    type = Integer.parseInt(st.nextToken());
                  }
                  else {
                    throw new ProtocolException("Unknown Display Data Format: " + displayPacket);
                  }
                  

                  String label;
                  
                  if (st.hasMoreElements()) {
                    label = st.nextToken();
                  }
                  else {
                    throw new ProtocolException("Unknown Display Data Format: " + displayPacket);
                  }
                  

                  String suffix;
                  
                  if (st.hasMoreElements()) {
                    suffix = st.nextToken();
                  }
                  else {
                    throw new ProtocolException("Unknown Display Data Format: " + displayPacket);
                  }
                  
                  while (st.hasMoreElements()) st.nextToken();
                  AppResources.logger.logInfo("CREATE DISPLAY: " + id + ", " + name + ", " + type + ", " + label + ", " + suffix);
                  
                  // Types 0 to 4 pick the display class, each starting with value '0'; e.g.
                  // 'CREATE,5,Speed,2,RPM,/min' builds a GaugeDisplay with id 5. Any other type
                  // builds nothing and is dropped without error.
                  if (type == 0) newDisplay = new LabelDisplay(id, name, "0", label, suffix);
                  if (type == 1) newDisplay = new LedDisplay(id, name, "0", label, suffix);
                  if (type == 2) newDisplay = new GaugeDisplay(id, name, "0", label, suffix);
                  if (type == 3) newDisplay = new GraphDisplay(id, name, "0", label, suffix);
                  if (type == 4) newDisplay = new HistogramDisplay(id, name, "0", label, suffix);
                  if (newDisplay != null) pendingDisplays.put(id, newDisplay);


                }
                else if (displays.map.containsKey(target))
                {
                  // The gauge payload is value,limit, both integers; any further fields are read
                  // and discarded after the branch.
                  if ((displays.get(target) instanceof GaugeDisplay))
                  {
                    if (!st.hasMoreElements()) throw new ProtocolException("Unknown Display Data Format: " + displayPacket);
                    ((GaugeDisplay)displays.get(target)).value = Integer.parseInt(st.nextToken());
                    if (!st.hasMoreElements()) throw new ProtocolException("Unknown Display Data Format: " + displayPacket);
                    ((GaugeDisplay)displays.get(target)).limit = Integer.parseInt(st.nextToken());
                  }
                  else if ((displays.get(target) instanceof HistogramDisplay))
                  {
                    if (st.hasMoreElements()) {
                      // After the count come value pairs; each value is parsed as an integer and
                      // then widened to float, so decimal text throws.
                      int sampleCount = Integer.parseInt(st.nextToken());
                      for (int s = 1; s < sampleCount; s++) {
                        Sample sample;
                        float temp;
                        if (st.hasMoreElements()) {
                          temp = Integer.parseInt(st.nextToken());
                        }
                        else {
                          throw new ProtocolException("Unknown Display Data Format: " + displayPacket);
                        }
                        
                        float sampleValue = temp;
                        
                        if (st.hasMoreElements()) {
                          sample = new Sample(sampleValue, Integer.parseInt(st.nextToken()));
                        }
                        else {
                          throw new ProtocolException("Unknown Display Data Format: " + displayPacket);
                        }
                        
                        ((HistogramDisplay)displays.get(target)).samples.add(sample);
                      }
                      ((HistogramDisplay)displays.get(target)).repaintContent();
                    } else {
                      throw new ProtocolException("Unknown Display Data Format: " + displayPacket);
                    }
                  }
                  else if ((displays.get(target) instanceof GraphDisplay))
                  {
                    if (st.hasMoreElements()) {
                      // The graph payload is x,y as integers. The sample is added to the series, y
                      // becomes the shown value text, and repaintTimer is started if idle instead
                      // of repainting per sample.
                      float x = Integer.parseInt(st.nextToken());
                      if (st.hasMoreElements()) {
                        GraphDisplay d = (GraphDisplay)displays.get(target);
                        Sample sample = new Sample(x, Integer.parseInt(st.nextToken()));
                        d.series.addSample(sample);
                        d.setValue(Float.toString(sample.y));
                        if (!d.repaintTimer.isRunning()) d.repaintTimer.start();
                      } else {
                        throw new ProtocolException("Unknown Display Data Format: " + displayPacket);
                      }
                      
                    } else {
                      throw new ProtocolException("Unknown Display Data Format: " + displayPacket);
                    }
                  } else if (st.hasMoreElements())
                  {
                    // Other display kinds take the next field as raw value text.
                    displays.get(target).setValue(st.nextToken());
                  } else {
                    throw new ProtocolException("Unknown Display Data Format: " + displayPacket);
                  }
                }
                else
                {
                  // A first field that is neither a command nor a key of the live map is a format
                  // error.
                  throw new ProtocolException("Unknown Display: " + target);
                }
                while (st.hasMoreElements()) { st.nextToken();
                }
              }
            }
            catch (Exception ex) {
              // Any exception from the packet, including ProtocolException, NumberFormatException
              // and a null pendingDisplays, hides and clears every live display. Parsing then goes
              // on with the next packet.
              try {
                AppResources.logger.logInfo("Display format error, closing Displays...");
                if (displays.map.size() > 0) {
                  for (Display display : (Collection<Display>) displays.map.values()) {
                    if (display != null) {
                      AppResources.logger.logInfo("Closing: " + display.getName());
                      display.setVisible(false);
                    }
                  }
                  displays.clear();
                }
              }
              catch (Exception e2)
              {
                AppResources.logger.logException(e2,"Display format error 11");
              }
              if (errorCount < 10) {
                AppResources.logger.logColored("DISPLAY FORMAT RECEPTION ERROR! " + receiveBuffer, Color.red);
                AppResources.logger.recordException(ex,"DISPLAY FORMAT RECEPTION ERROR!");
              } else {
                // From the tenth error on, the whole buffer goes to the raw log and errorTimer is
                // started or pushed back.
                if (errorTimer.isRunning()) errorTimer.restart(); else errorTimer.start();
                AppResources.logger.logRaw("DISPLAY FORMAT RECEPTION ERROR! " + receiveBuffer);
                AppResources.logger.recordException(ex,"DISP FORMAT ERR 10");
              }
              
              errorCount += 1;
            }
            
            startPos = receiveBuffer.indexOf("<%(");
            endPos = receiveBuffer.indexOf(")%>\n");
          }
        }
        else {
          // No packet start: everything through the last LF moves to parsedBuffer, or through the
          // last CR when there is no LF. An LF is used even if a CR comes after it, which leaves
          // that CR buffered.
          int term1 = receiveBuffer.lastIndexOf("\n");
          int term2 = receiveBuffer.lastIndexOf("\r");
          if (term1 > -1)
          {
            parsedBuffer.append(receiveBuffer.substring(0, term1 + 1));
            receiveBuffer.delete(0, term1 + 1);
          }
          else if (term2 > -1)
          {
            parsedBuffer.append(receiveBuffer.substring(0, term2 + 1));
            receiveBuffer.delete(0, term2 + 1);
          }
          
          if (!bufferTimer.isRunning()) bufferTimer.start();
        }
        // When a packet start exists, the text before it moves out so the buffer begins at '<%('.
        // The first test needs the earliest '<' to lie before the last three characters.
        if ((receiveBuffer.indexOf("<") < receiveBuffer.length() - 3) && (receiveBuffer.indexOf("<%(") > -1)) {
          parsedBuffer.append(receiveBuffer.substring(0, receiveBuffer.indexOf("<%(")));
          receiveBuffer.delete(0, receiveBuffer.indexOf("<%("));
          if (!bufferTimer.isRunning()) bufferTimer.start();
        }
      } else {
        // No line end yet: start the retry timer if idle and keep the buffer for later characters.
        if (!parseRetryTimer.isRunning()) parseRetryTimer.start();
        return;
      }
      
      // After a pass, a running retry timer restarts, so its next firing falls 250 ms after this
      // pass.
      if (parseRetryTimer.isRunning()) parseRetryTimer.restart();
    }
    catch (Exception e) {
      // Failures outside packet handling, such as in the framing steps, are logged and counted
      // without touching the displays.
      if (errorCount < 10) {
        AppResources.logger.logException(e,"Display parser Exception!");
      } else {
        if (errorTimer.isRunning()) errorTimer.restart(); else errorTimer.start();
        AppResources.logger.recordException(e,"DISP PARSE ERR 10"); }
      errorCount += 1;
    }
  }
  
  /**
   * Opening or closing the port leaves buffers, counters and displays unchanged.
   */
  @Override
  public final void onPortClosed() {}
  
  @Override
  public final void onPortOpened() {}
}
