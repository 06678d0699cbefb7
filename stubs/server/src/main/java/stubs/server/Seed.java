// Stand-in for the shop's backend (stubs/server): reads the seed data files that stand in for the
// backend's database, and turns values into JSON text.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Seed data lives on the class path under {@code stubserver/}; each area loads its own file.
 * JSON objects come back as maps, arrays as lists, integers as Integer, decimals as Double.
 */
public final class Seed {

	static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private Seed() {
	}

	/** The JSON object of {@code stubserver/<name>}. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> map(String name) {
		try {
			return MAPPER.readValue(bytes(name), Map.class);
		} catch (IOException e) {
			throw new UncheckedIOException("bad seed file stubserver/" + name, e);
		}
	}

	/** The bytes of {@code stubserver/<name>}, or null when there is no such file. */
	public static byte[] bytesOrNull(String name) {
		InputStream in = Seed.class.getClassLoader().getResourceAsStream("stubserver/" + name);
		if (in == null) {
			return null;
		}
		try {
			return readAll(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The bytes of {@code stubserver/<name>}; the file must exist. */
	public static byte[] bytes(String name) {
		byte[] b = bytesOrNull(name);
		if (b == null) {
			throw new IllegalStateException("missing seed file stubserver/" + name);
		}
		return b;
	}

	/** A value written as JSON text. */
	public static String json(Object value) {
		try {
			return MAPPER.writeValueAsString(value);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
