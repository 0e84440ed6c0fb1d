/*
 * Writes one ad slot to a record store on its own thread: six string fields go to records 1 to 6
 * and the byte data to record 7. Any exception is kept for getError instead of being thrown, so
 * the caller checks it after the thread ends.
 */
import javax.microedition.rms.RecordStore;

final class RecordSaver extends Thread {
  private String storeName, slotId;
  String transactionIds, placement, viewsLeft, expiryDate, contentType;
  byte[] data;
  private Exception error;

  public RecordSaver(String storeName, String slotId, String transactionIds, String placement, String viewsLeft,
                     String expiryDate, String contentType, byte[] data) {
    this.storeName = storeName;
    this.slotId = slotId;
    this.transactionIds = transactionIds;
    this.placement = placement;
    this.viewsLeft = viewsLeft;
    this.expiryDate = expiryDate;
    this.contentType = contentType;
    this.data = data;
  }

  public final void run() {
    // A viewsLeft of "0" skips the write entirely, leaving the store as it was.
    if ("0".equals(viewsLeft)) {
      return;
    }
    RecordStore recordStore = null;
    try {
      // The true flag creates the store when it does not yet exist.
      recordStore = RecordStore.openRecordStore(storeName, true);
      Thread.yield();
      AdCacheManager.writeRecordString(recordStore, 1, slotId);
      AdCacheManager.writeRecordString(recordStore, 2, transactionIds);
      AdCacheManager.writeRecordString(recordStore, 3, placement);
      AdCacheManager.writeRecordString(recordStore, 4, viewsLeft);
      AdCacheManager.writeRecordString(recordStore, 5, expiryDate);
      AdCacheManager.writeRecordString(recordStore, 6, contentType);
      Thread.yield();
      AdCacheManager.writeRecord(recordStore, 7, data);
      // Dropping the reference after a successful write frees the byte array while this object is
      // still held.
      data = null;
    }
    catch (Exception ex1) {
      error = ex1;
    }
    finally {
      // Runs whether or not the writes succeeded.
      AdUtil.closeStore(recordStore);
    }
  }

  public final Exception getError() {
    return error;
  }


}
