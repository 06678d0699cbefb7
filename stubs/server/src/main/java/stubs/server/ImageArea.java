// Stand-in for the backend's image store under IMAGE_ADDRESS: GET /img and anything below it
// answers a small solid-colour PNG (the colour follows the path, so different images look different).
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/** Path: GET /img/... */
public class ImageArea implements Area {

	/** Size of the placeholder: the 12:5 shape of the home page's pictures. */
	static final int WIDTH = 120;
	static final int HEIGHT = 50;

	@Override
	public void register(StubServer server) {
		server.raw("/img", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				StubServer.send(ex, 200, "image/png", placeholder(ex.getRequestURI().getPath()));
			}
		});
	}

	/** A WIDTH x HEIGHT PNG in one light colour taken from the path. */
	public static byte[] placeholder(String path) throws IOException {
		int h = path.hashCode();
		return png(WIDTH, HEIGHT, 128 + (h & 0x7f), 128 + ((h >> 8) & 0x7f), 128 + ((h >> 16) & 0x7f));
	}

	static byte[] png(int width, int height, int r, int g, int b) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < height; y++) {
			z.write(0); // filter: none
			for (int x = 0; x < width; x++) {
				z.write(r);
				z.write(g);
				z.write(b);
			}
		}
		z.close();

		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(width);
		d.writeInt(height);
		d.writeByte(8); // bits per sample
		d.writeByte(2); // truecolour RGB
		d.writeByte(0); // deflate
		d.writeByte(0); // adaptive filtering
		d.writeByte(0); // no interlace

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(out);
		o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(o, "IHDR", ihdr.toByteArray());
		chunk(o, "IDAT", raw.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt(data.length);
		o.write(t);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}
}
