/*
 * Splits a multipart/form-data body into parts keyed by name, using the boundary taken from the
 * Content-Type value. parse walks from one delimiter to the next. It splits each part's headers
 * from its bytes at a blank line, which may end in CRLF or a bare LF, and it drops the line end
 * before the next delimiter. Unnamed parts are skipped, and a later part with the same name
 * replaces an earlier one. Without a boundary the map is empty.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads a multipart/form-data body (the app's uploads: a file part plus text fields) into its
 * parts by name.
 */
public final class Multipart {
	/** One part: its name, file name and type if given, and its bytes. */
	public static final class Part {
		public String name, fileName, contentType;
		public byte[] data;

		public String text() {
			return new String(data, StandardCharsets.UTF_8);
		}

		/** A file part: has a file name, or a type other than text. */
		public boolean isFile() {
			return fileName != null || (contentType != null && !contentType.toLowerCase(Locale.ROOT).startsWith("text/"));
		}
	}

	private Multipart() {
	}

	static String boundary(String contentType) {
		for (String piece : contentType.split(";")) {
			String t = piece.trim();
			if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				String b = t.substring(9);
				if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		return null;
	}

	static Map<String, Part> parse(byte[] body, String contentType) {
		Map<String, Part> parts = new LinkedHashMap<String, Part>();
		String boundary = boundary(contentType);
		if (boundary == null) {
			return parts;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			// skip the line end after the delimiter
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
				start += 2;
			} else if (start < body.length && body[start] == '\n') {
				start += 1;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int sep = 4;
			if (headerEnd < 0 || headerEnd > next) {
				headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
				sep = 2;
			}
			if (headerEnd >= 0 && headerEnd < next) {
				Part part = new Part();
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				for (String line : headers.split("\r?\n")) {
					String lower = line.toLowerCase(Locale.ROOT);
					if (lower.startsWith("content-disposition:")) {
						part.name = attribute(line, "name");
						part.fileName = attribute(line, "filename");
					} else if (lower.startsWith("content-type:")) {
						part.contentType = line.substring(13).trim();
					}
				}
				int dataStart = headerEnd + sep;
				int dataEnd = next;
				// the line end before the next delimiter belongs to the delimiter
				if (dataEnd - 2 >= dataStart && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
					dataEnd -= 2;
				} else if (dataEnd - 1 >= dataStart && body[dataEnd - 1] == '\n') {
					dataEnd -= 1;
				}
				part.data = new byte[dataEnd - dataStart];
				System.arraycopy(body, dataStart, part.data, 0, part.data.length);
				if (part.name != null) {
					parts.put(part.name, part);
				}
			}
			pos = next;
		}
		return parts;
	}

	private static String attribute(String line, String name) {
		for (String piece : line.split(";")) {
			String t = piece.trim();
			int eq = t.indexOf('=');
			if (eq > 0 && t.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String v = t.substring(eq + 1).trim();
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
