package app.ui;

import java.awt.Color;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Timer;

/**
 * The implementation for communication with the BOOTLOADER on RP6 board using serial/USB UART.
 */
public final class ConnectionState implements SerialListener {
    private SerialPortBase port;

    private int state = 0;

    private MemoryMap memory;

    private TreeMap data;

    private Iterator dataIterator;

    private int address = 0;

    private int retries = 0;

    public boolean active = false;

    private boolean erase = false;

    private boolean doConfigureWifi = false;

    private boolean doFirmwareUpdate = false;

    private boolean doResetWifi = false;

    private boolean doPassthrough = false;

    private boolean doResetPassthrough = false;

    private boolean doBaud9600 = false;

    private boolean doResetInfo = false;

    private boolean doBootSettings = false;

    private boolean doBaudConfig = false;

    public boolean disableProtection = false;

    private int wifiBaudSetting = 1;

    private int blockCommand = 128;

    private boolean identifyOnly = false;

    boolean commandMode = false;

    private int memStart = 0;

    private int memEnd = 30656;

    private int idIndex = 0;

    private int settingsIndex = 0;

    private char[] targetId = new char[12];

    private char[] targetIdCheck = new char[12];

    private char[] settings = new char[9];

    private int headerIndex = 0;

    private char[] header = new char[16];

    private char[] voltageBuffer;

    private BoardInfo board;

    Vector<ProgressListener> listeners = new Vector<>();

    private boolean continueLowBattery = false;

    public int silent = 0;

    public char[] bootSettings;

    public Vector changedSettings;

    public boolean reconfigure = false;

    Timer timer = new Timer(AppResources.timeout, new ResponseTimeoutListener(this));

    private StringBuffer responseBuffer = new StringBuffer();

    private int responseSkips = 0;

    private int ledMode = 0;

    private Vector wifiCommands = null;

    private int responseKind = 0;

    private String expectedResponse = "";

    private String alternativeResponse;

    private int waitTicks = 0;

    private int responseMode = 0;

    private int responseLength = 0;

    private int getRetries = 0;

    public String installedWifi;

    public String installedMcu;

    public String wifiInfo;

    Vector<String> pendingCommands;

    String wifiConfig = AppResources.defaultWifiConfig;

    public final void stopTimer() {
        if (this.timer.isRunning()) {
            this.timer.stop();
        }
    }

