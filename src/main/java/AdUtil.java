import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The Hovr client: a form that syncs with the Hovr server (the JAD's
 * HovrServer property), shows its ads, its game menu and its pages, and
 * hands over to the game (WRAPPER.restart) or ends the MIDlet (WRAPPER.quit).
 *
 * A Hovr stream, from the server or from the ad cache, is the bytes of
 * header, then parts up to its end: each part is its header pairs (UTF
 * name, UTF value) up to an empty name, its type (UTF, empty ends the
 * stream), its length (long) and that many bytes of body.
 *
 * A page, a part of type application/vnd.hovr.binary+xhtml, is a list of
 * elements up to its end, each a tag byte and then its UTF strings and ints:
 * 1 title (text); 2 text (text); 3 link (label, URL, target);
 * 4 form (method, action), which holds the fields that follow it;
 * 5 text field (name, value, int size, int constraints);
 * 6 choice (name, int count, then count pairs of text and value);
 * 7 hidden field (name, value); 8 submit (label).
 */
public final class AdUtil extends Form implements CommandListener, DownloadListener {

    // The bytes that begin every Hovr stream and every cached ad
    public static final byte[] header = {'H', 'O', 'V', 'R'};

    private static final String HEX = "0123456789ABCDEF";

    // Leaves the wrapper: to the game at the start, out of the MIDlet at exit
    public final Command exitCommand = new Command(UiText.labelGotoGame, Command.EXIT, 1);

    // Leads on from an ad or a page: to the next ad, then the menu or the end
    private final ActionCommand nextCommand =
        new ActionCommand(null, Command.OK, 1, null, null, UiText.labelContinue);

    private final MIDlet midlet;
    private final AdCacheManager cache = new AdCacheManager(this);
    private WRAPPER wrapper;
    private String appId;
    private boolean exiting;

    // Receives the parts that handleData reads
    private DownloadListener listener = this;

    // The commands of the page's links and submit items, with their listeners
    private final Hashtable itemCommands = new Hashtable();

    // The ads to show, and the index of the next one
    private byte[] adIds;
    private int nextAd;

    public AdUtil(final MIDlet midlet) {
        super(UiText.labelLoading);
        this.midlet = midlet;
        setCommandListener(this);
    }

    /*-----------------------------------------------------------------------*/

    public static void closeConnection(final Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (final IOException ignore) {
            // Do nothing.
        }
    }

    public static void closeOutput(final OutputStream out) {
        try {
            if (out != null) {
                out.close();
            }
        } catch (final IOException ignore) {
            // Do nothing.
        }
    }

    public static void closeInput(final InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (final IOException ignore) {
            // Do nothing.
        }
    }

    public static void closeStore(final RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (final RecordStoreException ignore) {
            // Do nothing.
        }
    }

    /**
     * Null, empty or non-numeric text gives defaultValue.
     */
    public static int parseInt(final String text, final int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (final Exception ignore) {
            return defaultValue;
        }
    }

    public static boolean parseBoolean(final String text, final boolean defaultValue) {
        // Any case of "true" is true, any other non-null text false, and only null gives
        // defaultValue.
        return text == null ? defaultValue : "true".equals(text.toLowerCase());
    }

    /**
     * Gives 0..count-1; count must be positive or nextInt throws.
     */
    public static int randomIndex(final Random random, final int count) {
        return random.nextInt(count);
    }

    /** Reads into buf from offset until it is full or the stream ends. */
    public static int readFully(final InputStream in, final int offset, final byte[] buf)
            throws IOException {
        int pos = offset;
        int count;
        // Stops when the buffer is full or a read returns 0 or -1, so the count can be short of
        // buf.length - offset at the end of the stream.
        while (pos < buf.length && (count = in.read(buf, pos, buf.length - pos)) > 0) {
            pos += count;
        }
        return pos - offset;
    }

    /** Appends name=value to a query, URL-encoded. */
    public static void appendField(final StringBuffer query, final String name, final String value) {
        // A '&' goes before every field except when the buffer is still empty.
        if (query.length() > 0) {
            query.append('&');
        }
        encode(name, "-_.*", query);
        query.append('=');
        encode(value, "-_.*", query);
    }

    /** Appends a URL for the Url request header, encoding what a header can't carry. */
    public static void appendUrl(final String url, final StringBuffer buf) {
        // Keeps '%' and the URL delimiters, so escapes already in url pass through and only other
        // bytes are encoded, e.g. a space becomes "%20".
        encode(url, "-_.*~:/?#&=%+;,@", buf);
    }

