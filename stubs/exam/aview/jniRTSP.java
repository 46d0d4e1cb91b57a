/*
 * STAND-IN for the maker's native library exam.aview.jniRTSP and the cameras, recorders, DDVRLS address
 * service and P2P cloud behind it. Plain Java, thread-safe (all state under this object's lock), no
 * Context, never touches TiveConstant or TiveBranding (they call it in their class init).
 * i = session index; b/t/m/md = brand, model type, model, media ids (R.array device_*).
 * Cameras on this machine announce themselves (announceCamera; CameraServer does): the discovery lists
 * those that answer, and the DDVRLS service gives the address of the one announced with a login's id and
 * password. CheckConnect/Init/InitPB/InitRecorder succeed only when url:port (DDVRLS: that address) is on
 * this machine and accepts a TCP connect, and (with GetDeviceMac) refuse a login that does not match a camera
 * announced at url:port; no other host is contacted. A session hands out a JPEG in the
 * colour of its index, with the index (and small the channel) drawn, 10 times a second; PCM16 8 kHz
 * silence while live audio is on; and SetRecord writes:
 *   "TIVEREC1", int width, int height, then chunks: byte kind ('V' JPEG, 'A' 200 ms of PCM16 LE 8 kHz
 *   mono), int ms since the start, int length, the bytes (ints big-endian); a V and an A every 200 ms.
 * AVIOpen..AVIClose play such a file back. The cloud's users and devices live in memory.
 * Test hooks: registerCloudDevice, announceCamera/withdrawCamera, frameColor, frameJpeg, reset.
 */
package exam.aview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.*;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

public class jniRTSP
{
	private static final jniRTSP sInstance = new jniRTSP();

	public static jniRTSP getInstance() { return sInstance; }

	private static final int ERR_EMPTY = 1, ERR_UNKNOWN_USER = 2, ERR_WRONG_PASSWORD = 3, ERR_DUPLICATE = 4,
			ERR_UNKNOWN_DEVICE = 5, ERR_NOT_REGISTERED = 6, ERR_OFFLINE = 7, ERR_DEVICE_PASSWORD = 8, ERR_INVALID = 9;

	private static final int FPS = 10, CHUNK_MS = 200;
	private static final int[] RES_W = { 1920, 1280, 720, 640, 320 }, RES_H = { 1080, 720, 480, 480, 240 }; // remote_setup_stream_resolution_list
	private static final int[] PALETTE = { 0xC62828, 0x2E7D32, 0x1565C0, 0xEF6C00, 0x6A1B9A, 0x00838F, 0x9E9D24, 0x5D4037 };

	static {
		if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
	}

	/** One open connection: device (Init, InitPB), recorder (InitRecorder) or P2P (P2PInit, cloudId set). */
	private static final class Session {
		final int idx, modelType, model;
		final String firmware = "1.0.0"; // what the device reports of itself
		int channel, channelMask, port, recStatus, pbState, pbSpeed = 1; // recStatus 0 none, 1 recording, 2 stopped; pbState 0 stopped, 1 playing, 2 paused
		String host, cloudId;
		boolean liveAudio, pbStep; // pbStep: a step's picture not handed out yet
		volatile boolean lost; // the device stopped answering; stays lost
		long lastVideo, lastAudio, lastProbe, lastPb, pbPos, pbUpdated; // playback position, when last moved on
		byte[] jpeg;
		int[] jpegKey; // {width, height, channel} jpeg was drawn for
		Recording rec;

		Session(int idx, int modelType, int model, int channel) {
			this.idx = idx; this.modelType = modelType; this.model = model; this.channel = channel;
			lastProbe = pbUpdated = now();
			pbPos = pbUpdated - 3600 * 1000L; // the device has recorded everything; playback starts an hour ago
		}
	}

	private static final class Recording extends Thread {
		final File file;
		final byte[] jpeg;
		final int width, height;
		volatile boolean stop, failed;
		volatile long bytes;

		Recording(File file, byte[] jpeg, int width, int height) {
			this.file = file; this.jpeg = jpeg; this.width = width; this.height = height;
			setDaemon(true);
		}