    @Override
    public final void receiveChar(char c) {
        try {
            if (AppResources.verbose) {
                AppResources.logger.appendMessage(" <<" + c + ":" + (int) c + "| ", false, false);
            }
            if (this.responseMode > 0) {
                this.responseBuffer.append(c);
                if (this.expectedResponse == null) {
                    if (this.responseBuffer.length() >= this.responseLength) {
                        AppResources.logger.logMessage("Response was:" + this.responseBuffer);
                        this.responseKind = 0;
                        this.expectedResponse = this.responseBuffer.toString();
                        if (this.responseSkips-- <= 0) {
                            this.responseMode = 0;
                        }
                    }
                } else if (this.responseBuffer.length() > this.expectedResponse.length()) {
                    int index;
                    if ((index = this.responseBuffer.indexOf(this.expectedResponse)) >= 0) {
                        if (this.responseBuffer.substring(index).length() > this.responseLength) {
                            AppResources.logger.logMessage("Got expected Response:" + this.responseBuffer);
                            this.responseKind = 0;
                            this.expectedResponse = this.responseBuffer.toString();
                            this.responseMode = 0;
                        }
                    } else {
                        int alternativeIndex;
                        if (this.alternativeResponse != null
                                && (alternativeIndex = this.responseBuffer.indexOf(this.alternativeResponse)) >= 0
                                && this.responseBuffer.substring(alternativeIndex).length() > this.responseLength) {
                            AppResources.logger.logMessage("Got expected alternative Response:" + this.responseBuffer);
                            this.responseKind = 1;
                            this.alternativeResponse = this.responseBuffer.toString();
                            this.responseMode = 0;
                        }
                    }
                }
            }
            if (this.active || this.commandMode) {
                this.timer.restart();
                if (!this.commandMode && !AppResources.headless) {
                    AppResources.progress.setValue(this.address - this.memStart);
                }
                // bootloader protocol state machine
                switch (this.state) {
                    case 0: {
                        if (this.headerIndex == 0) {
                            this.header = new char[17];
                        }
                        if (this.headerIndex == 0 && c == '[') {
                            this.header[this.headerIndex] = c;
                            AppResources.logger.logMessage("Data start...");
                            this.headerIndex = 1;
                        } else if (this.headerIndex > 0 && this.headerIndex < this.header.length) {
                            this.header[this.headerIndex++] = c;
                        }
                        if (this.headerIndex > 8) {
                            this.headerIndex = 0;
                            this.idIndex = 0;
                            StringBuilder buffer = new StringBuilder();
                            buffer.append(this.header, 0, 9);
                            AppResources.logger.logMessage("Bootloader active \"" + buffer.toString() + "\"");
                            if (buffer.toString().equals("[RP6BOOT]")) {
                                AppResources.logger.logColored("Connected to target!", Color.green);
                                this.state = 28;
                            } else if (buffer.toString().equals("[WIFIBOOT")) {
                                AppResources.logger.logColored("Connected to [WIFI] target!", Color.green);
                                this.state = 22;
                            } else {
                                AppResources.logger.logColored("Connection error, wrong ID received!", Color.magenta);
                                for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                                    listener.onInfo("Communication Error!");
                                }
                                this.finish();
                                for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                                    listener.onError("BOOTLOAD ERROR, WRONG ID!");
                                }
                                if (this.silent == 0) {
                                    AppResources.showError(AppResources.messages.getString("boot.error.wrongId"), AppResources.messages.getString("error.msgTitle"), 2);
                                }
                            }
                        }
                        break;
                    }
                    case 1: {
                        if (c == '[') {
                            this.writeBlock();
                            this.state = 2;
                        }
                        break;
                    }
                    case 2: {
                        if (c == 'B') {
                            this.state = 3;
                            if (this.retries > 0) {
                                AppResources.logger.logColored("Retry OK!", Color.GREEN);
                                this.retries = 0;
                            }
                            break;
                        }
                        if (c == 'M') {
                            AppResources.logger.logColored("Error 2: CRC16 check failure!", Color.RED);
                            this.state = 5;
                        }
                        break;
                    }
                    case 3: {
                        if (c == ']') {
                            if (!this.dataIterator.hasNext()) {
                                this.state = 4;
                                break;
                            }
                            this.state = 1;
                            break;
                        }
                        if (c == '\u00d8') {
                            this.port.writeByte(0);
                            this.port.open();
                            if (!AppResources.headless) {
                                AppResources.progress.setValue(this.memory.end - this.memory.start);
                            }
                            this.finish();
                            AppResources.showError(AppResources.messages.getString("boot.error.flashMem"), AppResources.messages.getString("error.msgTitle"), 3);
                            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                                listener.onError("BOOTLOAD ERROR, VERIFY ERROR!");
                            }
                            break;
                        }
                        if (c == 'c') {
                            if (!AppResources.headless) {
                                AppResources.progress.setValue(this.memory.end - this.memory.start);
                            }
                            this.finish();
                            AppResources.showError(AppResources.messages.getString("boot.error.adrOutOfRange"), AppResources.messages.getString("error.msgTitle"), 4);
                            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                                listener.onError("BOOTLOAD ERROR, OUT OF RANGE!");
                            }
                        }
                        break;
                    }
                    case 4: {
                        if (c == '[') {
                            AppResources.stopClock();
                            if (!AppResources.headless) {
                                AppResources.progress.setValue(this.memory.end - this.memory.start);
                            }
                            try {
                                Thread.sleep(50L);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            this.port.setBaudRate(AppResources.baudRate);
                            this.port.writeByte(0);
                            this.port.open();
                            this.resetResponseBufferAndFinish();
                        }
                        break;
                    }
                    case 5: {
                        if (c == '[') {
                            ++this.retries;
                            if (this.retries > AppResources.maxRetries) {
                                AppResources.logger.logColored("--> To many times... #" + this.retries, Color.RED);
                                this.retries = 0;
                                AppResources.showError(AppResources.messages.getString("boot.error.flashMem"), AppResources.messages.getString("error.msgTitle"), 22);
                                this.finish();
                                for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                                    listener.onError("BOOTLOAD ERROR, FLASH MEM!");
                                }
                                break;
                            }
                            AppResources.logger.logColored("--> Retry write: Try #" + this.retries, Color.YELLOW);
                            this.address -= 256;
                            this.dataIterator = this.data.tailMap(this.address).entrySet().iterator();
                            this.writeBlock();
                            this.state = 2;
                        }
                        break;
                    }
                    case 6: {
                        if (c == 'x') {
                            AppResources.logger.logColored("ERASE IN PROGRESS... ", Color.yellow);
                        }
                        if (c == 'd') {
                            if (!AppResources.headless) {
                                AppResources.progress.setValue(this.memEnd);
                            }
                            this.resetResponseBufferAndFinish();
                        }
                        break;
                    }
                    case 7: {
                        if (this.idIndex == 0) {
                            this.targetId = new char[10];
                        }
                        if (this.idIndex < 9) {
                            this.targetId[this.idIndex++] = c;
                        }
                        if (this.idIndex == 8) {
                            AppResources.logger.logInfo("Target ID received:");
                            if (this.targetId[4] == 'E' && this.targetId[5] == 'A' && this.targetId[6] == 'D' && this.targetId[7] == 'Y') {
                                AppResources.logger.logColored("Error: Got unexpected [RP6BOOT] Message!", Color.red);
                            }
                            StringBuilder buffer = new StringBuilder();
                            buffer.append(this.targetId, 0, 4);
                            buffer.append(" Board ID " + Integer.toString(this.targetId[4]) + ", Firmware Version ");
                            buffer.append(Integer.toString(this.targetId[5]) + ".");
                            buffer.append(Integer.toString(this.targetId[6]));
                            buffer.append(", Board Rev.: " + Integer.toString(this.targetId[7]));
                            AppResources.logger.logInfo(buffer.toString());
                            StringBuilder boardText = new StringBuilder();
                            if (!AppResources.headless) {
                                AppResources.boardPanel.setLcd(false);
                            }
                            BoardInfo boardInfo;
                            if ((boardInfo = (BoardInfo) AppResources.boards.get((int) this.targetId[4])) == null) {
                                for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                                    listener.onInfo("Communication Error, wrong ID!");
                                }
                                this.finish();
                                for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                                    listener.onError("BOOTLOAD ERROR, WRONG ID!");
                                }
                                if (this.silent == 0) {
                                    AppResources.showError(AppResources.messages.getString("boot.error.wrongId"), AppResources.messages.getString("error.msgTitle"), 2);
                                }
                                return;
                            }
                            this.board = boardInfo;
                            boardText.append(boardInfo.toString());
                            AppResources.logger.logColored(boardText.toString(), Color.cyan);
                            AppResources.logger.logMessage("Board Memory: " + boardInfo.memStart + " to " + boardInfo.memEnd + " ");
                            this.memStart = boardInfo.memStart;
                            this.memEnd = boardInfo.memEnd;
                            if (this.commandMode) {
                                for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                                    listener.onInfo("Connected to:\n\"" + boardInfo.name + "\"\n" + "FW Version: " + Integer.toString(this.targetId[5]) + "." + Integer.toString(this.targetId[6]));
                                }
                            }
                            if (boardInfo.name.equals("RP6 Robot Base")) {
                                if (!AppResources.headless) {
                                    AppResources.boardPanel.setLcd(true);
                                }
                                this.state = 15;
                            } else if (boardInfo.name.equals("Caterpillar Robot")) {
                                if (!AppResources.headless) {
                                    AppResources.boardPanel.setLcd(false);
                                }
                                this.state = 15;
                            } else if (boardInfo.name.equals("Robot Arm")) {
                                if (!AppResources.headless) {
                                    AppResources.boardPanel.setLcd(false);
                                }
                                this.state = 15;
                                if (this.targetId[6] >= 7) {
                                    AppResources.logger.logInfo("Robot Arm FW 1.5+");
                                }
                            } else if (boardInfo.name.equals("Wild Thumper MAIN")) {
                                if (!AppResources.headless) {
                                    AppResources.boardPanel.setLcd(false);
                                }
                                this.state = 15;
                            } else if (boardInfo.name.equals("RP6 Control")) {
                                if (!AppResources.headless) {
                                    AppResources.boardPanel.setLcd(true);
                                }
                                if (this.commandMode) {
                                    this.finish();
                                    return;
                                }
                                AppResources.logger.logColored("Setup High Speed...", Color.green);
                                this.state = 9;
                                this.port.writeByte('5');
                            } else if (boardInfo.name.equals("RP6 M256 WIFI")) {
                                if (this.identifyOnly) {
                                    AppResources.logger.logMessage("M256 WIFI detected.");
                                    this.state = 16;
                                    this.finish();
                                    return;
                                }
                                this.state = 23;
                                if (!AppResources.headless) {
                                    AppResources.boardPanel.setLcd(true);
                                }
                            } else if (boardInfo.name.equals("RP6 M256 WIFI MULTI")) {
                                if (this.identifyOnly) {
                                    AppResources.logger.logMessage("M256 WIFI detected.");
                                    this.state = 16;
                                    this.finish();
                                    return;
                                }
                                this.state = 23;
                                if (!AppResources.headless) {
                                    AppResources.boardPanel.setLcd(true);
                                }
                            } else if (!AppResources.headless) {
                                AppResources.boardPanel.setLcd(false);
                            }
                            if (this.state == 15 && !this.continueLowBattery) {
                                AppResources.logger.logColored("Board with Battery Sensor --> Reading Battery voltage...", Color.cyan);
                                this.idIndex = -1;
                                this.port.writeByte('\u0095');
                            } else if (this.commandMode) {
                                if (this.ledMode != 0) {
                                    if (this.ledMode == 2) {
                                        this.port.writeByte('\u0093');
                                    } else {
                                        this.port.writeByte('\u0091');
                                    }
                                    this.port.open();
                                    if (boardInfo.name.equals("RP6 M256 WIFI")) {
                                        AppResources.logger.logColored("M256 -> Store new settings!", Color.yellow);
                                        try {
                                            Thread.sleep(50);
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        this.port.writeByte(' ');
                                        this.port.open();
                                        try {
                                            Thread.sleep(100);
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    try {
                                        Thread.sleep(450);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    this.port.setFlag(true);
                                    try {
                                        Thread.sleep(150);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    this.port.setFlag(false);
                                }
                                if (this.doPassthrough) {
                                    AppResources.logger.logColored("Activate WIFI passthrough mode!", Color.yellow);
                                    this.port.writeByte('\u0012');
                                    this.port.open();
                                }
                                if (this.doResetWifi) {
                                    AppResources.logger.logColored("Reset WIFI!", Color.yellow);
                                    this.port.writeByte('\u0013');
                                    this.port.open();
                                    try {
                                        Thread.sleep(100);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (this.doResetPassthrough) {
                                    AppResources.logger.logColored("Reset WIFI and activate passthrough mode!", Color.yellow);
                                    this.port.writeByte('\u0014');
                                    this.port.open();
                                }
                                if (this.doResetInfo) {
                                    AppResources.logger.logColored("Reset WIFI, activate passthrough mode and get Infos!", Color.yellow);
                                    this.port.writeByte('\u0014');
                                    this.port.open();
                                    try {
                                        Thread.sleep(200);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Thread thread = new Thread(new WifiInfoReader(this));
                                    thread.start();
                                }
                                if (this.doBaud9600) {
                                    AppResources.logger.logColored("Reset WIFI and activate passthrough mode with 9600 Baud!", Color.yellow);
                                    this.port.writeByte('\u0015');
                                    this.port.open();
                                    try {
                                        Thread.sleep(10);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    this.port.writeByte('\u0000');
                                    this.port.open();
                                    this.port.writeByte('g');
                                    this.port.open();
                                    try {
                                        Thread.sleep(10);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    this.port.writeByte('\u0012');
                                    this.port.open();
                                    try {
                                        Thread.sleep(200);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    this.startWifiConfigTask();
                                }
                                if (this.doBaudConfig) {
                                    AppResources.logger.logColored("Configre WIFI serial port baudrate.", Color.yellow);
                                    this.port.writeByte('\u0015');
                                    this.port.open();
                                    try {
                                        Thread.sleep(10);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    this.port.writeByte('\u0000');
                                    this.port.open();
                                    this.port.writeByte(this.wifiBaudSetting);
                                    this.port.open();
                                    try {
                                        Thread.sleep(10);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    this.port.writeByte(' ');
                                    this.port.open();
                                    try {
                                        Thread.sleep(100);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (this.doConfigureWifi) {
                                    AppResources.logger.logColored("Configure WIFI passthrough mode!", Color.yellow);
                                    this.port.writeByte('\u0012');
                                    this.port.open();
                                    try {
                                        Thread.sleep(100);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (this.wifiCommands != null) {
                                        this.pendingCommands = this.wifiCommands;
                                        new Thread(new WifiConfigTask(this)).start();
                                        this.wifiCommands = null;
                                    } else {
                                        this.startWifiConfigTask();
                                    }
                                }
                                if (this.doFirmwareUpdate) {
                                    AppResources.logger.logColored("Initiating WIFI Firmware update...", Color.yellow);
                                    this.port.writeByte('\u0012');
                                    this.port.open();
                                    try {
                                        Thread.sleep(100);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Thread thread = new Thread(new FirmwareUpdater(this));
                                    thread.start();
                                }
                                if (this.doBootSettings && this.reconfigure) {
                                    AppResources.logger.logColored("Modify Boot settings!", Color.yellow);
                                    this.state = 25;
                                    this.settingsIndex = 0;
                                    this.port.writeByte('\u0018');
                                    this.port.open();
                                } else if (this.doBootSettings) {
                                    AppResources.logger.logColored("Get current Boot settings!", Color.yellow);
                                    this.port.writeByte('\u0018');
                                    this.port.open();
                                    try {
                                        Thread.sleep(100);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    AppResources.logger.logColored("Configure Boot settings!", Color.yellow);
                                    this.port.writeByte('_');
                                    this.port.open();
                                    try {
                                        Thread.sleep(100);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (this.bootSettings == null) {
                                        AppResources.logger.logColored("Reset to defaults!", Color.yellow);
                                        this.port.writeByte('*');
                                        this.port.writeByte('\u00ff');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0001');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u000f');
                                        this.port.writeByte('\u00ff');
                                        this.port.writeByte('\u00ff');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u00ff');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.writeByte('\u0000');
                                        this.port.open();
                                    } else if (!this.reconfigure && this.bootSettings.length >= 29) {
                                        int index = 0;
                                        while (index < 30) {
                                            if (AppResources.verbose) {
                                                AppResources.logger.logMessage("*" + index + ":" + Integer.toHexString(this.bootSettings[index]));
                                            }
                                            this.port.writeByte(this.bootSettings[index]);
                                            ++index;
                                        }
                                        this.port.open();
                                    }
                                    try {
                                        Thread.sleep(100);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    AppResources.logger.logColored("GET VECTORS! ", Color.yellow);
                                    this.port.writeByte('6');
                                    this.port.open();
                                    try {
                                        Thread.sleep(100);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    AppResources.logger.logColored("Store new settings!", Color.yellow);
                                    this.port.writeByte(' ');
                                    this.port.open();
                                    try {
                                        Thread.sleep(450);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    this.port.setFlag(true);
                                    try {
                                        Thread.sleep(150);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    this.port.setFlag(false);
                                    this.finish();
                                    for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                                        listener.onError("CONFIGURE DONE!");
                                    }
                                }
                            } else if (this.state == 23) {
                                AppResources.logger.logColored("Board with second stage Bootloader support, check used memory size!", Color.yellow);
                                this.port.writeByte(')');
                                this.settingsIndex = 0;
                            } else if (AppResources.forceLowSpeed) {
                                AppResources.logger.logColored("Force Low Upload Speed is enabled!", Color.yellow);
                                this.state = 11;
                                this.port.writeByte('I');
                            } else if (!boardInfo.name.equals("Wild Thumper MAIN") && !boardInfo.name.equals("Wild Thumper MOTOR")) {
                                if (this.disableProtection && this.board.name.equals("RP6 M256 WIFI")) {
                                    AppResources.logger.logColored("Disable Protection...", Color.yellow);
                                    this.state = 24;
                                    this.port.writeByte('(');
                                } else if (!this.board.name.equals("RP6 Control")) {
                                    AppResources.logger.logColored("Setup High Speed...", Color.green);
                                    this.state = 9;
                                    this.port.writeByte('5');
                                }
                            } else {
                                AppResources.logger.logColored("Highspeed Upload is disabled for this Board!", Color.yellow);
                                this.state = 11;
                                this.port.writeByte('I');
                            }
                            this.continueLowBattery = false;
                        }
                        break;
                    }
                    case 8: {
                        if (c == 'V') {
                            AppResources.logger.logMessage("Got Speed change OK!");
                            this.idIndex = 0;
                            this.state = 10;
                            this.port.writeByte('H');
                            this.idIndex = 0;
                            break;
                        }
                        if (c == '\u00aa') {
                            AppResources.logger.logMessage("Got Preamble...");
                        }
                        break;
                    }
                    case 9: {
                        if (c == 'F') {
                            AppResources.logger.logInfo("Speed ACK!");
                            this.port.setFlag(false);
                            this.port.setBaudRate(AppResources.highSpeedBaudRate);
                            this.port.setFlag(false);
                            Thread.sleep(1);
                            this.port.writeByte('\u00aa');
                            Thread.sleep(1);
                            this.port.writeByte('\u00aa');
                            this.port.writeByte('\u00aa');
                            this.port.writeByte('\u00aa');
                            Thread.sleep(1);
                            this.port.writeByte('\u00aa');
                            this.port.writeByte('\u0099');
                            this.state = 8;
                        }
                        break;
                    }
                    case 10: {
                        if (this.idIndex == 0) {
                            this.targetIdCheck = new char[12];
                        }
                        this.targetIdCheck[this.idIndex] = c;
                        if (this.idIndex >= 8) {
                            AppResources.logger.logMessage("Link test - Target ID received again:");
                            StringBuilder buffer = new StringBuilder();
                            buffer.append(this.targetIdCheck, 0, 4);
                            buffer.append(" Board ID " + Integer.toString(this.targetIdCheck[4]) + ", Firmware Version ");
                            buffer.append(Integer.toString(this.targetIdCheck[5]) + ".");
                            buffer.append(Integer.toString(this.targetIdCheck[6]));
                            buffer.append(", Board Rev.: " + Integer.toString(this.targetIdCheck[7]));
                            AppResources.logger.logMessage(buffer.toString());
                            int idMatches = 1;
                            int index = 0;
                            while (index < this.targetId.length) {
                                if (this.targetId[index] != this.targetIdCheck[index]) {
                                    idMatches = 0;
                                }
                                ++index;
                            }
                            if (idMatches != 0) {
                                AppResources.logger.logColored("Setup OK!", Color.green);
                                this.port.writeByte('I');
                                this.state = 11;
                            } else {
                                this.finish();
                                for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                                    listener.onError("BOOTLOAD ERROR, WRONG ID!");
                                }
                                AppResources.showError(AppResources.messages.getString("boot.error.wrongId"), AppResources.messages.getString("error.msgTitle"), 2);
                            }
                        }
                        ++this.idIndex;
                        break;
                    }
                    case 11: {
                        if (c == 'g') {
                            AppResources.logger.logColored("Upload in progress...", Color.YELLOW);
                            this.port.writeByte('K');
                            this.state = 1;
                            if (this.erase) {
                                MemoryMap range = new MemoryMap();
                                range.initRange(this.memStart, this.memEnd);
                                this.memory = range;
                                AppResources.logger.logColored("Erasing Program memory; Range: " + Integer.toHexString(this.memory.start) + " - " + Integer.toHexString(this.memory.end), Color.yellow);
                                if (!AppResources.headless) {
                                    AppResources.progress.setMaximum(1 + this.memory.end - this.memory.start);
                                }
                                this.data = this.memory.map;
                                this.dataIterator = this.data.entrySet().iterator();
                                this.address = this.memory.start;
                            }
                            if (this.memory.end > this.memEnd) {
                                AppResources.showError(AppResources.messages.getString("boot.error.endAdr"), AppResources.messages.getString("error.msgTitle"), 6);
                                AppResources.stopClock();
                                this.active = false;
                                for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                                    listener.onError("BOOTLOAD ERROR, OUT OF RANGE!");
                                }
                                return;
                            }
                        }
                        break;
                    }
                    case 12: {
                        if (c == 'g') {
                            this.port.writeByte('\u00c2');
                            this.port.writeByte('S');
                            this.state = 6;
                        }
                        break;
                    }
                    case 15: {
                        if (this.idIndex <= 0) {
                            this.idIndex = 0;
                            this.voltageBuffer = new char[10];
                        }
                        this.voltageBuffer[this.idIndex] = c;
                        if (this.idIndex >= 2) {
                            try {
                                this.idIndex = 0;
                                char rawValue = (char) ((this.voltageBuffer[2] << 8) + this.voltageBuffer[1]);
                                float voltage;
                                if (this.board.voltageType == 4) {
                                    if (this.targetId[6] < 7) {
                                        voltage = rawValue * 5.0f / 1024.0f + 0.1f;
                                    } else {
                                        voltage = rawValue * 10.0f / 1024.0f + 0.1f;
                                    }
                                } else if (this.board.voltageType == 5) {
                                    voltage = rawValue * 5.0f / 1024.0f + 0.1f;
                                } else if (this.board.voltageType == 6) {
                                    voltage = rawValue * 12.56f / 1024.0f;
                                } else {
                                    voltage = rawValue * 10.0f / 1024.0f + 0.1f;
                                }
                                if (this.board != null) {
                                    String voltageText = Float.toString(voltage);
                                    if (voltageText.length() > 4) {
                                        voltageText = voltageText.substring(0, 4);
                                    }
                                    for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                                        listener.onInfo("Connected to:\n\"" + this.board.name + "\"\n" + "FW Version: " + Integer.toString(this.targetId[5]) + "." + Integer.toString(this.targetId[6]) + "\n" + "Battery Voltage: " + voltageText + "V");
                                    }
                                    AppResources.logger.logInfo("Voltage read: " + voltageText + "V");
                                    if (this.board.minVoltage > 0.0f) {
                                        if (voltage <= this.board.minVoltage) {
                                            String lowVoltageText = Float.toString(voltage).substring(0, voltageText.length());
                                            if (!this.commandMode) {
                                                this.port.setFlag(true);
                                                AppResources.stopClock();
                                                this.state = 16;
                                                this.stopTimer();
                                                this.continueLowBattery = AppResources.confirm(AppResources.messages.getString("boot.error.batLow1") + lowVoltageText + AppResources.messages.getString("boot.error.batLow2") + this.board.minVoltage + AppResources.messages.getString("boot.error.batLow3") + AppResources.messages.getString("boot.error.batLow4"), AppResources.messages.getString("warning.msgTitle"));
                                                AppResources.logger.logColored("Battery Voltage is low!", Color.yellow);
                                                if (this.continueLowBattery) {
                                                    AppResources.logger.logColored("Continue anyway... ", Color.red);
                                                    AppResources.startClock();
                                                    this.timer.start();
                                                    this.state = 0;
                                                    this.headerIndex = 0;
                                                    this.pulseReset();
                                                    break;
                                                }
                                                AppResources.logger.logColored("Aborted!", Color.red);
                                                this.finish();
                                                this.port.setFlag(false);
                                                break;
                                            }
                                            this.finish();
                                            AppResources.showWarning(AppResources.messages.getString("boot.error.batLow1") + lowVoltageText + AppResources.messages.getString("boot.error.batLow2") + this.board.minVoltage + AppResources.messages.getString("boot.error.batLow3"), AppResources.messages.getString("warning.msgTitle"));
                                            break;
                                        }
                                        AppResources.logger.logColored("Battery Voltage is in acceptable range.", Color.green);
                                    }
                                }
                            }
                            catch (Exception e) {
                                AppResources.logger.logException(e, "There was an error reading the Battery Voltage!");
                            }
                            if (this.commandMode) {
                                if (this.ledMode != 0) {
                                    if (this.ledMode == 2) {
                                        this.port.writeByte('\u0093');
                                    } else {
                                        this.port.writeByte('\u0091');
                                    }
                                    this.port.open();
                                    try {
                                        Thread.sleep(450);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    this.port.setFlag(true);
                                    try {
                                        Thread.sleep(150);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    this.port.setFlag(false);
                                }
                                this.finish();
                            } else if (AppResources.forceLowSpeed) {
                                AppResources.logger.logColored("Force Low Upload Speed is enabled!", Color.yellow);
                                this.state = 11;
                                this.port.writeByte('I');
                            } else if (this.board.highSpeed) {
                                if (this.disableProtection && this.board.name.equals("RP6 M256 WIFI")) {
                                    AppResources.logger.logColored("Disable Protection...", Color.yellow);
                                    this.state = 24;
                                    this.port.writeByte('(');
                                } else {
                                    AppResources.logger.logColored("Setup High Speed...", Color.green);
                                    this.state = 9;
                                    this.port.writeByte('5');
                                }
                            } else {
                                AppResources.logger.logColored("Highspeed Upload is disabled for this Board!", Color.yellow);
                                this.state = 11;
                                this.port.writeByte('I');
                            }
                        }
                        ++this.idIndex;
                        break;
                    }
                    case 22: {
                        if (c == ']') {
                            this.state = 28;
                        }
                        break;
                    }
                    case 23: {
                        if (this.settingsIndex == 0) {
                            this.settings = new char[9];
                        }
                        this.settings[this.settingsIndex] = c;
                        if (this.settingsIndex > 5) {
                            if (!this.commandMode) {
                                this.memStart = 0;
                                this.memEnd = 196608 + (this.settings[2] << 8) + this.settings[3];
                                if (this.memEnd > this.board.memEnd || this.disableProtection) {
                                    this.memEnd = this.board.memEnd;
                                }
                                AppResources.logger.logInfo("Memory Protection Address: 0x" + Integer.toHexString(this.memEnd));
                                AppResources.logger.logInfo("Multipoint:" + (int) this.settings[1]);
                                AppResources.logger.logInfo("Boot Mode:" + (int) this.settings[0]);
                                AppResources.logger.logInfo("Start Vector: 0x" + Integer.toHexString((this.settings[4] << 16) + (this.settings[5] << 8) + this.settings[6]));
                            }
                            if (this.commandMode) {
                                this.state = 16;
                                this.finish();
                            } else if (AppResources.forceLowSpeed) {
                                AppResources.logger.logColored("Force Low Upload Speed is enabled!", Color.yellow);
                                this.state = 11;
                                this.port.writeByte('I');
                            } else if (this.disableProtection && this.board.name.equals("RP6 M256 WIFI")) {
                                AppResources.logger.logColored("Disable Protection...", Color.yellow);
                                this.state = 24;
                                this.port.writeByte('(');
                            } else {
                                AppResources.logger.logColored("Setup High Speed...", Color.green);
                                this.state = 9;
                                this.port.writeByte('5');
                            }
                            this.continueLowBattery = false;
                            this.settingsIndex = 0;
                        }
                        ++this.settingsIndex;
                        break;
                    }
                    case 24: {
                        if (c == 'V') {
                            AppResources.logger.logMessage("Disable Protection!");
                            Thread.sleep(1);
                            this.port.writeByte('(');
                            Thread.sleep(1);
                            this.port.writeByte('(');
                            Thread.sleep(1);
                            if (AppResources.forceLowSpeed) {
                                AppResources.logger.logColored("Force Low Upload Speed is enabled!", Color.yellow);
                                this.state = 11;
                                this.port.writeByte('I');
                            } else if (this.board.highSpeed) {
                                AppResources.logger.logColored("Setup High Speed...", Color.green);
                                this.state = 9;
                                this.port.writeByte('5');
                            } else {
                                AppResources.logger.logColored("Highspeed Upload is disabled for this Board!", Color.yellow);
                                this.state = 11;
                                this.port.writeByte('I');
                            }
                        }
                        break;
                    }
                    case 25: {
                        if (this.settingsIndex == 0) {
                            this.settings = new char[32];
                        }
                        this.settings[this.settingsIndex] = c;
                        if (this.settingsIndex > 29) {
                            AppResources.logger.logInfo("GOT ALL SETTINGS");
                            this.state = 16;
                            AppResources.logger.logInfo("Check:" + (int) this.settings[0]);
                            AppResources.logger.logInfo("LCD:" + (int) this.settings[1]);
                            AppResources.logger.logInfo("Multipoint:" + (int) this.settings[2]);
                            AppResources.logger.logInfo("Boot Mode:" + (int) this.settings[6]);
                            AppResources.logger.logInfo("Timeout:" + (int) this.settings[10]);
                            AppResources.logger.logInfo("Start Vector: 0x" + Integer.toHexString((this.settings[5] << 16) + (this.settings[4] << 8) + this.settings[3]));
                            if (this.reconfigure) {
                                AppResources.logger.logColored("Reconfigure Boot settings!", Color.yellow);
                                this.port.writeByte('_');
                                this.port.open();
                                try {
                                    Thread.sleep(100);
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                                for (Integer settingIndex : (Vector<Integer>) this.changedSettings) {
                                    this.settings[settingIndex.intValue()] = this.bootSettings[settingIndex.intValue()];
                                }
                                for (int index = 0; index < 30; index++) {
                                    AppResources.logger.logInfo("*" + index + ":" + Integer.toHexString(this.settings[index]));
                                    this.port.writeByte(this.settings[index]);
                                }
                                this.reconfigure = false;
                            }
                            this.port.open();
                            try {
                                Thread.sleep(100);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            AppResources.logger.logColored("GET VECTORS! ", Color.yellow);
                            this.port.writeByte('6');
                            this.port.open();
                            try {
                                Thread.sleep(100);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            AppResources.logger.logColored("Store new settings!", Color.yellow);
                            this.port.writeByte(' ');
                            this.port.open();
                            try {
                                Thread.sleep(450);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            this.port.setFlag(true);
                            try {
                                Thread.sleep(150);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            this.port.setFlag(false);
                            this.continueLowBattery = false;
                            this.settingsIndex = 0;
                            this.finish();
                            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                                listener.onError("CONFIGURE DONE!");
                            }
                        }
                        ++this.settingsIndex;
                        break;
                    }
                    case 28: {
                        if (c == '\n') {
                            AppResources.logger.logMessage("Connected to target 2!");
                            try {
                                Thread.sleep(25);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            this.port.writeByte('H');
                            this.port.open();
                            this.state = 7;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            this.port.open();
            return;
        }
        catch (Exception e) {
            AppResources.logger.logException(e, "Unknown Bootloader Error!");
            return;
        }
    }

    public final void eraseFlash() {
        if (this.port.isConnected()) {
            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                listener.onInfo("Erasing Flash...");
            }
            AppResources.logger.logColored("Start erasing Flash...", Color.YELLOW);
            this.blockCommand = 128;
            this.identifyOnly = false;
            this.continueLowBattery = false;
            this.active = true;
            this.erase = true;
            this.state = 0;
            AppResources.startClock();
            this.timer.start();
            this.pulseReset();
        } else {
            AppResources.showError(AppResources.messages.getString("boot.error.comportNA"), AppResources.messages.getString("error.msgTitle"), 7);
        }
        AppResources.logger.flush();
    }

    public final void uploadProgram(MemoryMap program) {
        if (this.port.isConnected()) {
            if (program != null) {
                this.continueLowBattery = false;
                for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                    listener.onInfo("Upload in progress...");
                }
                this.blockCommand = 128;
                this.port.removeListener(this);
                this.port.addListener(this);
                this.port.setBaudRate(AppResources.baudRate);
                AppResources.logger.logColored("Uploading new program to target device; Range: " + Integer.toHexString(program.start) + " - " + Integer.toHexString(program.end), Color.yellow);
                this.erase = false;
                this.active = true;
                this.memory = program;
                if (!AppResources.headless) {
                    AppResources.progress.setMaximum(1 + this.memory.end - this.memory.start);
                }
                this.identifyOnly = false;
                this.data = program.map;
                this.dataIterator = this.data.entrySet().iterator();
                this.address = program.start;
                this.state = 0;
                AppResources.startClock();
                this.timer.start();
                this.pulseReset();
            }
        } else {
            AppResources.showError(AppResources.messages.getString("boot.error.comportNA"), AppResources.messages.getString("error.msgTitle"), 7);
        }
        AppResources.logger.flush();
    }

    public final void openPort() {
        if (this.port.isConnected()) {
            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                listener.onInfo("Connecting...");
            }
            this.continueLowBattery = false;
            this.headerIndex = 0;
            this.header = new char[17];
            this.idIndex = 0;
            this.targetId = new char[12];
            this.targetIdCheck = new char[12];
            AppResources.logger.logColored("Try to get ID...", Color.yellow);
            this.erase = false;
            this.active = true;
            this.commandMode = true;
            this.identifyOnly = true;
            this.state = 0;
            this.timer.start();
            this.pulseReset();
        } else {
            AppResources.showError(AppResources.messages.getString("boot.error.comportNA"), AppResources.messages.getString("error.msgTitle"), 7);
        }
        AppResources.logger.flush();
    }

    public final void setLedsDuringBoot(boolean enable) {
        if (this.port.isConnected()) {
            this.continueLowBattery = false;
            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                listener.onInfo("Enable/Disable LEDs...");
            }
            this.headerIndex = 0;
            this.header = new char[17];
            this.idIndex = 0;
            this.targetId = new char[12];
            this.targetIdCheck = new char[12];
            this.port.removeListener(this);
            this.port.addListener(this);
            this.port.setBaudRate(AppResources.baudRate);
            if (enable) {
                AppResources.logger.logColored("Enabling LEDs / LCD during boot on RP6RobotBase / RP6Control", Color.yellow);
            } else {
                AppResources.logger.logColored("Disabling LEDs / LCD during boot on RP6RobotBase / RP6Control", Color.yellow);
            }
            this.erase = false;
            this.active = true;
            this.ledMode = enable ? 2 : 1;
            this.commandMode = true;
            this.identifyOnly = false;
            this.state = 0;
            this.timer.start();
            this.pulseReset();
        } else {
            AppResources.showError(AppResources.messages.getString("boot.error.comportNA"), AppResources.messages.getString("error.msgTitle"), 7);
        }
        AppResources.logger.flush();
    }

    public final void finish() {
        this.active = false;
        this.commandMode = false;
        this.identifyOnly = false;
        AppResources.logger.logMessage("\nFinished " + AppResources.elapsedMs + "ms");
        this.stopTimer();
        AppResources.stopClock();
        if (!AppResources.headless) {
            AppResources.progress.setActive(false);
        }
        this.erase = false;
        this.continueLowBattery = false;
        this.erase = false;
        this.doResetPassthrough = false;
        this.doPassthrough = false;
        this.doBaud9600 = false;
        this.doBaudConfig = false;
        this.doBootSettings = false;
        this.doConfigureWifi = false;
        this.doResetWifi = false;
        this.state = 16;
        AppResources.logger.flush();
        for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
            listener.onError("FINISHED!");
        }
    }

    private void resetResponseBufferAndFinish() {
        this.active = false;
        this.commandMode = false;
        this.identifyOnly = false;
        this.stopTimer();
        String crcText = Integer.toHexString(this.memory.checksum).toUpperCase();
        while (crcText.length() < 4) {
            crcText = "0" + crcText;
        }
        for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
            listener.onInfo("Task completed successfully!\nSize: " + this.memory.end + " bytes, CRC16: 0x" + crcText + "\nFile: " + this.memory.file.getName() + "\nTime: " + AppResources.elapsedMs + "ms");
            listener.onFinished();
        }
        AppResources.stopClock();
        AppResources.logger.logColored("Task completed successfully! Time needed: " + AppResources.elapsedMs + "ms", Color.green);
        this.finish();
    }

    public final void activateWifiAndReset() {
        if (this.port.isConnected()) {
            this.continueLowBattery = false;
            AppResources.logger.logInfo("Activate WIFI Passthrough + Reset WIFI Module...");
            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                listener.onInfo("Activate WIFI Passthrough + Reset WIFI Module...");
            }
            this.port.removeListener(this);
            this.port.addListener(this);
            this.port.setBaudRate(AppResources.baudRate);
            this.erase = false;
            this.active = true;
            this.doResetPassthrough = true;
            this.commandMode = true;
            this.identifyOnly = false;
            this.state = 0;
            this.timer.start();
            this.pulseReset();
        } else {
            AppResources.showError(AppResources.messages.getString("boot.error.comportNA"), AppResources.messages.getString("error.msgTitle"), 7);
        }
        AppResources.logger.flush();
    }

    public final void activateWifiResetInfo() {
        if (this.port.isConnected()) {
            this.continueLowBattery = false;
            AppResources.logger.logInfo("Activate WIFI Passthrough + Reset WIFI Module + Get Infos...");
            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                listener.onInfo("Activate WIFI Passthrough + Reset WIFI Module + Get Infos...");
            }
            this.port.removeListener(this);
            this.port.addListener(this);
            this.port.setBaudRate(AppResources.baudRate);
            this.erase = false;
            this.active = true;
            this.doResetInfo = true;
            this.commandMode = true;
            this.identifyOnly = false;
            this.state = 0;
            this.timer.start();
            this.pulseReset();
        } else {
            AppResources.showError(AppResources.messages.getString("boot.error.comportNA"), AppResources.messages.getString("error.msgTitle"), 7);
        }
        AppResources.logger.flush();
    }

    public final void activateWifiPassthrough() {
        if (this.port.isConnected()) {
            this.continueLowBattery = false;
            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                listener.onInfo("Activate WIFI Passthrough...");
            }
            this.port.removeListener(this);
            this.port.addListener(this);
            this.port.setBaudRate(AppResources.baudRate);
            this.erase = false;
            this.active = true;
            this.doPassthrough = true;
            this.doBaud9600 = false;
            this.doBaudConfig = false;
            this.commandMode = true;
            this.identifyOnly = false;
            this.state = 0;
            this.timer.start();
            this.pulseReset();
        } else {
            AppResources.showError(AppResources.messages.getString("boot.error.comportNA"), AppResources.messages.getString("error.msgTitle"), 7);
        }
        AppResources.logger.flush();
    }

    public final void configureWifiBaudrate(int baudSetting, int option) {
        if (this.port.isConnected()) {
            AppResources.logger.logInfo("Config Baudrate for WIFI Module UART: " + baudSetting + ":" + 0);
            this.continueLowBattery = false;
            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                listener.onInfo("Activate WIFI Passthrough...");
            }
            this.port.removeListener(this);
            this.port.addListener(this);
            this.port.setBaudRate(AppResources.baudRate);
            this.erase = false;
            this.active = true;
            this.identifyOnly = false;
            this.wifiBaudSetting = baudSetting;
            this.doPassthrough = false;
            this.doBaud9600 = false;
            this.doBaudConfig = true;
            this.commandMode = true;
            this.state = 0;
            this.timer.start();
            this.pulseReset();
        } else {
            AppResources.showError(AppResources.messages.getString("boot.error.comportNA"), AppResources.messages.getString("error.msgTitle"), 7);
        }
        AppResources.logger.flush();
    }

    public final void configureWifiBaud9600() {
        if (this.port.isConnected()) {
            this.continueLowBattery = false;
            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                listener.onInfo("Configure WIFI in Passthrough mode with 9600 Baud...");
            }
            this.port.removeListener(this);
            this.port.addListener(this);
            this.port.setBaudRate(AppResources.baudRate);
            this.erase = false;
            this.active = true;
            this.identifyOnly = false;
            this.wifiBaudSetting = 103;
            this.doPassthrough = false;
            this.doBaudConfig = false;
            this.doBaud9600 = true;
            this.commandMode = true;
            this.state = 0;
            this.timer.start();
            this.pulseReset();
        } else {
            AppResources.showError(AppResources.messages.getString("boot.error.comportNA"), AppResources.messages.getString("error.msgTitle"), 7);
        }
        AppResources.logger.flush();
    }

    public final void configureWifiFromMcu(String config) {
        if (this.port.isConnected()) {
            this.continueLowBattery = false;
            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                listener.onInfo("Configure WIFI, MCU is assumed to be in passthrough mode!");
            }
            this.port.removeListener(this);
            this.port.addListener(this);
            this.port.setBaudRate(AppResources.baudRate);
            this.erase = false;
            this.identifyOnly = false;
            this.state = 16;
            this.wifiCommands = null;
            this.wifiConfig = config;
            new Thread(new WifiScriptRunner(this)).start();
        } else {
            AppResources.showError(AppResources.messages.getString("boot.error.comportNA"), AppResources.messages.getString("error.msgTitle"), 7);
        }
        AppResources.logger.flush();
    }

    public final void configureBootloaderSettings() {
        if (this.port.isConnected()) {
            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                listener.onInfo("Connecting...");
            }
            this.continueLowBattery = false;
            this.headerIndex = 0;
            this.header = new char[17];
            this.idIndex = 0;
            this.targetId = new char[12];
            this.targetIdCheck = new char[12];
            this.port.removeListener(this);
            this.port.addListener(this);
            this.port.setBaudRate(AppResources.baudRate);
            AppResources.logger.logColored("Configure Bootloader Settings...", Color.yellow);
            this.erase = false;
            this.identifyOnly = false;
            this.active = false;
            this.doBootSettings = true;
            this.commandMode = true;
            this.state = 0;
            this.timer.start();
            this.pulseReset();
        } else {
            AppResources.showError(AppResources.messages.getString("boot.error.comportNA"), AppResources.messages.getString("error.msgTitle"), 7);
        }
        AppResources.logger.flush();
    }

    public final void configureWifi(String config) {
        if (this.port.isConnected()) {
            this.wifiConfig = config;
            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                listener.onInfo("Connecting...");
            }
            this.continueLowBattery = false;
            this.headerIndex = 0;
            this.header = new char[17];
            this.idIndex = 0;
            this.targetId = new char[12];
            this.targetIdCheck = new char[12];
            this.port.removeListener(this);
            this.port.addListener(this);
            this.port.setBaudRate(AppResources.baudRate);
            AppResources.logger.logColored("Configure WIFI...", Color.yellow);
            this.erase = false;
            this.identifyOnly = false;
            this.active = false;
            this.commandMode = true;
            this.doConfigureWifi = true;
            this.state = 0;
            this.timer.start();
            this.pulseReset();
        } else {
            AppResources.showError(AppResources.messages.getString("boot.error.comportNA"), AppResources.messages.getString("error.msgTitle"), 7);
        }
        AppResources.logger.flush();
    }

    public final void updateWifiFirmware() {
        if (this.port.isConnected()) {
            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                listener.onInfo("Connecting...");
            }
            this.continueLowBattery = false;
            this.headerIndex = 0;
            this.header = new char[17];
            this.idIndex = 0;
            this.targetId = new char[12];
            this.targetIdCheck = new char[12];
            this.port.removeListener(this);
            this.port.addListener(this);
            this.port.setBaudRate(AppResources.baudRate);
            AppResources.logger.logColored("UPDATE WIFI FIRMWARE...", Color.yellow);
            this.erase = false;
            this.identifyOnly = false;
            this.active = false;
            this.commandMode = true;
            this.doFirmwareUpdate = true;
            this.state = 0;
            this.timer.start();
            this.pulseReset();
        } else {
            AppResources.showError(AppResources.messages.getString("boot.error.comportNA"), AppResources.messages.getString("error.msgTitle"), 7);
        }
        AppResources.logger.flush();
    }

    public final void configureWifiTasks(Vector vector) {
        if (this.port.isConnected()) {
            this.wifiCommands = vector;
            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                listener.onInfo("Connecting...");
            }
            this.continueLowBattery = false;
            this.headerIndex = 0;
            this.header = new char[17];
            this.idIndex = 0;
            this.targetId = new char[12];
            this.targetIdCheck = new char[12];
            this.port.removeListener(this);
            this.port.addListener(this);
            this.port.setBaudRate(AppResources.baudRate);
            AppResources.logger.logColored("Configure WIFI...", Color.yellow);
            this.erase = false;
            this.identifyOnly = false;
            this.active = false;
            this.commandMode = true;
            this.doConfigureWifi = true;
            this.state = 0;
            this.timer.start();
            this.pulseReset();
        } else {
            AppResources.showError(AppResources.messages.getString("boot.error.comportNA"), AppResources.messages.getString("error.msgTitle"), 7);
        }
        AppResources.logger.flush();
    }

    public final void resetWifi() {
        if (this.port.isConnected()) {
            for (ProgressListener listener : (Vector<ProgressListener>) this.listeners) {
                listener.onInfo("Reset WIFI...");
            }
            this.continueLowBattery = false;
            this.headerIndex = 0;
            this.header = new char[17];
            this.idIndex = 0;
            this.targetId = new char[12];
            this.targetIdCheck = new char[12];
            this.port.removeListener(this);
            this.port.addListener(this);
            this.port.setBaudRate(AppResources.baudRate);
            this.identifyOnly = false;
            AppResources.logger.logColored("Reset WIFI Module...", Color.yellow);
            this.erase = false;
            this.active = true;
            this.commandMode = true;
            this.doResetWifi = true;
            this.state = 0;
            this.timer.start();
            this.pulseReset();
        } else {
            AppResources.showError(AppResources.messages.getString("boot.error.comportNA"), AppResources.messages.getString("error.msgTitle"), 7);
        }
        AppResources.logger.flush();
    }

    // Sends one 256 byte page: preamble, command, address, data (padded with 0xFF), CRC16, preamble.
    private void writeBlock() {
        int count = 0;
        int crcStart = 65535;
        boolean lastEntryPending = false;
        this.port.writeByte('\u00aa');
        char crc = crc16Step((char) crcStart, '\u00aa');
        if (this.dataIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) this.dataIterator.next();
            if (!this.dataIterator.hasNext()) {
                lastEntryPending = true;
            }
            char pageHigh = this.board.memEnd > 65535 ? (char) (this.address >> 16 & 255) : '\u0000';
            char pageLow = (char) (this.address >> 8 & 255);
            this.port.writeByte((char) this.blockCommand);
            this.port.writeByte(pageHigh);
            this.port.writeByte(pageLow);
            char blockCrc = crc16Step(crc16Step(crc16Step(crc, (char) this.blockCommand), pageHigh), pageLow);
            while (count < 256) {
                if (!this.dataIterator.hasNext() && !lastEntryPending) {
                    blockCrc = crc16Step(blockCrc, '\u00ff');
                    this.port.writeByte(255);
                    ++count;
                    continue;
                }
                blockCrc = crc16Step(blockCrc, (char) ((Integer) entry.getValue()).intValue());
                this.port.writeByte((char) ((Integer) entry.getValue()).intValue());
                if (++count < 256 && !lastEntryPending) {
                    entry = (Map.Entry) this.dataIterator.next();
                    if (!this.dataIterator.hasNext()) {
                        lastEntryPending = true;
                        continue;
                    }
                    lastEntryPending = false;
                    continue;
                }
                lastEntryPending = false;
            }
            if (!AppResources.headless) {
                AppResources.logger.logMessage("Write 256b @" + this.address + " ; CRC16: 0x" + Integer.toHexString(blockCrc).toUpperCase());
            } else {
                AppResources.logger.logInfo("Write 256b @" + this.address + " ; CRC16: 0x" + Integer.toHexString(blockCrc).toUpperCase());
            }
            this.address += count;
            this.port.writeByte((char) (blockCrc & 255));
            this.port.writeByte((char) (blockCrc >> 8 & 255));
            this.port.writeByte('\u00aa');
            this.port.open();
        }
    }

    // One CRC16-CCITT update step for a single byte.
    public static char crc16Step(char crc, char data) {
        int mixed = data & 255 ^ crc & 255;
        int high = (mixed ^ mixed << 4) & 255;
        return (char) ((high << 8 | crc >> 8 & 255) ^ high >> 4 ^ high << 3);
    }

    public final synchronized void pulseReset() {
        this.port.setFlag(true);
        try {
            Thread.sleep(100);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.port.setFlag(false);
    }

    public final void setComPort(SerialPortBase newPort) {
        AppResources.logger.logInfo("Set Comport...");
        if (this.port != null) {
            this.port.removeListener(this);
        }
        this.port = newPort;
        this.port.setBaudRate(AppResources.baudRate);
        this.port.addListener(this);
        AppResources.logger.logInfo("OK!");
    }

    @Override
    public final void onPortClosed() {
    }

    @Override
    public final void onPortOpened() {
    }

    public final void addListener(ProgressListener progressListener) {
        if (progressListener != null && !this.listeners.contains(progressListener)) {
            this.listeners.add(progressListener);
        }
    }

    public final void resetResponseBuffer() {
        this.waitTicks = 1000;
        this.responseMode = 0;
        this.responseLength = 0;
        this.responseBuffer = new StringBuffer();
    }

    public final int waitForAlternateResponse(String expected, String alternative) {
        this.responseBuffer = new StringBuffer();
        this.expectedResponse = expected;
        this.alternativeResponse = alternative;
        this.responseKind = 0;
        this.responseSkips = 0;
        this.responseMode = 1;
        this.responseLength = 1;
        AppResources.logger.logMessage("W{" + expected + " : " + alternative);
        do {
            if (this.responseMode <= 0) {
                AppResources.logger.logMessage("}W");
                if (this.responseKind == 1) return 2;
                return 1;
            }
            try {
                Thread.yield();
                Thread.sleep(100);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            ++this.waitTicks;
        } while (this.waitTicks <= 220);
        AppResources.logger.logInfo("WAIT RESPONSE_TIMEOUT!!!! ");
        this.waitTicks = 0;
        return -1;
    }

    public final int waitForResponse(String expected, int maxTicks, int skips) {
        this.responseBuffer = new StringBuffer();
        this.expectedResponse = expected;
        this.responseSkips = skips;
        this.responseMode = 1;
        this.responseLength = -1;
        AppResources.logger.logMessage("W{" + expected);
        do {
            if (this.responseMode <= 0) {
                AppResources.logger.logMessage("}W");
                return 1;
            }
            try {
                Thread.yield();
                Thread.sleep(50);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            ++this.waitTicks;
        } while (this.waitTicks <= maxTicks);
        AppResources.logger.logInfo("WAIT RESPONSE_TIMEOUT!!!! ");
        this.waitTicks = 0;
        return -1;
    }

    public final int waitForResponseDefault(String expected) {
        return this.waitForResponse(expected, 60, 0);
    }

    public final String getResponse(String expected, int length) {
        this.expectedResponse = expected;
        this.responseMode = 2;
        this.getRetries = 0;
        this.responseLength = length;
        AppResources.logger.logMessage("G{" + expected);
        while (this.responseMode > 0) {
            try {
                Thread.yield();
                Thread.sleep(50);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            ++this.waitTicks;
            if (this.waitTicks <= 70) continue;
            if (this.getRetries < 3) {
                AppResources.logger.logInfo("GET RESPONSE_TIMEOUT!!!! Try again #" + this.getRetries);
                this.waitTicks = 0;
                try {
                    Thread.yield();
                    Thread.sleep(100);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                this.expectedResponse = expected;
                this.responseMode = 2;
                this.responseLength = length;
                ++this.getRetries;
                continue;
            }
            AppResources.logger.logInfo("GET RESPONSE_TIMEOUT!!!! RETRY FAILURE!  Please run again manually! ");
            this.getRetries = 0;
            this.waitTicks = 0;
            return "";
        }
        AppResources.logger.logMessage("}G");
        return this.expectedResponse;
    }

    public static void enterWifiCommandMode() {
        if (AppResources.wifiPort.isConnected()) {
            AppResources.wifiPort.writeLine("\r");
            try {
                Thread.yield();
                Thread.sleep(50);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            AppResources.wifiPort.writeLine("\r");
            AppResources.wifiPort.open();
            try {
                Thread.sleep(50);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            AppResources.wifiPort.writeLine("exit\r");
            AppResources.wifiPort.open();
            try {
                Thread.yield();
                Thread.sleep(150);
                Thread.yield();
                Thread.sleep(150);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            AppResources.wifiPort.writeLine("$$$");
            AppResources.wifiPort.open();
            try {
                Thread.yield();
                Thread.sleep(150);
                Thread.yield();
                Thread.sleep(150);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String sendCommand(String command) {
        try {
            Thread.sleep(50);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        AppResources.wifiPort.writeLine(command);
        AppResources.wifiPort.open();
        return null;
    }

    public static void exitWifiCommandMode() {
        try {
            Thread.sleep(10);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        AppResources.wifiPort.writeLine("\r");
        AppResources.wifiPort.open();
        AppResources.wifiPort.writeLine("exit\r");
        AppResources.wifiPort.open();
        try {
            Thread.sleep(250);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startWifiConfigTask() {
        this.wifiCommands = null;
        new Thread(new WifiScriptRunner(this)).start();
    }
}
