// The API stand-in's media: the live audio stream (a WAV tone made as the client reads), the live
// HLS video (a playlist that moves on with the stand-in's clock, and MPEG-TS segments of silent
// MPEG audio made in code) and a plain PNG for every image URL in stubs/data.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves the media the app plays and shows, each route set up by register() through
 * StubServer.route: a WAV of a steady 440 Hz tone whose bytes are worked out as they are sent,
 * with byte ranges; a live HLS playlist that follows StubServer.now(); MPEG-TS segments holding
 * only silent MPEG audio, with no picture track; and one-colour PNGs for the image URLs in
 * Feeds.data. register() fills the static pattern map that image() reads, so it must run before
 * any image request, and pngs caches each image by its data URL.
 */
class Media {

    static final String STREAM = "stream.service.example";
    static final String VIDEO = "video.service.example";
    static final String IMAGES = "images.service.example";

    // ---- audio: 16-bit PCM WAV, mono, a 440 Hz tone six hours long

    static final int SAMPLE_RATE = 44100;
    /**
     * 44100 samples × 2 bytes × 21600 s = 1,905,120,000 bytes, so with the header the stream still
     * fits the 4-byte WAV size fields.
     */
    static final long DATA_BYTES = SAMPLE_RATE * 2L * 6 * 3600;
    static final int HEADER_BYTES = 44;
    static final long TOTAL_BYTES = HEADER_BYTES + DATA_BYTES;

    // ---- video: a live HLS playlist of 3 s segments, MPEG-1 layer III 32 kbit/s 48 kHz mono

    static final String PLAYLIST = "/live/playlist.m3u8";
    static final int SEGMENT_SECONDS = 3;
    static final int PLAYLIST_SEGMENTS = 5;
    static final int HLS_BITRATE = 32000;
    /** 1152 samples at 48 kHz: 24 ms, 96 bytes at 32 kbit/s. */
    static final int FRAME_BYTES = 96;
    static final int FRAMES_PER_SEGMENT = SEGMENT_SECONDS * 1000 / 24;
    static final Pattern SEGMENT = Pattern.compile("segment-(\\d{1,15})\\.ts");
    static final int AUDIO_PID = 0x100;
    static final int PMT_PID = 0x1000;

    /** Image path patterns, each with the data URL it comes from. */
    static final Map<Pattern, String> images = new LinkedHashMap<>();
    static final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    static void register() {
        StubServer.route(STREAM, "GET", "/live", Media::audio);
        StubServer.route(VIDEO, "GET", PLAYLIST, (ex, p) -> StubServer.send(ex, 200,
                "application/vnd.apple.mpegurl", playlist().getBytes(StandardCharsets.UTF_8)));
        StubServer.route(VIDEO, "GET", "/live/{}", Media::segment);

        images.clear();
        List<String> depths = new ArrayList<>();
        for (String url : imageUrls()) {
            URI uri = URI.create(url);
            if (!IMAGES.equals(uri.getHost())) continue;
            // The app swaps "_image_style" for a size and density, and "show_nowplaying" for a
            // logo kind; any such name is the same image.
            StringBuilder regex = new StringBuilder();
            for (String piece : uri.getPath().split("(?=_image_style|show_nowplaying)|(?<=_image_style|show_nowplaying)")) {
                regex.append(piece.equals("_image_style") || piece.equals("show_nowplaying")
                        ? "[A-Za-z0-9_]*" : Pattern.quote(piece));
            }
            images.put(Pattern.compile(regex.toString()), url);
            String depth = uri.getPath().replaceAll("[^/]+", "{}");
            if (!depths.contains(depth)) {
                depths.add(depth);
                StubServer.route(IMAGES, "GET", depth, Media::image);
            }
        }
    }

    private static List<String> imageUrls() {
        Feeds.Data data = Feeds.data;
        List<String> urls = new ArrayList<>();
        for (Feeds.ShowData show : data.shows) {
            urls.add(show.image);
            urls.add(show.logo);
        }
        for (Feeds.PresenterData presenter : data.presenters) urls.add(presenter.image);
        for (Feeds.NewsData news : data.news) urls.add(news.image);
        for (Feeds.AlbumData album : data.video_albums) {
            urls.add(album.image);
            for (Feeds.VideoData video : album.videos) {
                urls.add(video.image);
                urls.add(video.alternative_image);
            }
        }
        urls.add(data.live_video.thumbnail);
        urls.removeIf(url -> url == null || url.isEmpty());
        return urls;
    }

    // ---- audio