		@Override
		public void run() {
			byte[] silence = new byte[16 * CHUNK_MS];
			long start = now();
			try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
				out.writeBytes("TIVEREC1");
				out.writeInt(width);
				out.writeInt(height);
				for (long n = 1; !stop; n++) {
					int t = (int) (now() - start);
					for (int k = 0; k < 2; k++) {
						byte[] d = k == 0 ? jpeg : silence;
						out.writeByte(k == 0 ? 'V' : 'A');
						out.writeInt(t);
						out.writeInt(d.length);
						out.write(d);
					}
					out.flush();
					bytes = out.size();
					while (!stop && now() < start + n * CHUNK_MS)
						Thread.sleep(20);
				}
			} catch (IOException e) {
				failed = true; // the storage took no more
			} catch (InterruptedException e) {
				// stopped
			}
		}
	}

	/** A recorded file opened for playback: chunks {kind, ms, offset, length}; cursor per kind. */
	private static final class Playback {
		final List<int[]> chunks = new ArrayList<>();
		byte[] data;
		int video = -1, audio = -1, position;
		boolean reverse;

		/** Index of the next chunk of kind from 'from' on (step +1/-1), or -1. */
		int find(int kind, int from, int step) {
			for (int n = from; n >= 0 && n < chunks.size(); n += step)
				if (chunks.get(n)[0] == kind)
					return n;
			return -1;
		}

		byte[] take(int n, AVIStrmInfo info) {
			int[] c = chunks.get(n);
			info.bPBEnd = 0;
			info.av_count++;
			return Arrays.copyOfRange(data, c[2], c[2] + c[3]);
		}
	}

	/** Remote-setup values of one index: per row, the current index into the row's list. */
	private static final class Setup {
		final int[] appear = { 0, 5, 5, 5, 5, 5 };
		final int[] audio = { 1, 0, 0, 0, 5, 5, 0, 1 };
		final Map<Integer, int[]> streams = new HashMap<>();

		/** codec, profile, resolution, bitrate control, bitrate, quality, fps, GOP structure, GOP size */
		int[] stream(int num) {
			return streams.computeIfAbsent(num, n -> new int[] { 0, 1, n == 0 ? 3 : 4, 0, 5, 5, n == 0 ? 6 : 3, 0, 5 });
		}
	}

	private static final class CloudDevice {
		String password, name;
		boolean online;
		int type = 1, audio = 1, resolution = 4;
	}

	private static final class Registration {
		String name, storedPw;
	}

	private final Map<Integer, Session> mSessions = new HashMap<>();
	private final Set<Integer> mClosed = new HashSet<>();
	private final Map<Integer, Setup> mSetups = new HashMap<>();
	private final Map<Integer, Playback> mPlaybacks = new HashMap<>();
	private final Map<String, String> mUsers = new HashMap<>();
	private final Map<String, LinkedHashMap<String, Registration>> mUserDevices = new HashMap<>();
	private final Map<String, CloudDevice> mCloudDevices = new HashMap<>();
	private final Map<String, String> mNotifications = new HashMap<>(); // MAC -> push registration id
	private final Map<String, String[]> mCameras = new LinkedHashMap<>(); // "host:port" -> {host, port, id, pw}, as announced

	// ---- test hooks

	/** Makes a device known to the cloud (or changes its real password and online flag). */
	public static void registerCloudDevice(String id, String password, boolean online) {
		synchronized (sInstance) {
			CloudDevice d = sInstance.mCloudDevices.get(id);
			if (d == null) {
				sInstance.mCloudDevices.put(id, d = new CloudDevice());
				d.name = id;
			}
			d.password = password;
			d.online = online;
		}
	}

	/** A camera at host:port with this login is on the network (announced last: DDVRLS answers it for the login). */
	public static void announceCamera(String host, int port, String id, String pw) {
		synchronized (sInstance) {
			withdrawCamera(host, port);
			sInstance.mCameras.put(host + ":" + port, new String[] { host, Integer.toString(port), id, pw });
		}
	}

	public static void withdrawCamera(String host, int port) {
		synchronized (sInstance) {
			sInstance.mCameras.remove(host + ":" + port);
		}
	}

	/** Colour (0xRRGGBB) of the pictures of the session with this index. */
	public static int frameColor(int idx) { return PALETTE[Math.abs(idx) % PALETTE.length]; }

	/** Closes all sessions and forgets recordings, settings, cloud users/devices (running cameras stay announced). */
	public static void reset() {
		synchronized (sInstance) {
			for (Session s : sInstance.mSessions.values())
				sInstance.stopRecording(s);
			for (Map<?, ?> m : new Map<?, ?>[] { sInstance.mSessions, sInstance.mSetups, sInstance.mPlaybacks, sInstance.mUsers,
					sInstance.mUserDevices, sInstance.mCloudDevices, sInstance.mNotifications })
				m.clear();
			sInstance.mClosed.clear();
		}
	}

	/** The test picture: a JPEG in frameColor(number) with number (large) and sub (small) drawn in white. */
	public static byte[] frameJpeg(int width, int height, int number, int sub) {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(frameColor(number)));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		drawNumber(g, Math.abs(number), width / 2, height / 3, height / 3);
		drawNumber(g, Math.abs(sub), width / 2, height * 3 / 4, height / 9);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static final int[] SEGMENTS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F }; // bits a..g

	private static void drawNumber(Graphics2D g, int number, int centerX, int top, int h) {
		String digits = Integer.toString(number);
		int w = h / 2, t = Math.max(2, h / 8), x = centerX - (digits.length() * (w + 2 * t) - 2 * t) / 2;
		int[][] seg = { { 0, 0, w, t }, { w - t, 0, t, h / 2 }, { w - t, h / 2, t, h / 2 }, { 0, h - t, w, t },
				{ 0, h / 2, t, h / 2 }, { 0, 0, t, h / 2 }, { 0, h / 2 - t / 2, w, t } };
		for (char c : digits.toCharArray()) {
			for (int k = 0; k < 7; k++)
				if ((SEGMENTS[c - '0'] >> k & 1) != 0) g.fillRect(x + seg[k][0], top + seg[k][1], seg[k][2], seg[k][3]);
			x += w + 2 * t;
		}
	}

	// ---- helpers

	/** Wall clock; not System.currentTimeMillis, which Robolectric fakes where it instruments this class. */
	private static long now() { return Instant.now().toEpochMilli(); }

	private static LocalDateTime local(long ms) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()); }

	private static long millis(LocalDateTime t) { return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(); }

	private static boolean empty(String s) { return s == null || s.length() == 0; }

	private static int fail(JNIErrorInfo err, int code) {
		if (err != null) {
			err.mErrorType = 1;
			err.mErrorCode = code;
		}
		return 0;
	}

	private static int ok(JNIErrorInfo err) {
		if (err != null) err.mErrorType = err.mErrorCode = 0;
		return 1;
	}

	private static boolean contains(int[] list, int v) {
		for (int x : list)
			if (x == v) return true;
		return false;
	}

	private static int[] range(int from, int to) {
		int[] r = new int[to - from + 1];
		for (int k = 0; k < r.length; k++)
			r[k] = from + k;
		return r;
	}

	private static final int[] TEN = range(0, 10);

	/** Copies v into 'into' when every v[k] is in lists[k]: 1 saved, else 0. */
	private static int save(int[] into, int[] v, int[]... lists) {
		for (int k = 0; k < v.length; k++)
			if (!contains(lists[k], v[k])) return 0;
		System.arraycopy(v, 0, into, 0, v.length);
		return 1;
	}

	/** An address of this machine (literal IP or "localhost"; no name lookups), else null. */
	private static InetAddress localAddress(String host) {
		if (empty(host) || !(host.equals("localhost") || host.matches("[0-9.]+|[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*"))) return null;
		try {
			InetAddress a = InetAddress.getByName(host);
			return a.isLoopbackAddress() || a.isAnyLocalAddress() || NetworkInterface.getByInetAddress(a) != null ? a : null;
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean answers(String host, int port) {
		InetAddress a = localAddress(host);
		if (a == null || port <= 0 || port > 65535) return false;
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(a, port), 300);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static int port(String port) {
		try {
			return Integer.parseInt(port.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String cameraName(int port) { return "Camera " + port; }

	/** {host, port} to contact: url:port (null if announced there with another login), or for DDVRLS the camera last announced with id/pw (null if none). */
	private synchronized String[] resolve(String url, String port, String id, String pw, int bDDVRLS) {
		String[] at = mCameras.get(url + ":" + port(port));
		if (bDDVRLS != 1) return at == null || Objects.equals(at[2], id) && Objects.equals(at[3], pw) ? new String[] { url, port } : null;
		String[] found = null;
		for (String[] c : mCameras.values())
			if (Objects.equals(c[2], id) && Objects.equals(c[3], pw)) found = c;
		return found;
	}

	private int open(String url, String port, String id, String pw, int i, int t, int m, int ch, int bDDVRLS) {
		String[] address = resolve(url, port, id, pw, bDDVRLS);
		if (address == null || !answers(address[0], port(address[1]))) return 0;
		synchronized (this) {
			Session s = newSession(i, t, m, ch);
			s.host = address[0];
			s.port = port(address[1]);
		}
		return 1;
	}

	private synchronized Session newSession(int i, int t, int m, int ch) {
		close(i);
		Session s = new Session(i, t, m, ch);
		mSessions.put(i, s);
		mClosed.remove(i);
		return s;
	}

	private synchronized int close(int i) {
		Session s = mSessions.remove(i);
		if (s == null) return 0;
		stopRecording(s);
		mClosed.add(i);
		return 1;
	}

	private synchronized int has(int i) { return mSessions.containsKey(i) ? 1 : 0; }

	private int feature(int i, boolean supported) { return supported ? has(i) : 0; }

	private synchronized Setup setup(int i) { return mSetups.computeIfAbsent(i, k -> new Setup()); }

	private void stopRecording(Session s) {
		if (s.rec == null || s.recStatus != 1)
			return;
		s.rec.stop = true;
		s.rec.interrupt();
		try {
			s.rec.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		s.recStatus = 2;
	}

	private CloudDevice cloud(Session s) { return s.cloudId == null ? null : mCloudDevices.get(s.cloudId); }

	/** {width, height} of the session's pictures: 320x240; P2P: the device's resolution. */
	private synchronized int[] size(Session s) {
		CloudDevice d = cloud(s);
		return d == null ? new int[] { 320, 240 } : new int[] { RES_W[d.resolution], RES_H[d.resolution] };
	}

	/** The session's picture, redrawn when its size or channel changed. */
	private synchronized byte[] frame(Session s) {
		int[] wh = size(s), key = { wh[0], wh[1], s.channel };
		if (!Arrays.equals(key, s.jpegKey)) {
			s.jpeg = frameJpeg(wh[0], wh[1], s.idx, s.channel);
			s.jpegKey = key;
		}
		return s.jpeg;
	}

	// ---- brand: this package is index 9 (P2P on), all features on

	public int GetDistBrandIndex() { return 9; }
	public int GetBrandEnableNotification() { return 1; }
	public int GetBrandEnableP2PService() { return 1; }
	public int GetBrandEnableRecorder() { return 1; }
	public int GetBrandEnableLocal() { return 1; }
	public int GetBrandEnableRemote() { return 1; }
	public int GetBrandEnableSetup() { return 1; }
	public int GetBrandEnableRemoteClip() { return 1; }
	public int GetBrandEnableRemoteSnap() { return 1; }
	public int GetBrandEnableGF() { return 1; }
	public int GetBrandEnableRW() { return 1; }
	public int GetBrandEnableRPLAY() { return 1; }
	public int GetBrandEnableRSTEP() { return 1; }
	public int GetBrandEnablePAUSE() { return 1; }
	public int GetBrandEnableSTEP() { return 1; }
	public int GetBrandEnablePLAY() { return 1; }
	public int GetBrandEnableFF() { return 1; }
	public int GetBrandEnableGL() { return 1; }
	public int GetBrandEnableCalendar() { return 1; }
	public int GetBrandEnableEvent() { return 1; }
	public int GetBrandEnableTime() { return 1; }

	// ---- catalogue
	// brand 0 = generic (any camera by URL), 11 = this package's own brand (listed first); model type
	// 1 network camera, 2/3 video server (1/4 ch), 4 NVR, 5 DVR.

	public int[] GetBrandList() { return new int[] { 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15, 16 }; }
	public int[] GetRecorderBrandList() { return new int[] { 11, 1, 3, 4, 5, 6, 7, 9, 10, 12, 13, 14 }; }
	public int[] GetModelTypeList(int b) { return b == 0 ? new int[] { 1 } : range(1, 5); }
	public int[] GetRecorderModelTypeList(int b) { return range(4, 5); }

	public int[] GetModelList(int b, int t) {
		if (b == 0 || t < 1 || t > 5) return new int[] { 0 };
		return new int[][] { { 1, 2, 3 }, { 1, 7 }, { 1, 8 }, { 9, 12, 13, 14 }, { 4, 5, 6 } }[t - 1];
	}

	public int[] GetRecorderModelList(int b, int t) { return t == 4 ? range(9, 11) : t == 5 ? range(4, 6) : new int[] { 0 }; }

	public int[] GetMediaList(int b, int t, int m) {
		return b == 0 ? range(3, 5) : t == 1 ? new int[] { 2, 1, 4, 5 } : t <= 3 ? new int[] { 2, 1 } : new int[] { 2 };
	}

	public int[] GetRecorderMediaList(int b, int t, int m) { return new int[] { 2 }; }
	public int[] GetRecorderAddressList(int b, int t, int m, int md) { return range(1, 3); }
	public int[] GetRecorderChannelList(int b, int t, int m, int md) { return t == 4 ? new int[] { 4, 8, 16, 32 } : t == 5 ? new int[] { 4, 8, 16 } : new int[] { 1, 4 }; }
	public int[] GetRecorderStreamList(int b, int t, int m, int md) { return range(1, 2); }

	/** [0] discovery, [1] channel, [2] video/image path: 1 = the form offers it. */
	public int[] GetOptionList(int b, int t, int m, int md) {
		return new int[] { b != 0 && t == 1 ? 1 : 0, t >= 3 ? 1 : 0, b == 0 || md == 3 || md == 4 ? 1 : 0 };
	}

	public int GetEnableFuncSetup(int i, int b, int t, int m, int md, int bRecorder) { return b != 0 ? 1 : 0; }

	public int GetEnableFuncReplay(String url, String port, String id, String pw, int i, int b, int t, int m, int md) {
		return b != 0 && (t == 1 || t >= 4) ? 1 : 0;
	}

	// ---- device sessions

	public int CheckConnect(String url, String port, String id, String pw, int bDDVRLS) {
		String[] address = resolve(url, port, id, pw, bDDVRLS);
		return address != null && answers(address[0], port(address[1])) ? 1 : 0;
	}

	public int Init(String url, String port, String id, String pw, int i, int b, int t, int m, int md, String subURI, int channel,
			int groupView, int bDDVRLS, int bP2P) {
		return open(url, port, id, pw, i, t, m, channel, bDDVRLS);
	}

	public synchronized int Stop(int i, int b, int t, int m, int md) {
		Session s = mSessions.get(i);
		if (s == null) return 0;
		stopRecording(s);
		s.liveAudio = false;
		return 1;
	}

	public int Destroy(int i, int b, int t, int m, int md) { return close(i); }

	/** 8 data ready; 11 the device stopped answering (probed every 2 s) or went offline; 0 closed; 10 never opened. */
	public int CheckStatus(int i, int b, int t, int m, int md) {
		Session s;
		synchronized (this) {
			s = mSessions.get(i);
			if (s == null) return mClosed.contains(i) ? 0 : 10;
			CloudDevice d = cloud(s);
			if (d != null && !d.online) s.lost = true;
			if (s.lost || s.host == null || now() - s.lastProbe < 2000) return s.lost ? 11 : 8;
			s.lastProbe = now();
		}
		if (!answers(s.host, s.port)) s.lost = true; // the probe runs without the lock
		return s.lost ? 11 : 8;
	}

	/** type 2: the next JPEG (10 a second, else null); type 3: PCM16 8 kHz silence since the last call (live audio on). */
	public synchronized byte[] GetStrm(int i, int b, int t, int m, int md, int type) {
		Session s = mSessions.get(i);
		long now = now();
		if (s == null || s.lost) return null;
		if (type == 2 && now - s.lastVideo >= 1000 / FPS) {
			s.lastVideo = now;
			int next = s.channelMask & -1 << s.channel % 32; // recorder: the mask's channels in turn
			if (s.channelMask != 0) s.channel = Integer.numberOfTrailingZeros(next != 0 ? next : s.channelMask) + 1;
			return frame(s).clone();
		}
		if (type == 3 && s.liveAudio && now - s.lastAudio >= 20) {
			long ms = Math.min(now - s.lastAudio, 500);
			s.lastAudio = now;
			return new byte[(int) ms * 16];
		}
		return null;
	}

	private static boolean ptz(int b, int t) { return b != 0 && (t == 1 || t >= 4); }

	public int GetEnableAudio(int i, int b, int t, int m, int md) { return feature(i, md != 1); }
	public int GetEnableMic(int i, int b, int t, int m, int md) { return feature(i, md != 1); }
	public int GetEnableAdvancedMenu(int i, int b, int t, int m, int md) { return feature(i, b != 0); }
	public int GetEnableManualTrigger(int i, int b, int t, int m, int md) { return feature(i, b != 0 && t <= 3); }
	public int GetEnablePreset(int i, int b, int t, int m, int md) { return feature(i, ptz(b, t)); }
	public int GetEnableAScan(int i, int b, int t, int m, int md) { return feature(i, ptz(b, t)); }
	public int GetEnableTour(int i, int b, int t, int m, int md) { return feature(i, ptz(b, t)); }
	public int GetEnablePattern(int i, int b, int t, int m, int md) { return feature(i, ptz(b, t)); }
	public int GetEnablePTZPanTilt(int i, int b, int t, int m, int md) { return feature(i, ptz(b, t)); }
	public int GetEnablePTZZoom(int i, int b, int t, int m, int md) { return feature(i, ptz(b, t)); }
	public int GetEnableSmartFocus(int i, int b, int t, int m, int md) { return feature(i, b != 0 && t == 1); }
	public int GetEnableLight(int i, int b, int t, int m, int md) { return feature(i, b != 0 && t == 1); }

	/** The device's own name: a P2P device's cloud name, else "Camera <port>" (with the channel). */
	public synchronized byte[] GetDeviceName(int i, int b, int t, int m, int md) {
		Session s = mSessions.get(i);
		if (s == null) return null;
		String name = s.cloudId != null ? cloud(s).name : cameraName(s.port) + (s.channel > 0 ? " CH" + s.channel : "");
		return name.getBytes(StandardCharsets.UTF_8);
	}

	public synchronized int GetVideoBps(int i, int b, int t, int m, int md) {
		Session s = mSessions.get(i);
		return s == null ? 0 : frame(s).length * 8 * FPS;
	}

	public synchronized int GetAudioBps(int i, int b, int t, int m, int md) {
		Session s = mSessions.get(i);
		return s != null && s.liveAudio ? 8000 * 16 : 0;
	}

	public synchronized int GetVideoWidth(int i, int b, int t, int m, int md) {
		Session s = mSessions.get(i);
		return s == null ? 0 : size(s)[0];
	}

	public synchronized int GetVideoHeight(int i, int b, int t, int m, int md) {
		Session s = mSessions.get(i);
		return s == null ? 0 : size(s)[1];
	}

	/** start 1: record into path (TIVEREC1); start 0: stop the recording (path not used). 1 = done. */
	public synchronized int SetRecord(int i, int b, int t, int m, int md, int start, String path) {
		Session s = mSessions.get(i);
		if (s == null || (start == 0) != (s.recStatus == 1)) return 0;
		if (start == 0) {
			stopRecording(s);
			return 1;
		}
		if (empty(path)) return 0;
		File f = new File(path);
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		int[] wh = size(s);
		s.rec = new Recording(f, frame(s), wh[0], wh[1]);
		s.recStatus = 1;
		s.rec.start();
		return 1;
	}

	/** 0 none, 1 recording, 2 stopped, 4 storage full (write failed). */
	public synchronized int GetRecordStatus(int i, int b, int t, int m, int md) {
		Session s = mSessions.get(i);
		return s == null ? 0 : s.rec != null && s.rec.failed ? 4 : s.recStatus;
	}

	/** KB written by the current (or last) recording. */
	public synchronized int GetRecordSize(int i, int b, int t, int m, int md) {
		Session s = mSessions.get(i);
		return s == null || s.rec == null ? 0 : (int) (s.rec.bytes / 1024);
	}

	public synchronized int SetLiveAudio(int i, int b, int t, int m, int md, int on) {
		Session s = mSessions.get(i);
		if (s == null) return 0;
		if (on == 1 && !s.liveAudio) s.lastAudio = now();
		s.liveAudio = on == 1;
		return 1;
	}

	// Accepted while a session is open; the picture does not change.
	public int SendMicPCM(int i, int b, int t, int m, int md, byte[] pcm) { return pcm != null ? has(i) : 0; }

	/** mode 0 stop pan/tilt, 1.. move, 9 stop zoom, 10/11 zoom, 18 preset, 19 auto scan, 20 tour, 21 pattern (id 1..256). */
	public int SetControlPTZ(int i, int b, int t, int m, int md, int mode, int arg, int id, int channel) {
		return mode >= 0 && (mode < 18 || (id >= 1 && id <= 256)) ? has(i) : 0;
	}

	public int SetControlManualTrigger(int i, int b, int t, int m, int md, int trigger) { return trigger >= 1 && trigger <= 4 ? has(i) : 0; }
	public int SetControlSmartFocus(int i, int b, int t, int m, int md, int on) { return has(i); }
	public int SetControlLight(int i, int b, int t, int m, int md, int mode) { return has(i); }

	// ---- snapshots, discovery, addresses, MAC, push

	public byte[] GetSnapshotPath(int b, int t, int m, int md, int channel) {
		return ("snapshot/" + Math.max(channel, 1) + "/snapshot.jpg").getBytes(StandardCharsets.US_ASCII);
	}

	/** GET http://url:port/path with Basic auth: the body on 200, else null. */
	public byte[] GetSnapshotImg(String url, String port, String id, String pw, int b, int t, int m, int md, String path, int channel, int bDDVRLS) {
		String[] address = resolve(url, port, id, pw, bDDVRLS);
		if (address == null || localAddress(address[0]) == null || port(address[1]) <= 0 || path == null) return null;
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL("http://" + address[0] + ":" + port(address[1]) + "/" + path).openConnection();
			c.setConnectTimeout(1000);
			c.setReadTimeout(3000);
			String auth = (id == null ? "" : id) + ":" + (pw == null ? "" : pw);
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
			if (c.getResponseCode() != 200) return null;
			try (InputStream in = c.getInputStream()) {
				byte[] body = in.readAllBytes();
				return body.length > 0 ? body : null;
			}
		} catch (IOException | RuntimeException e) {
			return null;
		} finally {
			if (c != null) c.disconnect();
		}
	}

	/** The announced cameras that answer now, one per line "name;url;port" (UTF-8), null when none does. */
	public byte[] GetDiscoveryList(int b, int t, int m, int md) {
		List<String[]> cameras;
		synchronized (this) {
			cameras = new ArrayList<>(mCameras.values());
		}
		StringBuilder list = new StringBuilder();
		for (String[] c : cameras)
			if (answers(c[0], port(c[1])))
				list.append(cameraName(port(c[1]))).append(';').append(c[0]).append(';').append(c[1]).append('\n');
		return list.length() == 0 ? null : list.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** DDVRLS: "ip;port" (Latin-1) of the camera announced with id/pw, null when none. */
	public byte[] GetAddressInfo(int b, int t, int m, int md, String id, String pw) {
		String[] address = resolve(null, null, id, pw, 1);
		return address == null ? null : (address[0] + ";" + address[1]).getBytes(StandardCharsets.ISO_8859_1);
	}

	/** The MAC of the device at url:port (it must answer to the login): "001A" + CRC32 of "url:port", 12 hex digits. */
	public int GetDeviceMac(int b, int t, int m, int md, String url, String port, String id, String pw, JNIDeviceInfo out) {
		if (resolve(url, port, id, pw, 0) == null || !answers(url, port(port))) return 0;
		CRC32 crc = new CRC32();
		crc.update((url + ":" + port(port)).getBytes(StandardCharsets.UTF_8));
		out.mMac = String.format("001A%08X", crc.getValue());
		return 1;
	}

	/** Push notifications for a device MAC go to the registration id (the app's GCM id). */
	public synchronized int NotificationCameraAdd(String nsIP, String nsPort, String mac, int a1, int a2, String apiKey, String regId,
			String extra, int a3, int a4, JNIErrorInfo err) {
		if (mac == null || !mac.matches("[0-9A-Fa-f]{12}") || empty(regId)) return fail(err, ERR_EMPTY);
		mNotifications.put(mac.toUpperCase(), regId);
		return ok(err);
	}

	public synchronized int NotificationCameraRemove(String nsIP, String nsPort, String mac, int a1, int a2, String apiKey, String regId,
			String extra, int a3, int a4, JNIErrorInfo err) {
		if (empty(mac)) return fail(err, ERR_EMPTY);
		return mNotifications.remove(mac.toUpperCase()) != null ? ok(err) : fail(err, ERR_NOT_REGISTERED);
	}

	// ---- camera remote setup: device info on the session of index i; values kept per index (the
	// stream values need no session, image and audio values do); SetSetupRestart reboots the camera
	// (its session is closed).

	/** Model name of the camera on session i (from its model type and model ids), null without a session. */
	public synchronized byte[] GetSetupDeviceModel(int i, int b, int t, int m, int md) {
		Session s = mSessions.get(i);
		return s == null ? null : String.format("IPC-%d%02d", s.modelType, s.model).getBytes(StandardCharsets.UTF_8);
	}

	public synchronized byte[] GetSetupDeviceFirmware(int i, int b, int t, int m, int md) {
		Session s = mSessions.get(i);
		return s == null ? null : s.firmware.getBytes(StandardCharsets.UTF_8);
	}

	/** The address the camera on session i was reached at, null without one (P2P). */
	public synchronized byte[] GetSetupDeviceIPv4(int i, int b, int t, int m, int md) {
		Session s = mSessions.get(i);
		return s == null || s.host == null ? null : localAddress(s.host).getHostAddress().getBytes(StandardCharsets.UTF_8);
	}

	public synchronized int SetSetupRestart(int i, int b, int t, int m, int md) { return close(i); }

	/** All 9 stream rows are shown. */
	public int[] GetSetupStreamItemList(int i, int b, int t, int m, int md, int num) { return new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 }; }
	public int[] GetSetupStreamCodecList(int i, int b, int t, int m, int md, int num) { return range(0, 2); }
	public int[] GetSetupStreamProfileList(int i, int b, int t, int m, int md, int num, int kind) { return range(0, 2); }
	public int[] GetSetupStreamResolutionList(int i, int b, int t, int m, int md, int num) { return num == 0 ? range(1, 4) : range(3, 4); }
	public int[] GetSetupStreamFpsList(int i, int b, int t, int m, int md, int num) { return range(0, 6); }
	public synchronized int[] GetSetupStreamCurrentList(int i, int b, int t, int m, int md, int num) { return setup(i).stream(num).clone(); }

	/** Saves a stream's values; 1 saved, 0 a value the lists do not offer (rows 3, 4, 5, 7, 8 take 0..10). */
	public synchronized int SetSetupStream(int i, int b, int t, int m, int md, int num, int codec, int profile, int res, int bitCtrl, int bit,
			int quality, int fps, int gopStruct, int gopSize) {
		return save(setup(i).stream(num), new int[] { codec, profile, res, bitCtrl, bit, quality, fps, gopStruct, gopSize },
				GetSetupStreamCodecList(i, b, t, m, md, num), GetSetupStreamProfileList(i, b, t, m, md, num, 0),
				GetSetupStreamResolutionList(i, b, t, m, md, num), TEN, TEN, TEN, GetSetupStreamFpsList(i, b, t, m, md, num), TEN, TEN);
	}

	/** Image rows shown: brightness, contrast, saturation, sharpness (not colour effect, hue). */
	public int[] GetSetupAppearItemList(int i, int b, int t, int m, int md) { return new int[] { 0, 1, 0, 1, 1, 1 }; }
	public int[] GetSetupAppearBrightnessList(int i, int b, int t, int m, int md) { return range(0, 10); }
	public int[] GetSetupAppearContrastList(int i, int b, int t, int m, int md) { return range(0, 10); }
	public int[] GetSetupAppearSaturationList(int i, int b, int t, int m, int md) { return range(0, 10); }
	public int[] GetSetupAppearSharpnessList(int i, int b, int t, int m, int md) { return range(0, 10); }
	public synchronized int[] GetSetupAppearCurrentList(int i, int b, int t, int m, int md) { return setup(i).appear.clone(); }

	/** Saves the image values (each 0..10); 1 saved, 0 no session or a value out of range. */
	public synchronized int SetSetupAppear(int i, int b, int t, int m, int md, int effect, int brightness, int hue, int contrast,
			int saturation, int sharpness) {
		return has(i) == 0 ? 0 : save(setup(i).appear, new int[] { effect, brightness, hue, contrast, saturation, sharpness }, TEN, TEN, TEN, TEN, TEN, TEN);
	}

	/** Audio rows shown: audio on/off, codec, two-way audio. */
	public int[] GetSetupAudioItemList(int i, int b, int t, int m, int md) { return new int[] { 1, 1, 0, 0, 0, 0, 0, 1 }; }
	public int[] GetSetupAudioEnableList(int i, int b, int t, int m, int md) { return range(0, 1); }
	public int[] GetSetupAudioCodecList(int i, int b, int t, int m, int md) { return range(0, 3); }
	public int[] GetSetupAudioDuplexList(int i, int b, int t, int m, int md) { return range(0, 1); }
	public synchronized int[] GetSetupAudioCurrentList(int i, int b, int t, int m, int md) { return setup(i).audio.clone(); }

	/** Saves the audio values (rows of GetSetupAudioItemList); 1 saved, 0 no session or a value the lists do not offer. */
	public synchronized int SetSetupAudio(int i, int b, int t, int m, int md, int enable, int codec, int sampleRate, int bitRate,
			int inputGain, int outputVolume, int inputType, int duplex) {
		return has(i) == 0 ? 0 : save(setup(i).audio, new int[] { enable, codec, sampleRate, bitRate, inputGain, outputVolume, inputType, duplex },
				GetSetupAudioEnableList(i, b, t, m, md), GetSetupAudioCodecList(i, b, t, m, md), TEN, TEN, TEN, TEN, TEN,
				GetSetupAudioDuplexList(i, b, t, m, md));
	}

	// ---- remote playback on a session (camera: InitPB; recorder: its InitRecorder session)
	// The device has recorded everything up to now. The playback position is a clock per session that
	// starts an hour before the session opened and runs while the session plays, at the speed of the
	// last play command, never past now. Pictures come while playing, and one after each step.

	private static final int[] PB_SPEED = { 0, 1, 4, 1, 0, 0, 0, -1, -4, 1 }; // by ControlPB command; 0: pauses

	/** Opens playback of the camera's recordings (stopped until ControlPB 3). 1 = open, 0 the camera does not answer. */
	public int InitPB(String url, String port, String id, String pw, int i, int b, int t, int m, int md, int channel, int bDDVRLS, int bP2P) {
		return open(url, port, id, pw, i, t, m, channel, bDDVRLS);
	}

	public synchronized int StopPB(int i, int b, int t, int m, int md) {
		Session s = mSessions.get(i);
		if (s == null) return 0;
		pbClock(s);
		s.pbState = 0;
		return 1;
	}

	public int DestroyPB(int i, int b, int t, int m, int md) { return close(i); }

	/** The session's playback position, moved on by the time it played since the last look. */
	private synchronized long pbClock(Session s) {
		long now = now();
		if (s.pbState == 1) s.pbPos = Math.max(0, Math.min(now, s.pbPos + (now - s.pbUpdated) * s.pbSpeed));
		s.pbUpdated = now;
		return s.pbPos;
	}

	/**
	 * 1 goto last (now, playing), 2 fast forward (x4), 3 play, 4 one frame forward (then paused), 5 pause,
	 * 6 one frame backward (then paused), 7 backward play, 8 fast backward (x4 backward), 9 goto first
	 * (the start of the position's day, playing). 1 = done, 0 no session or unknown command.
	 */
	public synchronized int ControlPB(int i, int b, int t, int m, int md, int cmd, int arg1, int arg2) {
		Session s = mSessions.get(i);
		if (s == null || cmd < 1 || cmd > 9) return 0;
		long pos = pbClock(s);
		if (cmd == 1) pos = now();
		if (cmd == 9) pos = millis(local(pos).toLocalDate().atStartOfDay());
		if (cmd == 4 || cmd == 6) pos += (cmd == 4 ? 1 : -1) * 1000 / FPS;
		s.pbPos = Math.max(0, Math.min(now(), pos));
		s.pbStep = cmd == 4 || cmd == 6;
		s.pbState = PB_SPEED[cmd] == 0 ? 2 : 1;
		if (PB_SPEED[cmd] != 0) s.pbSpeed = PB_SPEED[cmd];
		return 1;
	}

	/** 8 while playing or a step's picture is due, 0 paused/stopped, 10 no session. */
	public synchronized int CheckStatusPB(int i, int b, int t, int m, int md) {
		Session s = mSessions.get(i);
		return s == null ? 10 : s.pbState == 1 || s.pbStep ? 8 : 0;
	}

	/** type 2: the next picture while CheckStatusPB says 8 (10 a second), else null. info is not filled. */
	public synchronized byte[] GetStrmPB(int i, int b, int t, int m, int md, int type, JNIAVStreamInfo info) {
		Session s = mSessions.get(i);
		long now = now();
		if (s == null || !(s.pbState == 1 || s.pbStep) || type != 2 || now - s.lastPb < 1000 / FPS) return null;
		s.lastPb = now;
		s.pbStep = false;
		return frame(s).clone();
	}

	/** {width, height} of the playback picture. */
	public synchronized int[] GetStrmInfoPB(int i, int b, int t, int m, int md, int type) {
		Session s = mSessions.get(i);
		return s == null ? null : size(s);
	}

	/** The playback position as {year, month 1..12, day, hour, minute, second}, null without a session. */
	public synchronized int[] GetTimePB(int i, int b, int t, int m, int md) {
		Session s = mSessions.get(i);
		if (s == null) return null;
		LocalDateTime d = local(pbClock(s));
		return new int[] { d.getYear(), d.getMonthValue(), d.getDayOfMonth(), d.getHour(), d.getMinute(), d.getSecond() };
	}

	/**
	 * Time search: moves the playback position to the local date/time (month 1..12) and pauses there.
	 * 1 = done; 0 without a session, for a date that does not exist, or for a time after now (nothing
	 * recorded yet).
	 */
	public synchronized int SearchTimePB(int i, int b, int t, int m, int md, int year, int month, int day, int hour, int minute, int second) {
		Session s = mSessions.get(i);
		long ms;
		try {
			ms = millis(LocalDateTime.of(year, month, day, hour, minute, second));
		} catch (DateTimeException e) {
			return 0;
		}
		if (s == null || ms > now()) return 0;
		pbClock(s);
		s.pbPos = ms;
		s.pbState = 2;
		return 1;
	}

	// ---- local replay of a recorded file (TIVEREC1)
	// Times are ms from the start of the recording. Pictures are handed out as fast as asked (the
	// caller waits as long as they are apart); audio only up to the position of the last picture.

	/** Opens a file SetRecord wrote, under index i, at its start. 1 ok, 0 not a recording. */
	public int AVIOpen(int i, String path) {
		Playback p = new Playback();
		try {
			p.data = Files.readAllBytes(Paths.get(path));
			ByteBuffer in = ByteBuffer.wrap(p.data);
			if (p.data.length < 16 || !"TIVEREC1".equals(new String(p.data, 0, 8, StandardCharsets.US_ASCII)))
				return 0;
			in.position(16);
			while (in.remaining() >= 9) {
				int kind = in.get(), time = in.getInt(), len = in.getInt();
				if (len < 0 || len > in.remaining())
					break; // cut short: still being written
				p.chunks.add(new int[] { kind, time, in.position(), len });
				in.position(in.position() + len);
			}
		} catch (IOException | RuntimeException e) {
			return 0;
		}
		synchronized (this) {
			mPlaybacks.put(i, p);
		}
		return 1;
	}

	public synchronized int AVIClose(int i) { return mPlaybacks.remove(i) != null ? 1 : 0; }

	/** Length in ms (time of the last chunk + its 200 ms); -1 when nothing is open. */
	public synchronized int AVIGetDuration(int i) {
		Playback p = mPlaybacks.get(i);
		return p == null ? -1 : p.chunks.isEmpty() ? 0 : p.chunks.get(p.chunks.size() - 1)[1] + CHUNK_MS;
	}

	/** Time of the last picture handed out (or sought to). */
	public synchronized int AVIGetPosition(int i) {
		Playback p = mPlaybacks.get(i);
		return p == null ? -1 : p.position;
	}

	/** Goes to the first chunk at or after ms. */
	public synchronized int AVISeek(int i, int ms) {
		Playback p = mPlaybacks.get(i);
		if (p == null)
			return 0;
		int n = 0;
		while (n < p.chunks.size() && p.chunks.get(n)[1] < ms)
			n++;
		p.video = p.audio = n - 1; // a V chunk is always followed by its A chunk
		p.position = Math.max(0, ms);
		return 1;
	}

	/** 1 = pictures go backwards from the position (no audio then), 0 = forwards. */
	public synchronized int AVISetDirection(int i, int reverse) {
		Playback p = mPlaybacks.get(i);
		if (p == null)
			return 0;
		p.reverse = reverse == 1;
		return 1;
	}

	/** The next picture in the direction set; at either end null with bPBEnd = 1. */
	public synchronized byte[] AVIGetVideoStrm(int i, AVIStrmInfo info) {
		Playback p = mPlaybacks.get(i);
		if (p == null)
			return null;
		int n = p.find('V', p.reverse ? Math.min(p.video, p.chunks.size()) - 1 : p.video + 1, p.reverse ? -1 : 1);
		if (n < 0) {
			info.bPBEnd = 1;
			return null;
		}
		p.video = n;
		p.position = p.chunks.get(n)[1];
		return p.take(n, info);
	}

	/** The next PCM16 8 kHz chunk up to the position (else null); after the last one an empty array with bPBEnd = 1. */
	public synchronized byte[] AVIGetAudioStrm(int i, AVIStrmInfo info) {
		Playback p = mPlaybacks.get(i);
		if (p == null || p.reverse)
			return null;
		int n = p.find('A', p.audio + 1, 1);
		if (n < 0) {
			info.bPBEnd = 1;
			return new byte[0];
		}
		if (p.chunks.get(n)[1] > p.position)
			return null;
		p.audio = n;
		return p.take(n, info);
	}

	// ---- recorders (DVR/NVR): a session hands out the pictures of one channel at a time (drawn small
	// on the frame), in turn for each channel of its mask; playback is the camera's on the same session.

	/** bP2P 1 = DDVRLS address type: the user id is looked up like GetAddressInfo. Starts on channel 1. */
	public int InitRecorder(String url, String port, String id, String pw, int i, int b, int t, int m, int md, int stream, String subURI,
			int arg1, int arg2, int bP2P) {
		return open(url, port, id, pw, i, t, m, 1, bP2P);
	}

	public int StopRecorder(int i, int b, int t, int m, int md) { return Stop(i, b, t, m, md); }
	public int DestroyRecorder(int i, int b, int t, int m, int md) { return close(i); }

	/** mode 1 start, 0 stop, 2 change the channel mask (GetStrm then hands out its channels in turn): accepted while the session is open. */
	public synchronized int ControlViewRecorder(int i, int b, int t, int m, int md, int mode, int channelMask) {
		Session s = mSessions.get(i);
		if (s == null || mode < 0 || mode > 2) return 0;
		if (mode == 2) s.channelMask = channelMask;
		return 1;
	}

	/** The channel (1-based) whose picture GetStrm hands out (with a mask set: where its turn goes on from). */
	public synchronized int SelectChannelRecorder(int i, int b, int t, int m, int md, int channel) {
		Session s = mSessions.get(i);
		if (s == null || channel < 1 || channel > 32) return 0;
		s.channel = channel;
		return 1;
	}

	/** The channel of the picture GetStrm/GetStrmPB handed out last on this session, 0 without a session. */
	public synchronized int GetStrmChannelRecorder(int i, int b, int t, int m, int md) {
		Session s = mSessions.get(i);
		return s == null ? 0 : s.channel;
	}

	public int ControlPBRecorder(int i, int b, int t, int m, int md, int cmd, int arg1, int arg2) { return ControlPB(i, b, t, m, md, cmd, arg1, arg2); }

	public int SearchTimeRecorder(int i, int b, int t, int m, int md, int year, int month, int day, int hour, int minute, int second) {
		return SearchTimePB(i, b, t, m, md, year, month, day, hour, minute, second);
	}

	public int[] GetTimeRecorderPB(int i, int b, int t, int m, int md) { return GetTimePB(i, b, t, m, md); }

	// ---- P2P cloud: accounts and device lists

	/** 2 = a user account, 1 = a device's own id/password (device mode), else 0 with an error. */
	private int auth(String id, String pw, JNIErrorInfo err) {
		if (empty(id) || empty(pw)) return fail(err, ERR_EMPTY);
		String userPw = mUsers.get(id);
		CloudDevice d = mCloudDevices.get(id);
		if (userPw == null && d == null) return fail(err, ERR_UNKNOWN_USER);
		return pw.equals(userPw != null ? userPw : d.password) ? (userPw != null ? 2 : 1) : fail(err, ERR_WRONG_PASSWORD);
	}

	private int authUser(String id, String pw, JNIErrorInfo err) {
		int mode = auth(id, pw, err);
		return mode == 1 ? fail(err, ERR_UNKNOWN_USER) : mode;
	}

	public synchronized int P2PLogin(String ms, String mp, String id, String pw, JNIErrorInfo err) {
		int mode = auth(id, pw, err);
		if (mode > 0) ok(err);
		return mode;
	}

	public synchronized int P2PLogout(String ms, String mp, String id, String pw, JNIErrorInfo err) { return auth(id, pw, err) > 0 ? ok(err) : 0; }

	public synchronized int P2PUserAdd(String ms, String mp, String id, String pw, JNIErrorInfo err) {
		if (empty(id) || empty(pw)) return fail(err, ERR_EMPTY);
		if (mUsers.containsKey(id) || mCloudDevices.containsKey(id)) return fail(err, ERR_DUPLICATE);
		mUsers.put(id, pw);
		mUserDevices.put(id, new LinkedHashMap<>());
		return ok(err);
	}

	public synchronized int P2PUserRemove(String ms, String mp, String id, String pw, JNIErrorInfo err) {
		if (authUser(id, pw, err) == 0) return 0;
		mUsers.remove(id);
		mUserDevices.remove(id);
		return ok(err);
	}

	public synchronized int P2PUserUpdate(String ms, String mp, String id, String curPw, String newPw, JNIErrorInfo err) {
		if (authUser(id, curPw, err) == 0) return 0;
		if (empty(newPw)) return fail(err, ERR_EMPTY);
		mUsers.put(id, newPw);
		return ok(err);
	}

	/** The user's list (device mode: the device); flag 0 offline, 1 the kept password opens it, 2 not. */
	public synchronized int P2PGetDeviceListInfo(String ms, String mp, String id, String pw, JNIP2PDeviceListInfo out) {
		int mode = auth(id, pw, null);
		if (mode == 0) return 0;
		Map<String, Registration> list = mUserDevices.get(id);
		if (mode == 1) {
			Registration self = new Registration();
			self.name = mCloudDevices.get(id).name;
			self.storedPw = pw;
			(list = new LinkedHashMap<>()).put(id, self);
		}
		int n = list.size(), k = 0;
		out.mDeviceCount = n;
		out.mDeviceName = new String[n];
		out.mDeviceMAC = new String[n];
		out.mDeviceConnectFlag = new int[n];
		out.mDeviceType = new int[n];
		for (Map.Entry<String, Registration> e : list.entrySet()) {
			CloudDevice d = mCloudDevices.get(e.getKey());
			out.mDeviceName[k] = e.getValue().name;
			out.mDeviceMAC[k] = e.getKey();
			out.mDeviceConnectFlag[k] = !d.online ? 0 : d.password.equals(e.getValue().storedPw) ? 1 : 2;
			out.mDeviceType[k++] = d.type;
		}
		return 1;
	}

	/** Adds a device the cloud knows to the user's list with the password given (right or not); empty name = the id. */
	public synchronized int P2PCameraAdd(String ms, String mp, String id, String pw, String name, String deviceId, String devicePw, JNIErrorInfo err) {
		if (authUser(id, pw, err) == 0) return 0;
		if (empty(deviceId) || empty(devicePw)) return fail(err, ERR_EMPTY);
		if (!mCloudDevices.containsKey(deviceId)) return fail(err, ERR_UNKNOWN_DEVICE);
		if (mUserDevices.get(id).containsKey(deviceId)) return fail(err, ERR_DUPLICATE);
		Registration r = new Registration();
		r.name = empty(name) ? deviceId : name;
		r.storedPw = devicePw;
		mUserDevices.get(id).put(deviceId, r);
		return ok(err);
	}

	/** Checks the login and that deviceId is in its list (device mode: is the login); mode[0] = 0 on failure. */
	private Registration registration(String id, String pw, String deviceId, int[] mode, JNIErrorInfo err) {
		mode[0] = auth(id, pw, err);
		Registration r = mode[0] == 2 && deviceId != null ? mUserDevices.get(id).get(deviceId) : null;
		if (mode[0] != 0 && (empty(deviceId) || (mode[0] == 1 ? !id.equals(deviceId) : r == null)))
			mode[0] = fail(err, empty(deviceId) ? ERR_EMPTY : ERR_NOT_REGISTERED);
		return r;
	}

	public synchronized int P2PCameraUpdate(String ms, String mp, String id, String pw, String name, String deviceId, JNIErrorInfo err) {
		int[] mode = new int[1];
		Registration r = registration(id, pw, deviceId, mode, err);
		if (mode[0] == 0) return 0;
		if (empty(name)) return fail(err, ERR_EMPTY);
		if (r != null)
			r.name = name;
		else
			mCloudDevices.get(deviceId).name = name;
		return ok(err);
	}

	public synchronized int P2PCameraRemove(String ms, String mp, String id, String pw, String deviceId, JNIErrorInfo err) {
		if (authUser(id, pw, err) == 0) return 0;
		if (empty(deviceId)) return fail(err, ERR_EMPTY);
		return mUserDevices.get(id).remove(deviceId) != null ? ok(err) : fail(err, ERR_NOT_REGISTERED);
	}

	/** Changes the password the user's list keeps for the device (not the device's own). */
	public synchronized int P2PCameraServerUpdatePW(String ms, String mp, String id, String pw, String deviceId, String newPw, JNIErrorInfo err) {
		int[] mode = new int[1];
		Registration r = registration(id, pw, deviceId, mode, err);
		if (mode[0] != 2) return mode[0] == 0 ? 0 : fail(err, ERR_UNKNOWN_USER);
		if (empty(newPw)) return fail(err, ERR_EMPTY);
		r.storedPw = newPw;
		return ok(err);
	}

	// ---- P2P device settings and live sessions
	// ms/mp = main server ip/port, dt = device type; the device password argument is not used: a user
	// reaches a device with the password its list keeps, device mode with the login itself.

	/** The online device the login may reach, else null with an error. */
	private CloudDevice reach(String uid, String upw, String did, JNIErrorInfo err) {
		int[] mode = new int[1];
		Registration r = registration(uid, upw, did, mode, err);
		if (mode[0] == 0) return null;
		CloudDevice d = mCloudDevices.get(did); // listed devices and device logins are known to the cloud
		if (!d.online || (r != null && !d.password.equals(r.storedPw))) {
			fail(err, !d.online ? ERR_OFFLINE : ERR_DEVICE_PASSWORD);
			return null;
		}
		return d;
	}

	public synchronized int P2PDeviceGetAudioEnable(String ms, String mp, int dt, int b, String uid, String upw, String did, String dpw, JNIErrorInfo err) {
		CloudDevice d = reach(uid, upw, did, err);
		return d == null ? 0 : ok(err) * d.audio;
	}

	public synchronized int P2PDeviceSetAudioEnable(String ms, String mp, int dt, int b, String uid, String upw, String did, String dpw, int on,
			JNIErrorInfo err) {
		CloudDevice d = reach(uid, upw, did, err);
		if (d == null) return 0;
		d.audio = on != 0 ? 1 : 0;
		return ok(err);
	}

	private static final int[] P2P_RESOLUTIONS = { 2, 3, 4 };

	/** ref.mRefIntArray = resolutions offered (remote_setup_stream_resolution_list), ref.mRefInt = current. */
	public synchronized int P2PDeviceGetResolutionInfo(String ms, String mp, int dt, int b, String uid, String upw, String did, String dpw,
			JNIReferenceArgument ref, JNIErrorInfo err) {
		CloudDevice d = reach(uid, upw, did, err);
		if (d == null) return 0;
		ref.mRefIntArray = P2P_RESOLUTIONS.clone();
		ref.mRefInt = d.resolution;
		return ok(err);
	}

	/** Live sessions of the device then hand out pictures of the new size. */
	public synchronized int P2PDeviceSetResolution(String ms, String mp, int dt, int b, String uid, String upw, String did, String dpw, int res,
			JNIErrorInfo err) {
		CloudDevice d = reach(uid, upw, did, err);
		if (d == null) return 0;
		if (!contains(P2P_RESOLUTIONS, res)) return fail(err, ERR_INVALID);
		d.resolution = res;
		return ok(err);
	}

	/** Changes the device's own password: lists keeping the old one show flag 2; device logins need the new one. */
	public synchronized int P2PDeviceUpdatePW(String ms, String mp, int dt, int b, String uid, String upw, String did, String dpw, String newPw,
			JNIErrorInfo err) {
		CloudDevice d = reach(uid, upw, did, err);
		if (d == null) return 0;
		if (empty(newPw)) return fail(err, ERR_EMPTY);
		d.password = newPw;
		return ok(err);
	}

	/** Connects (at once) to a device the login may reach; the session then serves CheckStatus/GetStrm. */
	public synchronized int P2PInit(String rsIP, String rsPort, String uid, String upw, String did, String ifName, int i, int b, int t, int m, int md,
			int channel, int groupView, int serviceType, int connType) {
		if (reach(uid, upw, did, null) == null) return 0;
		newSession(i, t, m, channel).cloudId = did;
		return 1;
	}

	/** 4 connected, 6 the device went offline, 0 no P2P session. */
	public synchronized int P2PCheckStatus(int i, int b, int t, int m, int md) {
		Session s = mSessions.get(i);
		return s == null || s.cloudId == null ? 0 : cloud(s).online ? 4 : 6;
	}

	public int P2PDestroy(int i, int b, int t, int m, int md) { return close(i); }
}
