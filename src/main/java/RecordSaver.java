import javax.microedition.rms.RecordStore;

final class RecordSaver extends Thread {
  private String storeName, url;
  String value1, value2, value3, value4, value5;
  byte[] data;
  private Exception error;

  public RecordSaver(String storeName, String url, String value1, String value2, String value3,
                     String value4, String value5, byte[] data) {
    this.storeName = storeName;
    this.url = url;
    this.value1 = value1;
    this.value2 = value2;
    this.value3 = value3;
    this.value4 = value4;
    this.value5 = value5;
    this.data = data;
  }

  public final void run() {
    if ("0".equals(value3)) {
      return;
    }
    RecordStore recordStore = null;
    try {
      recordStore = RecordStore.openRecordStore(storeName, true);
      Thread.yield();
      AdCacheManager.writeRecordString(recordStore, 1, url);
      AdCacheManager.writeRecordString(recordStore, 2, value1);
      AdCacheManager.writeRecordString(recordStore, 3, value2);
      AdCacheManager.writeRecordString(recordStore, 4, value3);
      AdCacheManager.writeRecordString(recordStore, 5, value4);
      AdCacheManager.writeRecordString(recordStore, 6, value5);
      Thread.yield();
      AdCacheManager.writeRecord(recordStore, 7, data);
      data = null;
    }
    catch (Exception ex1) {
      error = ex1;
    }
    finally {
      AdUtil.closeStore(recordStore);
    }
  }

  public final Exception getError() {
    return error;
  }


}
