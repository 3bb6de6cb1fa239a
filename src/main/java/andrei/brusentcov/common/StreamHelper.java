package andrei.brusentcov.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a stream to its end as UTF-8 text, keeping its line ends.
 */
public class StreamHelper {
	public static String ReadAllFile(InputStream input) throws Exception {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int count; (count = input.read(buffer)) != -1; ) {
			result.write(buffer, 0, count);
		}
		// Bytes are decoded only after all are read, so a multi-byte character split across two
		// buffers stays whole.
		return result.toString("UTF-8");
	}
}
