import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * This class provides methods to deal with downloading ads,
 * caching them in the device's persistent storage, and
 * restoring them as needed.
 */
public final class AdCacheManager implements DownloadListener, CommandHandler {
    // The AdUtil instance to which we communicate requests and errors.
    private final AdUtil host;

    // A byte ID for the currently cached ad.  incremented
    // for each new ad, with wraparound.
    private byte adCounter;

    // Whether ads are shown right after caching finishes
    // ("ShowAdsImmediately" header).
    private boolean showImmediately;

    // The IDs of ads being downloaded.
    private Vector cacheIds;

    // Saves a downloaded ad to its record store in another thread.
    private RecordSaver fetcher;

    // Ads kept in memory instead of being saved right away.
    // Key is the ad's record store name, value is its RecordSaver.
    private Hashtable pending = new Hashtable();

    // (Temp) headers of the menu options response.  Written to the
    // TOC when the download is finished.
    private Hashtable headers;

    // (Temp) body of the menu options response.  Written to the
    // TOC when the download is finished.
    private byte[] body;

    /*-----------------------------------------------------------------------*/

    /** Adds a TOC entry type and value, with a time stamp. */
    public static void appendToc(final char entryType, final String entryValue) {
        // A null value adds no entry and leaves the TOC untouched.
        if (entryValue == null) {
            return;
        }

        RecordStore store = null;
        try {
            // Opened without create: if the TOC does not exist yet, the
            // RecordStoreNotFoundException is swallowed below and the entry is dropped.
            store = RecordStore.openRecordStore("AdCacheTOC", false);

            // Record 5 holds the list of entries
            final StringBuffer buf =
                new StringBuffer(readRecordString(store, 5, ""));

            // Delimit entries with spaces, ignore first case
            if (buf.length() > 0) {
                // Entries build up as "type=value@millis" separated by spaces, for example
                // "a=0@5000 a=0@9000". Only onFinish clears record 5 again.
                buf.append(' ');
            }

            // Append this entry
            buf.append(entryType)
                .append('=')
                .append(entryValue)
                .append('@')
                .append(new Date().getTime());

            // The whole list is rewritten on every call, so each append costs the full length of
            // record 5.
            writeRecordString(store, 5, buf.toString());
        } catch (final RecordStoreException ignore) {
            // Do nothing.
        } finally {
            // Runs even when the open failed, with store still null.
            AdUtil.closeStore(store);
        }
    }

    /**
     * @return true if AdCacheTOC record store exists, and it has these records:
     * #1: id
     * #2: renewDays
     * #3: mode
     */
    public static boolean hasCachedAds() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("AdCacheTOC", false);

            // readRecordString gives null for a missing or zero-length record. A TOC whose records
            // 1 to 3 are only padding therefore counts as having no ads.
            if (readRecordString(store, 1, null) == null) {
                return false;
            }

            if (readRecordString(store, 2, null) == null) {
                return false;
            }