    /** Answers "Range: bytes=first-[last]" with 206, as players ask when they seek or resume. */
    private static void audio(HttpExchange exchange, List<String> params) throws IOException {
        long first = 0;
        long last = TOTAL_BYTES - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null) {
            Matcher matcher = Pattern.compile("bytes=(\\d{1,18})-(\\d{0,18})").matcher(range.trim());
            if (!matcher.matches()) throw new StubServer.BadRequest("unreadable Range: " + range);
            first = Long.parseLong(matcher.group(1));
            if (!matcher.group(2).isEmpty()) last = Math.min(last, Long.parseLong(matcher.group(2)));
            if (first >= TOTAL_BYTES || first > last) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + TOTAL_BYTES);
                StubServer.text(exchange, 416, "Range Not Satisfiable");
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + TOTAL_BYTES);
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(status, last - first + 1);
        byte[] header = wavHeader();
        byte[] buffer = new byte[8192];
        try (OutputStream out = exchange.getResponseBody()) {
            // Every byte comes from its position alone, so any range can start anywhere without
            // generating the bytes before it.
            for (long position = first; position <= last; ) {
                int length = (int) Math.min(buffer.length, last - position + 1);
                for (int i = 0; i < length; i++) {
                    long at = position + i;
                    buffer[i] = at < HEADER_BYTES ? header[(int) at] : toneByte(at - HEADER_BYTES);
                }
                out.write(buffer, 0, length);
                position += length;
            }
        }
    }

    private static byte[] wavHeader() {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        ascii(header, "RIFF");
        littleEndian(header, 36 + DATA_BYTES, 4);
        ascii(header, "WAVE");
        ascii(header, "fmt ");
        littleEndian(header, 16, 4);
        littleEndian(header, 1, 2);                  // PCM
        littleEndian(header, 1, 2);                  // mono
        littleEndian(header, SAMPLE_RATE, 4);
        littleEndian(header, SAMPLE_RATE * 2L, 4);   // bytes a second
        littleEndian(header, 2, 2);                  // bytes a frame
        littleEndian(header, 16, 2);                 // bits a sample
        ascii(header, "data");
        littleEndian(header, DATA_BYTES, 4);
        return header.toByteArray();
    }

    private static byte toneByte(long dataOffset) {
        long sample = dataOffset / 2;
        int value = (int) Math.round(0.25 * Short.MAX_VALUE * Math.sin(2 * Math.PI * 440 * sample / SAMPLE_RATE));
        return (byte) (dataOffset % 2 == 0 ? value : value >> 8);
    }

    private static void ascii(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
    }

    private static void littleEndian(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((int) (value >> (8 * i)));
    }

    // ---- video

    /** The last PLAYLIST_SEGMENTS whole segments before the clock; segment n starts at 3n s. */
    static String playlist() {
        // The playlist carries no end tag, so players treat it as live. At epoch second 31,
        // current is 31 / 3 − 1 = 9, and segments 5 to 9 are listed.
        long current = StubServer.now().toEpochSecond() / SEGMENT_SECONDS - 1;
        long firstSegment = Math.max(0, current - PLAYLIST_SEGMENTS + 1);
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n")
                .append("#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS).append('\n')
                .append("#EXT-X-MEDIA-SEQUENCE:").append(firstSegment).append('\n');
        for (long n = firstSegment; n <= current; n++) {
            playlist.append("#EXTINF:").append(SEGMENT_SECONDS).append(".000,\nsegment-").append(n).append(".ts\n");
        }
        return playlist.toString();
    }

    private static void segment(HttpExchange exchange, List<String> params) throws IOException {
        Matcher matcher = SEGMENT.matcher(params.get(0));
        if (!matcher.matches()) {
            StubServer.text(exchange, 404, "Not Found");
            return;
        }
        // Any segment number the pattern accepts is served, even one not yet listed, since its
        // bytes depend only on n.
        StubServer.send(exchange, 200, "video/mp2t", transportStream(Long.parseLong(matcher.group(1))));
    }

    /** PAT, PMT and one PES of silent MPEG audio frames, time-stamped for segment n. */
    static byte[] transportStream(long n) {
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        // program 1 -> PMT
        packet(ts, 0, true, 0, section(new int[]{0x00, 0xB0, 0x0D, 0x00, 0x01, 0xC1, 0x00, 0x00,
                0x00, 0x01, 0xE0 | PMT_PID >> 8, PMT_PID & 0xFF}));
        // one MPEG-1 audio stream (type 3), no PCR
        packet(ts, PMT_PID, true, 0, section(new int[]{0x02, 0xB0, 0x12, 0x00, 0x01, 0xC1, 0x00, 0x00,
                0xFF, 0xFF, 0xF0, 0x00, 0x03, 0xE0 | AUDIO_PID >> 8, AUDIO_PID & 0xFF, 0xF0, 0x00}));

        ByteArrayOutputStream pes = new ByteArrayOutputStream();
        int payload = FRAMES_PER_SEGMENT * FRAME_BYTES;
        // Each segment's timestamp is 3n s plus 1 s in 90 kHz ticks, wrapped to 33 bits, so
        // segments line up end to end.
        long pts = (90000L * SEGMENT_SECONDS * n + 90000L) & ((1L << 33) - 1);
        pes.writeBytes(new byte[]{0, 0, 1, (byte) 0xC0});
        pes.write((payload + 8) >> 8);
        pes.write(payload + 8);
        pes.write(0x80);
        pes.write(0x80);
        pes.write(5);
        pes.write((int) (0x21 | (pts >> 29) & 0x0E));
        pes.write((int) (pts >> 22));
        pes.write((int) (0x01 | (pts >> 14) & 0xFE));
        pes.write((int) (pts >> 7));
        pes.write((int) (0x01 | (pts << 1) & 0xFE));
        for (int frame = 0; frame < FRAMES_PER_SEGMENT; frame++) {
            byte[] silent = new byte[FRAME_BYTES];
            // sync, MPEG-1 layer III without CRC; 32 kbit/s, 48 kHz; mono. Side info and main data
            // all zero: a silent frame.
            silent[0] = (byte) 0xFF;
            silent[1] = (byte) 0xFB;
            silent[2] = (byte) 0x14;
            silent[3] = (byte) 0xC0;
            pes.writeBytes(silent);
        }
        byte[] bytes = pes.toByteArray();
        int counter = 0;
        for (int offset = 0; offset < bytes.length; offset += 184, counter++) {
            byte[] chunk = Arrays.copyOfRange(bytes, offset, Math.min(bytes.length, offset + 184));
            packet(ts, AUDIO_PID, offset == 0, counter, chunk);
        }
        return ts.toByteArray();
    }

    /** A PSI section after its pointer field, with its CRC. */
    private static byte[] section(int[] fields) {
        byte[] section = new byte[fields.length + 5];
        for (int i = 0; i < fields.length; i++) section[i + 1] = (byte) fields[i];
        int crc = 0xFFFFFFFF;
        for (int i = 1; i < fields.length + 1; i++) {
            crc ^= (section[i] & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        for (int i = 0; i < 4; i++) section[fields.length + 1 + i] = (byte) (crc >> (24 - 8 * i));
        return section;
    }

    /** One 188-byte packet; a short payload is padded by an adaptation field (PSI by 0xFF). */
    private static void packet(ByteArrayOutputStream ts, int pid, boolean start, int counter, byte[] payload) {
        boolean psi = pid != AUDIO_PID;
        int stuffing = psi ? 0 : 184 - payload.length;
        ts.write(0x47);
        ts.write((start ? 0x40 : 0) | pid >> 8);
        ts.write(pid & 0xFF);
        ts.write((stuffing > 0 ? 0x30 : 0x10) | (counter & 0x0F));
        if (stuffing > 0) {
            ts.write(stuffing - 1);
            if (stuffing > 1) {
                ts.write(0);
                for (int i = 2; i < stuffing; i++) ts.write(0xFF);
            }
        }
        ts.writeBytes(payload);
        for (int i = 4 + stuffing + payload.length; i < 188; i++) ts.write(0xFF);
    }

    // ---- images

    private static void image(HttpExchange exchange, List<String> params) throws IOException {
        String path = exchange.getRequestURI().getPath();
        for (Map.Entry<Pattern, String> image : images.entrySet()) {
            if (image.getKey().matcher(path).matches()) {
                StubServer.send(exchange, 200, "image/png", pngs.computeIfAbsent(image.getValue(), Media::png));
                return;
            }
        }
        StubServer.text(exchange, 404, "Not Found");
    }

    /** A 64 x 64 PNG of one colour, picked from the URL so that items tell apart. */
    static byte[] png(String url) {
        // Each URL always gives the same colour, since the three channels come from its hash, each
        // kept within 80 to 207.
        int hash = url.hashCode();
        int size = 64;
        byte[] rows = new byte[size * (1 + 3 * size)];
        for (int y = 0, i = 0; y < size; y++) {
            rows[i++] = 0;                                   // no filter
            for (int x = 0; x < size; x++) {
                rows[i++] = (byte) (80 + (hash & 0x7F));
                rows[i++] = (byte) (80 + (hash >> 8 & 0x7F));
                rows[i++] = (byte) (80 + (hash >> 16 & 0x7F));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) compressed.write(buffer, 0, deflater.deflate(buffer));
        deflater.end();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        bigEndian(png, body.length);
        png.writeBytes(typeBytes);
        png.writeBytes(body);
        bigEndian(png, (int) crc.getValue());
    }

    private static void bigEndian(ByteArrayOutputStream out, int value) {
        for (int i = 3; i >= 0; i--) out.write(value >> (8 * i));
    }
}
