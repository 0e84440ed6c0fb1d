import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

interface DownloadListener{
	
	  abstract void onStart();
	  
	  /**
	   * Receives a resource with its headers, type, expected length and stream.
	   */
	  abstract void receive(Hashtable headers, String type, long expectedLength, InputStream stream)
	  	throws IOException;

	  abstract void onFinish();
}
