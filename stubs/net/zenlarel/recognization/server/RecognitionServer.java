/*
 * Stand-in for the gPen recognition server that HandWritingBoardView talks to with its GNK1
 * socket protocol (the server-address setting, port 2010). The real server is a classifier for
 * thousands of characters; this one listens on 127.0.0.1:2010 and speaks the protocol as the board
 * uses it: "AVAILABLE" to a ready check; to a strokes message, nine characters of its own list
 * chosen by the number of strokes it decodes from the message's points (simplified, traditional
 * or both, as the message's character style says), in the manner of the recognizer stand-in
 * stubs/gpen_api_so.c, or "AAANULLAAA" when it has none; then it reads the confirm message with
 * the index of the candidate chosen. It prints a line for each message.
 *
 *     java -cp target/classes net.zenlarel.recognization.server.RecognitionServer
 */
package net.zenlarel.recognization.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecognitionServer extends Thread {

	public static final int PORT = 2010;
	private static final String SIGNATURE = "GNK1";
	private static final String NULL_STRING = "AAANULLAAA";
	private static final char TRADITIONAL_STYLE = '\ub000', MIXED_STYLE = '\ua800';

	/* Row n holds characters of about n + 1 strokes, simplified and traditional. */
	private static final String[] SIMPLIFIED = {
		"乙一丁七九了刀力乃", "八入几儿又厂卜人十", "子小山千川工土女马", "日月水火木手牛天车",
		"生白石田电龙出目鸟", "好字多年在有百会红", "我你花里走来时还没", "和的河明朋雨鱼国学",
		"是看要很点说语种贵", "家高真都样钱难热读", "第得常球银领维职绿", "最道就谢确属释联集"};
	private static final String[] TRADITIONAL = {
		"乙一丁七九了刀力乃", "八入幾兒又廠卜人十", "子小山千川工土女馬", "日月水火木手牛天車",
		"生白石田電龍出目鳥", "好字多年在有百會紅", "我你花裡走來時還沒", "和的河明朋雨魚國學",
		"是看要很點說語種貴", "家高真都樣錢難熱讀", "第得常球銀領維職綠", "最道就謝確屬釋聯集"};

	/** What it heard, a line for each message: "ready", "strokes 3 ...", "confirm 2 ...". */
	public final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	private final ServerSocket server = new ServerSocket();

	public RecognitionServer() throws IOException {
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", PORT));
		setDaemon(true);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("recognition server stand-in on 127.0.0.1:" + PORT);
		new RecognitionServer().run();
	}

	public void close() throws IOException {
		server.close();
	}

	@Override
	public void run() {
		try {
			while (true) {
				final Socket socket = server.accept();
				Thread connection = new Thread() {
					public void run() {
						serve(socket);
					}
				};
				connection.setDaemon(true);
				connection.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket socket) {
		try {
			socket.setSoTimeout(10000);
			Reader in = new InputStreamReader(socket.getInputStream(), "UTF-8");
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			if (!SIGNATURE.equals(read(in, 4)))
				return;
			int idLength = in.read();
			if (idLength == 1) {	// a ready check: the signature and 1
				hear("ready");
				out.write("AVAILABLE");
				out.flush();
				return;
			}
			// the strokes: user id (or register name), method, character style, stroke count and
			// offsets, point count, points (x, y, interval, press), dpi, width, height
			String user = read(in, idLength);
			in.read();
			char style = (char) in.read();
			read(in, in.read());
			String points = read(in, in.read() * 4);
			read(in, 3);
			int strokes = countStrokes(points);
			String candidates = strokes == 0 ? NULL_STRING : candidates(strokes, style);
			hear("strokes " + strokes + " from " + user + ": " + candidates);
			out.write(candidates);
			out.flush();
			// the confirm: the signature, 6, the chosen index packed in an int (plus one), low half first
			if (SIGNATURE.equals(read(in, 4)) && in.read() == 6) {
				int confirm = in.read() | in.read() << 16;
				confirm--;
				if ((confirm & 0xFF) == 0x62) {
					byte[] gbk = { (byte) (confirm >>> 24), (byte) (confirm >>> 16) };
					hear("confirm " + ((confirm >> 8) & 0xFF) + " " + new String(gbk, 0, gbk[1] == 0 ? 1 : 2, "GBK"));
				} else {
					hear(confirm == 0x63 ? "confirm cancelled" : "confirm " + confirm);
				}
			}
		} catch (IOException e) {
			hear("connection: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/* Points after normalising: a stroke is closed by (0, 1), the whole by (0, 0). */
	private static int countStrokes(String points) {
		int strokes = 0;
		boolean inStroke = false;
		for (int i = 0; i + 1 < points.length(); i += 4) {
			if (points.charAt(i) == 0) {
				if (inStroke)
					strokes++;
				inStroke = false;
				if (points.charAt(i + 1) == 0)
					break;
			} else {
				inStroke = true;
			}
		}
		return inStroke ? strokes + 1 : strokes;
	}

	private static String candidates(int strokes, char style) {
		int row = Math.min(strokes, SIMPLIFIED.length) - 1;
		String s = SIMPLIFIED[row], t = TRADITIONAL[row];
		if (style == TRADITIONAL_STYLE)
			return t;
		if (style != MIXED_STYLE)
			return s;
		StringBuilder both = new StringBuilder();
		for (int i = 0; both.length() < s.length(); i++) {
			both.append(s.charAt(i));
			if (both.length() < s.length() && t.charAt(i) != s.charAt(i))
				both.append(t.charAt(i));
		}
		return both.toString();
	}

	private static String read(Reader in, int count) throws IOException {
		StringBuilder text = new StringBuilder();
		while (text.length() < count) {
			int c = in.read();
			if (c == -1)
				throw new IOException("message cut short");
			text.append((char) c);
		}
		return text.toString();
	}

	private void hear(String line) {
		heard.add(line);
		System.out.println(line);
	}
}