    private static void encode(final String text, final String keep, final StringBuffer buf) {
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (final UnsupportedEncodingException e) {
            // Without UTF-8 support the platform's default encoding supplies the bytes.
            bytes = text.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masks the signed byte to 0..255, so bytes from 0x80 up index HEX and keep correctly
            // instead of going negative.
            final int c = bytes[i] & 0xFF;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || keep.indexOf(c) >= 0) {
                buf.append((char) c);
            } else {
                // Each byte not kept becomes %XY from its two nibbles, e.g. a space (0x20) gives
                // "%20" and "é" (UTF-8 C3 A9) gives "%C3%A9".
                buf.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 15));
            }
        }
    }

    public static String getContentTypeHack(final AdUtil owner) {
        // Null when the JAD has no Content-Type-Hack property.
        return owner.getMidlet().getAppProperty("Content-Type-Hack");
    }

    /**
     * Requests url from the Hovr server, by POST when there is a body, and
     * hands the answer to handler; the connection is closed by a
     * ConnectionThread.
     */
    public static void startRequest(final AdUtil owner, final ResponseHandler handler,
                                    final String url, final String body) {
        final HttpRequest request = new HttpRequest();
        final ConnectionThread closer = new ConnectionThread();
        try {
            request.browser = owner;
            request.url = url;
            request.body = body;
            request.method = body == null ? HttpConnection.GET : HttpConnection.POST;
            // Every request goes to the HovrServer address; url and body travel in the request.
            request.connection =
                (HttpConnection) Connector.open(owner.getMidlet().getAppProperty("HovrServer"));
            closer.connection = request.connection;
            final int status = request.getResponseCode();
            // Java's connection has no stream to open for an error status
            if (status == HttpConnection.HTTP_OK) {
                closer.inputStream = request.connection.openInputStream();
            }
            // The stream is null for any status but HTTP_OK, so the handler must check status
            // before reading.
            handler.onData(status, request.connection.getType(), request.connection.getFile(),
                           closer.inputStream);
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Exception e) {
            // Checked failures reach the caller as RuntimeExceptions carrying their text; runtime
            // ones pass through unchanged.
            throw new RuntimeException(e.toString());
        } finally {
            // This runs on every path, failures included, so the closer always receives what was
            // opened.
            closer.outputStream = request.outputStream;
            closer.start();
        }
    }

    /*-----------------------------------------------------------------------*/

    public final void setAppId(final String appId) {
        this.appId = appId;
    }

    public final void setWrapper(final WRAPPER wrapper) {
        this.wrapper = wrapper;
    }

    public final MIDlet getMidlet() {
        return midlet;
    }

    public final String getSlotId() {
        return appId;
    }

    public final AdUtil getScreen() {
        return this;
    }

    /** Syncs with the server, unless the cached TOC is still valid. */
    public final void beginStart() {
        append(UiText.msgSyncing);
        display(this);
        // A valid cached TOC serves the start without touching the network.
        if (tocValid()) {
            cache.attach();
            return;
        }
        final StringBuffer url = new StringBuffer("cmd:sync?");
        appendField(url, "AppId", appId);
        request(cache, url.toString(), null, cache);
    }

    /** Shows the cached ads for the exit, then quits. */
    public final void beginExit() {
        exiting = true;
        // False means no ads to show, so the MIDlet ends at once.
        if (!cache.restoreAds(this, false)) {
            wrapper.quit();
        }
    }

    // True while the TOC is cached and RenewDays have not passed since its download
    private static boolean tocValid() {
        if (!AdCacheManager.hasCachedAds()) {
            return false;
        }
        RecordStore store = null;
        try {
            // False keeps a missing store from being created; opening it then throws, which reads
            // as invalid.
            store = RecordStore.openRecordStore("AdCacheTOC", false);
            final long age = System.currentTimeMillis() - AdCacheManager.readRecordLong(store, 6, 0);
            // Record 6 is the download time in ms, record 2 RenewDays: "7" allows 7 * 86400000 =
            // 604800000 ms, while a missing or unparseable value gives 0 days, so never valid.
            return age < parseInt(AdCacheManager.readRecordString(store, 2, null), 0) * 86400000L;
        } catch (final RecordStoreException e) {
            return false;
        } finally {
            closeStore(store);
        }
    }

    public final void openUrl(final String url, final String target) {
        load(url);
    }

    public final void load(final String url) {
        post(url, null);
    }

    public final void post(final String url, final String body) {
        request(this, url, body, new CommandBinding(this, nextCommand));
    }

    private void request(final DownloadListener receiver, final String url, final String body,
                         final CommandHandler handler) {
        // Set before the thread starts, so the parts read on that thread go to receiver.
        listener = receiver;
        final ResourceRequest request = new ResourceRequest(this, url, body);
        request.setListener(new ChainedCommandHandler(this, handler));
        new Thread(request).start();
    }

    /** Runs a menu or page command: the game, the end, or a page of the server. */
    public final void runCommand(final ActionCommand command) {
        final String uri = command.getHint();
        if ("cmd:start".equals(uri)) {
            exit();
        } else if ("cmd:exit".equals(uri)) {
            wrapper.quit();
        } else {
            openUrl(uri, command.getDescription());
        }
    }

    public final void commandAction(final Command command, final Displayable screen) {
        // exitCommand and the page's item commands are matched first; any other command than
        // nextCommand must be an ActionCommand, or the cast fails.
        if (command == exitCommand) {
            exit();
        } else if (itemCommands.containsKey(command)) {
            ((ItemCommandListener) itemCommands.get(command)).commandAction(command, null);
        } else if (command == nextCommand) {
            show();
        } else {
            runCommand((ActionCommand) command);
        }
    }

    /** Leaves the wrapper: saves the ads kept in memory and starts the game, or quits at exit. */
    public final void exit() {
        if (exiting) {
            wrapper.quit();
        } else {
            // The pending cache work runs before control passes to the game.
            cache.runPending();
            wrapper.restart();
        }
    }

    /** Reads a Hovr stream and hands its parts to the current listener. */
    public final void handleData(final int status, final String contentType,
                                 final String diagnosticFile, final InputStream in) {
        if (status != HttpConnection.HTTP_OK) {
            throw new RuntimeException(UiText.msgResponse + status);
        }
        try {
            final DataInputStream data = new DataInputStream(in);
            // A stream that doesn't begin with header is refused before the listener hears of it.
            for (int i = 0; i < header.length; i++) {
                if (data.readByte() != header[i]) {
                    throw new IOException(UiText.msgResponse + contentType);
                }
            }
            listener.onStart();
            while (true) {
                String key;
                try {
                    // The stream may end cleanly only where a part's name would start; an end
                    // anywhere else is an IOException.
                    key = data.readUTF();
                } catch (final EOFException end) {
                    break;
                }
                final Hashtable headers = new Hashtable();
                for (; key.length() > 0; key = data.readUTF()) {
                    headers.put(key, data.readUTF());
                }
                final String type = data.readUTF();
                // An empty type ends the stream even if bytes follow.
                if (type.length() == 0) {
                    break;
                }
                final long length = data.readLong();
                final LimitedInputStream part = new LimitedInputStream(data, length);
                listener.receive(headers, type, length, part);
                // Reads what the listener left of the body, so the next readUTF starts at the next
                // part.
                while (part.read() >= 0) {
                    // Skip what the listener left of the part.
                }
            }
            // Reached only after a whole stream; on an error the listener gets no onFinish.
            listener.onFinish();
        } catch (final IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /** Shows a page: an image page on a MenuCanvas2, an xhtml page on this form. */
    public final void receive(final Hashtable headers, final String type, final long length,
                              final InputStream in) throws IOException {
        // Types other than image and the xhtml page are ignored; handleData skips their bodies.
        if (type.startsWith("image")) {
            final MenuCanvas2 page = new MenuCanvas2(this);
            page.receive(headers, type, length, in);
            page.addCommand(nextCommand);
            page.setCommandListener(this);
            display(page);
        } else if (type.equals("application/vnd.hovr.binary+xhtml")) {
            readPage(new DataInputStream(in));
            if (headers.containsKey("User")) {
                // Runs after readPage cleared and filled the form, so a failure message shows
                // below the page.
                saveLogin(headers);
            }
            display(this);
        }
    }

    public final void onStart() {
    }

    public final void onFinish() {
    }

    // Stores the user name, RenewDays and Mode of a login answer in the TOC
    private void saveLogin(final Hashtable headers) {
        boolean saved;
        try {
            saved = AdCacheManager.writeTocFields((String) headers.get("User"),
                                                  (String) headers.get("Mode"),
                                                  (String) headers.get("RenewDays"));
        } catch (final RecordStoreException e) {
            saved = false;
        }
        if (!saved) {
            append(UiText.msgLoginSaveFailed);
        }
    }

    // Replaces the form's title and items by the page's; see the layout above
    private void readPage(final DataInputStream page) throws IOException {
        clearPage();
        FormSubmitListener form = null;
        int tag;
        // A truncated element throws EOFException; an unknown tag consumes only its byte.
        while ((tag = page.read()) != -1) {
            switch (tag) {
                case 1:
                    setTitle(page.readUTF());
                    break;
                case 2:
                    append(page.readUTF());
                    break;
                case 3:
                    final StringItem link = new StringItem(null, page.readUTF(), Item.HYPERLINK);
                    // Java evaluates arguments left to right, so the reads take label, URL and
                    // target in stream order; the same holds below.
                    appendItem(link, new UrlCommandListener(this, page.readUTF(), page.readUTF()));
                    break;
                case 4:
                    form = new FormSubmitListener(this, page.readUTF(), page.readUTF());
                    break;
                case 5:
                    // Fields need a form element (tag 4) before them, since form stays null until
                    // one is read.
                    appendField(form, new InputField(page.readUTF(), page.readUTF(),
                                                     page.readInt(), page.readInt()));
                    break;
                case 6:
                    final ValueChoiceGroup choice = new ValueChoiceGroup(page.readUTF());
                    // A count of zero or less adds no options.
                    for (int count = page.readInt(); count > 0; count--) {
                        choice.appendWithValue(page.readUTF(), null, page.readUTF());
                    }
                    appendField(form, choice);
                    break;
                case 7:
                    form.addElement(new NameValuePair(page.readUTF(), page.readUTF()));
                    break;
                case 8:
                    appendItem(new StringItem(null, page.readUTF(), Item.BUTTON), form);
                    break;
            }
        }
    }

    // Removes the page's items and their commands
    private void clearPage() {
        deleteAll();
        final Enumeration commands = itemCommands.keys();
        while (commands.hasMoreElements()) {
            // Only the previous page's item commands go; nextCommand and exitCommand stay.
            removeCommand((Command) commands.nextElement());
        }
        itemCommands.clear();
    }

    // A link or submit item; its command is on the form too, for hosts that don't focus such items
    private void appendItem(final StringItem item, final ItemCommandListener listener) {
        final Command command = new Command(item.getText(), Command.ITEM, 1);
        item.setDefaultCommand(command);
        item.setItemCommandListener(listener);
        append(item);
        // Lets commandAction route the form-level command to this item's listener.
        itemCommands.put(command, listener);
        addCommand(command);
    }

    private void appendField(final FormSubmitListener form, final Item field) {
        form.addElement(field);
        append(field);
    }

    /*-----------------------------------------------------------------------*/

    /** Shows the chosen ads one by one. */
    public final void restore(final byte[] ids, final boolean firstDisplay) {
        adIds = ids;
        nextAd = 0;
        show();
    }

    /** Records the ad shown in the TOC's entry list. */
    public final void setID(final String id) {
        AdCacheManager.appendToc('a', id);
    }

    /** Shows the next ad; with none left, the game menu at the start, the end at exit. */
    public final void show() {
        while (adIds != null && nextAd < adIds.length) {
            // Ids that load no ad are skipped; id 3 reads the record store "AdCache3".
            final Object[] ad = cache.loadAd(this, "AdCache" + adIds[nextAd++]);
            if (ad != null) {
                // A sync may have left the cache as listener; the ad must reach this form.
                listener = this;
                // ad[0] is the content type and ad[1] the stream bytes, which must begin with
                // header.
                handleData(HttpConnection.HTTP_OK, (String) ad[0], null,
                           new ByteArrayInputStream((byte[]) ad[1]));
                addCommand(nextCommand);
                return;
            }
        }
        if (exiting) {
            wrapper.quit();
        } else {
            display(new MenuCanvas(this, readMenu()));
        }
    }

    // The menu options of TOC record 11: a count, then label and URI pairs
    private static ActionCommand[] readMenu() {
        try {
            final DataInputStream in = AdCacheManager.readTocStream();
            // A missing record, a negative count or a short stream lands in the catch and gives an
            // empty menu.
            final ActionCommand[] items = new ActionCommand[in.readInt()];
            for (int i = 0; i < items.length; i++) {
                // The label comes first in the stream but is the last constructor argument, so it
                // is read before the call.
                final String label = in.readUTF();
                // Priorities 1, 2, ... keep the options in stored order.
                items[i] = new ActionCommand(null, Command.SCREEN, i + 1, in.readUTF(), null, label);
            }
            return items;
        } catch (final Exception e) {
            return new ActionCommand[0];
        }
    }

    /*-----------------------------------------------------------------------*/

    public final void beginWork() {
        // Continue is withdrawn while a request runs.
        removeCommand(nextCommand);
        setTicker(new Ticker(UiText.msgConnecting));
    }

    public final void endWork() {
        setTicker(null);
    }

    /** Shows an error on the form, with a command to go on. */
    public final void showError(final Exception e) {
        clearPage();
        setTitle(UiText.labelError);
        // Exceptions without a message show their class name instead.
        append(e.getMessage() == null ? e.toString() : e.getMessage());
        // Gives a way out, whatever screen the error interrupted.
        addCommand(exitCommand);
        display(this);
    }

    private void display(final Displayable screen) {
        Display.getDisplay(midlet).setCurrent(screen);
    }
}