            return readRecordString(store, 3, null) != null;
        } catch (final RecordStoreException ignore) {
            return false;
        } finally {
            AdUtil.closeStore(store);
        }
    }

    /**
     * Reads records 1 to 3 of the TOC ("AdCacheTOC") in as an array of
     * String; null if error
     */
    public static String[] readToc() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("AdCacheTOC", false);
            // Each element is null on its own when its record is missing or empty. The array
            // itself is null only when the TOC cannot be opened.
            return new String[] {
                readRecordString(store, 1, null),
                readRecordString(store, 2, null),
                readRecordString(store, 3, null),
            };
        } catch (final RecordStoreException ignore) {
            return null;
        } finally {
            AdUtil.closeStore(store);
        }
    }

    /**
     * Reads record 11 of the TOC ("AdCacheTOC") as a DataInputStream;
     * null if missing or error
     */
    public static DataInputStream readTocStream() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("AdCacheTOC", false);

            final byte[] buf = readRecordBytes(store, 11, null);
            if (buf == null) {
                return null;
            }

            // The stream reads from a byte array in memory, so it stays usable after the store is
            // closed in finally.
            return new DataInputStream(new ByteArrayInputStream(buf));
        } catch (final Exception ignore) {
            // Do nothing.
        } finally {
            AdUtil.closeStore(store);
        }
        // Reached only after an exception.
        return null;
    }

    /*-----------------------------------------------------------------------*/

    /**
     * Attempts to restore previously cached ads.
     * @param user
     *            the object that will handle any actions from the ads
     * @param firstDisplay
     *            if we're "starting" to display
     * @return true if we were able to restore, false if not
     */
    public final boolean restoreAds(final AdUtil user,
                                    final boolean firstDisplay) {
        RecordStore store = null;

        // Catch order matters: RecordStoreFullException and RecordStoreNotFoundException are
        // subclasses of RecordStoreException, so they must come before it. A missing TOC is caught
        // silently and yields false.
        try {
            store = RecordStore.openRecordStore("AdCacheTOC", false);

            // #8: concurrent ads
            final int numAds = readRecordInt(store, 8, 1);

            // #4: ad ids, byte[]
            final byte[] ids = readRecordBytes(store, 4, null);

            // Select the ids for the ads we have to display
            final byte[] selectedIds = selectAdIds(ids, numAds, firstDisplay);
            // Empty when the TOC has no id list or when no ad qualifies now, because its views are
            // used up, it has expired or its mode does not fit.
            if (selectedIds.length == 0) {
                // Nothing left to show; release the ad caches
                if (ids != null) {
                    // Deletes every listed ad store, not just the selected ones. A store that does
                    // not exist throws RecordStoreNotFoundException, which ends the loop and
                    // returns false.
                    for (int i = 0; i < ids.length; i++) {
                        RecordStore.deleteRecordStore("AdCache" + ids[i]);
                    }
                }
                return false;
            }

            user.restore(selectedIds, firstDisplay);
            return true;
        } catch (final RecordStoreFullException e) {
            user.showError(e);
        } catch (final RecordStoreNotFoundException e) {
            // Do nothing.
        } catch (final RecordStoreException e) {
            user.showError(e);
        } finally {
            AdUtil.closeStore(store);
        }

        return false;
    }

    /**
     * Loads the ad whose service has been specified.
     * @param user
     * @param serviceName
     * @return
     *   array of length 2, where:
     *     [0] - the ad's stored string (record 6)
     *     [1] - the ad's stored data (record 7, null if not exists)
     */
    public final Object[] loadAd(final AdUtil user, final String serviceName) {
        String id, contentType;
        byte[] data;
        int numViews;
        // pending is keyed by record store name, so serviceName here is "AdCache" plus the ad's
        // byte id.
        final RecordSaver fetched = (RecordSaver) pending.get(serviceName);

        // If it's not fetched, we'll get this ad from the rms
        if (fetched == null) {
            RecordStore store = null;
            try {
                store =
                    RecordStore.openRecordStore(serviceName, false);

                // #4 numViews
                numViews = readRecordInt(store, 4, 1) - 1;
                writeRecordInt(store, 4, numViews);

                // #2 id
                id = readRecordString(store, 2, null);

                // #6
                contentType = readRecordString(store, 6, null);

                // #7 body
                data = readRecordBytes(store, 7, null);
            } catch (final RecordStoreException e) {
                user.showError(e);
                // Callers get null instead of the two-element array when the ad store cannot be
                // read.
                return null;
            } finally {
                AdUtil.closeStore(store);
            }
        } else {
            // It's held in memory, we'll use the ad's RecordSaver
            numViews = parseIntOr(fetched.viewsLeft, 1) - 1;
            // For an in-memory ad the decrement changes only the RecordSaver, not any record
            // store.
            fetched.viewsLeft = Integer.toString(numViews);
            id = fetched.transactionIds;
            contentType = fetched.contentType;
            data = fetched.data;
        }

        // id is a comma separated list
        if (id != null) {
            // Set the correct ID of this ad
            final char split = ',';
            final Vector list = new Vector();
            final StringBuffer buf = new StringBuffer();

            // Splits on every comma with no quoting. "a,,b" gives an empty middle element, and a
            // trailing comma gives an empty last one.
            for (int i = 0; i < id.length(); i++) {
                final char c = id.charAt(i);

                // Split
                if (c == split) {
                    list.addElement(buf.toString());
                    buf.setLength(0);
                } else {
                    buf.append(c);
                }
            }

            // Add last element
            list.addElement(buf.toString());
            // Pick the id based on the views left; first one if out of range
            final int bestId = list.size() - numViews - 1;
            // Views left walk through the list from the front. With ids "a,b,c" and a count of 3,
            // successive loads see numViews 2, 1, 0 and pick indexes 0, 1, 2. When numViews is
            // negative the index runs past the end, and when it exceeds the list length the index
            // is negative; both cases use the first id.
            final String bestIdResult;
            if (bestId < list.size() && bestId >= 0) {
                bestIdResult = (String) list.elementAt(bestId);
            } else {
                bestIdResult = (String) list.elementAt(0);
            }

            // trim allows spaces around the commas, as in "a, b".
            user.setID(bestIdResult.trim());
        }

        // Element 0 is the content type, from record 6 or from the RecordSaver.
        return new Object[] { contentType, data };
    }

    /*-----------------------------------------------------------------------*/

    /**
     * Selects up to "numAds" ids for showing.
     * An ad qualifies if it has views left, is not expired, and its mode
     * fits: "st" ads only on first display, "en" ads never on first display.
     * If more ads qualify than needed, they are chosen at random.
     * @param ids
     * @param numAds
     * @param firstDisplay
     * @return the selected ids, empty if none
     */
    private byte[] selectAdIds(final byte[] ids,
                               final int numAds,
                               final boolean firstDisplay) {

        // No id list in the TOC means there is nothing to select.
        if (ids == null) {
            return new byte[0];
        }

        final long now = new Date().getTime();
        RecordStore store = null;
        final Vector choices = new Vector();

        // Add if we're an ad
        for (int i = 0; i < ids.length; i++) {
            final byte rid = ids[i];
            // Ids are signed bytes, so names run from "AdCache1" to "AdCache127", then
            // "AdCache-128" after wraparound. This is the same name used as the key in pending.
            final String serviceName = "AdCache" + rid;
            // These defaults apply when the ad store cannot be opened. Zero views means the ad is
            // skipped.
            int views = 0;
            String mode = null;
            long expiryDate = 0;

            // Use the in-memory ad if there is one
            final RecordSaver r = (RecordSaver) pending.get(serviceName);
            if (r == null) {
                try {
                    // If the store opens but a record is missing, views read as 1, mode as null
                    // and expiry as Long.MAX_VALUE, so the ad still qualifies.
                    store =
                        RecordStore.openRecordStore("AdCache" + rid, false);

                    // #4 numViews
                    views = readRecordInt(store, 4, 1);

                    // #3 mode
                    mode = readRecordString(store, 3, null);

                    // #5 expiry
                    expiryDate = readRecordLong(store, 5, Long.MAX_VALUE);
                } catch (final RecordStoreException ignore) {
                    // Not needed to dump the exception.
                } finally {
                    AdUtil.closeStore(store);
                }
            } else {
                // numViews
                views = parseIntOr(r.viewsLeft, 1);
                // A missing or unparsable expiry date means the ad never expires.
                expiryDate = parseLongOr(r.expiryDate, Long.MAX_VALUE);
                mode = r.placement;
            }

            // Validate the ad.
            // The ~mode~ of the ad must match, ie for start, it must be
            // a mode that can be used from start
            if (views > 0 && expiryDate >= now      // Non-expired
                && (!"st".equals(mode) || firstDisplay)
                && (!"en".equals(mode) || !firstDisplay)) {
                // A null mode, or any mode other than these two, qualifies on both first and later
                // displays.
                choices.addElement(new Byte(rid));
            }
        }

        // Return if we can
        if (numAds >= choices.size()) {
            // When there is room for all of them, every qualifying id is returned in TOC order. A
            // numAds of zero or less with choices left gives an empty array through the loop
            // below.
            return toByteArray(choices);
        }

        // Randomly choose from the valid ids
        final Vector result = new Vector();
        final Random rng = new Random();
        for (int i = 0; i < numAds; i++) {
            // Choose by random
            Byte id;
            // Redraws until an id not yet taken comes up. This ends because numAds is smaller than
            // choices.size() here and Byte compares by value, provided the TOC lists each id once.
            do {
                final int pos = AdUtil.randomIndex(rng, choices.size());
                id = (Byte) choices.elementAt(pos);
            } while (result.contains(id));
            result.addElement(id);
        }

        return toByteArray(result);
    }

    /**
     * Tries to read a byte[] from an RMS. Returns null if error.
     * @param store the record store
     * @param recordId the entry
     * @param defaultValue not used; null is returned on error
     * @return the value in record[recordId]
     */
    private static byte[] readRecordBytes(final RecordStore store,
                                          final int recordId,
                                          final byte[] defaultValue) {
        try {
            // A missing record throws InvalidRecordIDException, and any other failure is also
            // reported as null.
            return store.getRecord(recordId);
        } catch (final Exception exception) {
            return null;
        }
    }

    /**
     * Tries to read an int from an RMS. Returns 1 if it fails;
     * defaultValue is not used.
     * @param store
     * @param recordId
     * @param defaultValue
     */
    private static int readRecordInt(final RecordStore store,
                                     final int recordId,
                                     final int defaultValue) {
        // This is why a missing record 8 means one concurrent ad, and a missing view count means
        // one view.
        return parseIntOr(readRecordString(store, recordId, null), 1);
    }

    /**
     * Safely parses an int out of a string
     * @param in
     * @param defaultValue
     */
    private static int parseIntOr(final String in,
                                  final int defaultValue) {
        try {
            // Null and malformed text both give defaultValue, since parseInt throws
            // NumberFormatException for null.
            return Integer.parseInt(in);
        } catch (final Exception exception) {
            return defaultValue;
        }
    }

    /**
     * Tries to read a long from an RMS
     * @param store
     * @param recordId
     * @param defaultValue
     */
    public static long readRecordLong(final RecordStore store,
                                      final int recordId,
                                      final long defaultValue) {
        return parseLongOr(readRecordString(store, recordId, null),
                           defaultValue);
    }

    /**
     * Safely parses a long out of a string
     * @param in
     * @param defaultValue
     */
    private static long parseLongOr(final String in,
                                    final long defaultValue) {
        try {
            return Long.parseLong(in);
        } catch (final Exception ignore) {
            return defaultValue;
        }
    }

    /**
     * Tries to read a String from an RMS. defaultValue if it fails
     * @param store
     * @param recordId
     * @param defaultValue
     */
    public static String readRecordString(final RecordStore store,
                                          final int recordId,
                                          final String defaultValue) {
        try {
            // Decodes with the platform default encoding, matching getBytes in writeRecordString.
            // getRecord returns null for a record with no data, and the resulting exception gives
            // defaultValue. An empty string written here therefore reads back as defaultValue.
            return new String(store.getRecord(recordId));
        } catch (final Exception ignore) {
            return defaultValue;
        }
    }

    /**
     * Writes "id", "renewDays", "mode" to records 1, 2 and 3 of the TOC
     *
     * @param id
     * @param mode
     * @param renewDays
     * @return false if any value is null, true otherwise
     */
    public static boolean writeTocFields(final String id,
                                         final String mode,
                                         final String renewDays)
            throws RecordStoreException {
        // Any null leaves the TOC unchanged and creates nothing.
        if (id == null || mode == null || renewDays == null) {
            return false;
        }

        RecordStore store = null;
        try {
            // Created if missing. In a new store these land as records 1 to 3 through
            // writeRecord's append path.
            store = RecordStore.openRecordStore("AdCacheTOC", true);
            writeRecordString(store, 1, id);
            writeRecordString(store, 2, renewDays);
            writeRecordString(store, 3, mode);
        } finally {
            AdUtil.closeStore(store);
        }

        return true;
    }

    /**
     * Writes a record to the RMS store at the specified position;
     * uses addRecord if the position is at the end.
     *
     * @param store The RecordStore to work with.
     * @param recordId The position to which we should write.
     * @param data The data that we are going to write.
     * @throws RecordStoreException
     */
    public static void writeRecord(final RecordStore store,
                                   final int recordId,
                                   final byte[] data)
            throws RecordStoreException {
        // Sanity check
        byte[] finalData = data;
        // Null is stored as an empty record, which the read helpers treat as missing.
        if (finalData == null) {
            finalData = new byte[0];
        }

        // If we're to set the record at a previously existing position,
        // use setRecord
        if (store.getNextRecordID() > recordId) {
            // Record IDs start at 1 and are never reused, so any id below the next one was issued
            // earlier. If that record was deleted, setRecord throws InvalidRecordIDException.
            store.setRecord(recordId, finalData, 0, finalData.length);
            return;
        }

        // Pad with 0-byte records
        while (store.getNextRecordID() < recordId) {
            try {
                // Example: writing record 11 to a new store first adds empty records 1 to 10. Each
                // addRecord takes getNextRecordID, so every add advances it by one.
                store.addRecord(new byte[0], 0, 0);
            } catch (final RecordStoreException e) {
                // Rewrapping turns RecordStoreFullException into a plain RecordStoreException, so
                // callers cannot tell a full store apart.
                throw new RecordStoreException("Failed at addRecord part 1.\n\n"
                                               + e);
            }
        }

        // Add us as the last record
        try {
            // Lands exactly at recordId, since padding stopped when the next id equalled it.
            store.addRecord(finalData, 0, finalData.length);
        } catch (final RecordStoreException e) {
            throw new RecordStoreException("Failed at addRecord part 2.\n\n"
                                           + e);
        }
    }

    /**
     * Writes an int value to the RMS store at the specified position.
     *
     * @param store The RecordStore to work with.
     * @param recordId The position to write to.
     * @param intValue The integer value to write.
     * @throws RecordStoreException
     */
    private static void writeRecordInt(final RecordStore store,
                                       final int recordId,
                                       final int intValue)
            throws RecordStoreException {
        // Convert the integer into a string first, then write.
        writeRecordString(store, recordId, Integer.toString(intValue));
    }

    /**
     * Writes a String value to the RMS store at the specified position;
     * null is written as an empty record.
     *
     * @param store The RecordStore to work with.
     * @param recordId The position to write to.
     * @param stringValue The String to write
     * @throws RecordStoreException
     */
    public static void writeRecordString(final RecordStore store,
                                         final int recordId,
                                         final String stringValue)
            throws RecordStoreException {
        byte[] data = null;
        if (stringValue != null) {
            // Encodes with the platform default encoding, the same one readRecordString decodes
            // with.
            data = stringValue.getBytes();
        }

        writeRecord(store, recordId, data);
    }

    /*-----------------------------------------------------------------------*/

    /**
     * Converts a Vector of Byte objects into a byte[]
     * @param vector the input array
     * @return the byte equivalent
     */
    private static byte[] toByteArray(final Vector vector) {
        final byte[] result = new byte[vector.size()];
        for (int i = 0; i < result.length; i++) {
            // Every element must be a Byte, or a ClassCastException is thrown.
            result[i] = ((Byte) vector.elementAt(i)).byteValue();
        }
        return result;
    }

    /*-----------------------------------------------------------------------*/

    public AdCacheManager(final AdUtil host) {
        this.host = host;
    }

    /**
     * Handles one downloaded part: menu options are kept until the
     * download finishes, ads are saved or kept in memory.
     */
    public final void receive(final Hashtable header, final String type,
                              final long length, final InputStream data)
            throws IOException {
        // Get the game options in
        if (type.equals("application/vnd.hovr.menu+options")) {
            // Only the last menu options part is kept; onFinish writes it to record 11.
            headers = header;
            // The cast assumes the part's length fits in an int.
            body = new byte[(int) length];
            AdUtil.readFully(data, 0, body);
            return;
        }

        // This is an ad
        if (type.equals("application/vnd.hovr.binary+xhtml")
            || type.startsWith("image")) {
            // Get the record fields
            final String numViews = (String) header.get("Count");
            // Missing headers give null fields, which are passed on to RecordSaver as they are.
            final String id = (String) header.get("TransactionIDs");
            final String placement = (String) header.get("GamePlacement");
            final String expiryDate = (String) header.get("ExpiryDate");

            // Write the entire header
            final ByteBuffer headerBuf = new ByteBuffer(header.size() * 30);
            final DataOutputStream headerStream =
                new DataOutputStream(headerBuf);
            // Layout written to the ad buffer: the AdUtil.header bytes, then key/value pairs as
            // UTF strings, an empty key ending the pairs, the mime type, and the content length as
            // a long. The body follows at headerBuf.size().
            for (int i = 0; i < AdUtil.header.length; i++) {
                headerStream.writeByte(AdUtil.header[i]);
            }

            final Enumeration items = header.keys();
            while (items.hasMoreElements()) {
                final String key = (String) items.nextElement();
                // Hashtable holds no null values, so writeUTF always gets a string here.
                final String val = (String) header.get(key);

                headerStream.writeUTF(key);
                headerStream.writeUTF(val);
            }
            headerStream.writeUTF("");

            // Write the mime type
            headerStream.writeUTF(type);

            // Write the content length
            headerStream.writeLong(length);

            // Merge the header and body stream
            // Make sure buf is long enough
            final byte[] buf =
                new byte[headerBuf.size() + (int) length + 64];
            System.arraycopy(headerBuf.array(), 0, buf, 0, headerBuf.size());
            AdUtil.readFully(data, headerBuf.size(), buf);

            // Push the ad's parameters to fetcher
            ++adCounter;
            // adCounter is not reset between downloads, so the first ad gets 1 and ids keep
            // counting across downloads, wrapping from 127 to -128. cacheIds is null until onStart
            // runs, so receiving an ad before onStart throws NullPointerException.
            cacheIds.addElement(new Byte(adCounter));
            final RecordSaver newAd =
                new RecordSaver("AdCache" + adCounter, host.getSlotId(), id,
                                placement, numViews, expiryDate, type, buf);

            // "mx" and "st" ads are kept in memory
            if ("mx".equals(placement) || "st".equals(placement)) {
                // In-memory ads are not written until runPending runs their savers. Until then,
                // loadAd and selectAdIds read them from pending.
                pending.put("AdCache" + adCounter, newAd);
            } else {
                // Save it.  If fetcher is on-going, we have to join it first
                joinFetcher();
                // At most one saver thread runs at a time. A failure of the previous saver is
                // rethrown by joinFetcher and stops this ad from being saved.
                fetcher = newAd;
                fetcher.start();
            }
        }
    }

    /** Writes the TOC once the download is finished. */
    public final void onFinish() {
        // Waits for the last saver so its error surfaces before the TOC lists its id.
        joinFetcher();

        // Push the TOC values
        RecordStore store = null;
        // Without a prior menu options part, headers is null and the reads below throw
        // NullPointerException, reported by the second catch.
        try {
            // Created if missing. In a new store, writing record 4 first pads records 1 to 3 with
            // empty records. hasCachedAds treats those as missing until writeTocFields fills them.
            store = RecordStore.openRecordStore("AdCacheTOC", true);

            // #4 Ad ids
            writeRecord(store, 4, toByteArray(cacheIds));

            // #5 Entry list, see appendToc
            writeRecordString(store, 5, "");

            // #6 Ad download time
            writeRecordString(store, 6, Long.toString(new Date().getTime()));

            // #7 Interval
            writeRecordString(store, 7, (String) headers.get("Interval"));

            // #8 Concurrency count
            writeRecordString(store, 8, (String) headers.get("ConcurrentAds"));

            // #9 Max reports
            writeRecordString(store, 9, (String) headers.get("MaxReports"));

            // #10
            writeRecordInt(store, 10, 0);

            // #11 Menu options; see readTocStream
            writeRecord(store, 11, body);

            // Save the show mode
            showImmediately =
                AdUtil.parseBoolean((String) headers.get("ShowAdsImmediately"),
                                    true);
        } catch (final RecordStoreException e) {
            // Both failures surface as RuntimeException. showImmediately keeps its previous value,
            // since its assignment comes last.
            throw new RuntimeException("Failed to create record store.\n\n"
                                       + e.toString());
        } catch (final Exception e) {
            throw new RuntimeException("Error encountered caching ads.\n\n"
                                       + e.toString());
        } finally {
            // Runs on success and failure alike, so every download must start with onStart again.
            body = null;
            headers = null;
            cacheIds = null;
            AdUtil.closeStore(store);
        }
    }

    /** Prepares the id list for a new download. */
    public final void onStart() {
        // Must run before receive adds ad ids.
        cacheIds = new Vector();
    }

    /*-----------------------------------------------------------------------*/

    /**
     * Shows the cached ads if they are to be shown immediately;
     * otherwise, or if none can be restored, goes on to the screen.
     */
    public final void attach() {
        // restoreAds is tried only when showImmediately is set, and that stays false until an
        // onFinish succeeds.
        if (!showImmediately || !restoreAds(host, true)) {
            // appendToc drops this entry if the TOC does not exist.
            appendToc('a', "0");
            host.getScreen().show();
        }
    }

    /**
     * Exits on a security error; otherwise reports it and shows the
     * error text.
     */
    public final void handleError(final Exception e) {
        // A SecurityException ends the application without the TOC entry or the error screen.
        if (e instanceof SecurityException) {
            host.exit();
            return;
        }
    
        appendToc('a', "0");
        host.showError(e);
        // Clears the host's items before adding the info text and the exit command.
        host.deleteAll();
        host.setTitle(UiText.labelInfo);
        host.append(UiText.msgPressGotoGame);
        host.addCommand(host.exitCommand);
    }

    /**
     * No cleanup is needed on detach.
     */
    public final void detach() {
    }

    /**
     * If the saver thread (fetcher) is on-going, waits for it first and
     * rethrows its error.
     */
    private void joinFetcher() {
        if (fetcher != null) {
            if (fetcher.isAlive()) {
                try {
                    // An interruption becomes a RuntimeException, and fetcher stays set.
                    fetcher.join();
                } catch (final InterruptedException e) {
                    throw new RuntimeException(e.toString());
                }
            }

            final Throwable error = fetcher.getError();
            if (error != null) {
                // fetcher is not cleared on error, so every later joinFetcher rethrows the same
                // error.
                throw new RuntimeException(error.toString());
            }

            fetcher = null;
        }
    }

    public final void runPending() {
        // run() is called directly, so pending ads are saved one after another on the caller's
        // thread. The entries stay in pending afterwards.
        final Enumeration savers = pending.elements();
        while (savers.hasMoreElements()) {
            ((RecordSaver) savers.nextElement()).run();
        }
    }
}
