/*
 * Reads a multipart request body (form-data or related) for the replacement servers: each part's
 * name, file name, type and bytes. Not a general MIME parser.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Multipart {

	public String name;
	public String fileName;
	public String contentType;
	public byte[] data;

	public String text() {
		return new String(data, StandardCharsets.UTF_8);
	}

	/** The parts in their order; none when the type names no boundary. */
	public static List<Multipart> parse(String contentType, byte[] body) {
		List<Multipart> parts = new ArrayList<>();
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
		if (!boundary.find()) {
			return parts;
		}
		byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int from = start + delimiter.length;
			if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') {
				break;
			}
			from += 2; // CRLF after the delimiter
			int end = indexOf(body, delimiter, from);
			if (end < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
			if (headersEnd < 0 || headersEnd > end) {
				break;
			}
			Multipart part = new Multipart();
			for (String header : new String(body, from, headersEnd - from, StandardCharsets.UTF_8).split("\r\n")) {
				String lower = header.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					part.name = value(header, "name");
					part.fileName = value(header, "filename");
				} else if (lower.startsWith("content-type:")) {
					part.contentType = header.substring(header.indexOf(':') + 1).trim();
				}
			}
			part.data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, end - 2));
			parts.add(part);
			start = end;
		}
		return parts;
	}

	private static String value(String header, String key) {
		Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(header);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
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
