/*
 * Builds small APK-shaped zip files in memory, points the application's sourceDir at each one, and
 * checks the channel info the packaging plugin reads back. The channel value is encrypted with the
 * reader's own key and IV, then hex-encoded. It is placed either in an APK signing block before
 * the central directory or at the end of the zip comment. A plain zip with neither placement
 * answers null. A fresh host is started before each test and torn down after it.
 */
package com.dorratro.tgame.packaging;

import com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.util.ByteUtil;
import com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.util.ChannelDecryptUtil;
import com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.util.DesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.flutter.host.DartHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ChannelPackagingTest {
    private static final String CHANNEL = "tgame_mult_channel_packaging_plugin";
    /**
     * Id of the signing-block pair and also the magic at the end of the zip comment, so both
     * layouts use it.
     */
    private static final int CHANNEL_ID = 1634625378;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DartHost host;

    @Before
    public void setUp() {
        host = DartHost.start(null);
    }

    @After
    public void tearDown() {
        host.controller.pause().stop().destroy();
    }

    /** The channel text as the packaging tool writes it: a 4-character prefix, then DES hex. */
    private static byte[] channelValue(String json) {
        // Key and IV are the reader's own constants cut to 8 bytes, which is the DES key and block
        // size.
        byte[] des = DesUtil.desEncrypt(json.getBytes(StandardCharsets.UTF_8),
                ChannelDecryptUtil.truncation(ChannelDecryptUtil.SECRET_KEY, 8),
                ChannelDecryptUtil.truncation(ChannelDecryptUtil.INITIAL_VALUE, 8));
        // Hex keeps the ciphertext ASCII so the whole value can be written as plain bytes behind
        // the prefix.
        return ("v001" + ByteUtil.bytesToHexString(des)).getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * A one-entry zip with no comment, so its end-of-central-directory record is exactly its last
     * 22 bytes. Both builders rely on that.
     */
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /**
     * Zip and signing-block fields are little-endian.
     */
    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A zip with an APK signing block holding one id-value pair before its central directory. */
    private static byte[] v2Apk(byte[] value) throws Exception {
        byte[] zip = zip();
        int eocd = zip.length - 22;
        // The central directory offset sits 16 bytes into the end record.
        int cdOffset = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16);
        // The block size counts everything after its own leading 8-byte field: the pair's length
        // field, the 4-byte id, the value, the trailing size and the 16-byte magic. For a 20-byte
        // value that is 56, and the buffer is 64.
        long blockSize = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = le((int) blockSize + 8);
        block.putLong(blockSize).putLong(4 + value.length).putInt(CHANNEL_ID).put(value)
                .putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer apk = le(zip.length + block.capacity());
        // The block goes between the local entries and the central directory, directly before that
        // directory.
        apk.put(zip, 0, cdOffset).put(block.array()).put(zip, cdOffset, zip.length - cdOffset);
        // The end record has moved by the block's length, and its directory offset is patched to
        // the directory's new position, cdOffset plus the block length.
        apk.putInt(block.capacity() + eocd + 16, cdOffset + block.capacity());
        return apk.array();
    }

    /** A zip whose comment ends with the value, its length and the channel magic. */
    private static byte[] v1Apk(byte[] value) throws Exception {
        byte[] zip = zip();
        // The comment is the value, its 2-byte length and the 4-byte magic, so a 30-byte value
        // gives a 36-byte comment.
        int commentLength = value.length + 2 + 4;
        ByteBuffer apk = le(zip.length + commentLength);
        // The empty zip's last two bytes are its comment-length field. That field is overwritten
        // in place, and the comment is then appended right after it.
        apk.put(zip).putShort(zip.length - 2, (short) commentLength);
        apk.put(value).putShort((short) value.length).putInt(CHANNEL_ID);
        return apk.array();
    }

    private Object channelInfoOf(byte[] apk) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), apk);
        // Changing this field changes the answer, so it is how the temp file becomes the file that
        // is read.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = file.getPath();
        return host.call(CHANNEL, "getApkChannelInfoJsonStr", null).value;
    }

    @Test
    public void channelInfoFromTheSigningBlockAndFlavorChannelFromTheManifest() throws Exception {
        // Two trailing spaces are added to the encrypted JSON and are expected to be absent from
        // the answer.
        assertEquals("{\"channelId\":\"1001\"}", channelInfoOf(v2Apk(channelValue("{\"channelId\":\"1001\"}  "))));
        // The flavor channel is checked in the same test and is expected to be official.
        assertEquals("official", host.call(CHANNEL, "getAndroidFlavorChannelId", null).value);
    }

    @Test
    public void withoutASigningBlockTheZipCommentIsRead() throws Exception {
        assertEquals("{\"channelId\":\"2002\"}", channelInfoOf(v1Apk(channelValue("{\"channelId\":\"2002\"}"))));
    }

    @Test
    public void aFileWithNoChannelBlockAnswersNull() throws Exception {
        // A zip with neither a signing block nor a comment answers null rather than an error.
        assertNull(channelInfoOf(zip()));
    }
}
