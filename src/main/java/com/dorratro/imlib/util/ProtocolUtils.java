/*
 * Encodes and decodes a frame made of a 9-byte header and a body: a big-endian cmdId in bytes 0 to
 * 3, a type byte at 4 and a big-endian content length in bytes 5 to 8. Each read method first
 * checks that the buffer holds a full header and returns a fallback value otherwise. The packing
 * method builds the same layout with type 0, and the int helpers convert between an int and four
 * big-endian bytes.
 */
package com.dorratro.imlib.util;

/**
 * 自定义协议解析类
 */
public class ProtocolUtils {


    /*
     * 4个字节
     * cmdId
     * */
    private final static int CMD_ID_SIZE = 4;
    /*
     * 1个字节
     * 0: 发送消息
     * 1: 收到服务器响应
     *
     * */
    private final static int MSG_TYPE_SIZE = 1;
    /*
     * 4个字节
     * 真实数据的长度
     * */
    private final static int CONTENT_LENGTH_SIZE = 4;

    /**
     * Returned by getReceiveCmdId when the buffer is null or shorter than the header.
     */
    public final static int ERR_CODE = -1;

    public static int getReceiveMsgContentLength(byte buffer[]) {
        if (buffer == null || buffer.length < MSG_HEAD_LEN) return 0;
        byte dst_byte[] = new byte[CONTENT_LENGTH_SIZE];
        // Offset 5 is CMD_ID_SIZE plus MSG_TYPE_SIZE, where the length field starts.
        System.arraycopy(buffer, 5, dst_byte, 0, CONTENT_LENGTH_SIZE);
        return byteArrayToInt(dst_byte);
    }


    /*
     * 4个字节
     * cmdId
     * */
    public static int getReceiveCmdId(byte buffer[]) {
        if (buffer == null || buffer.length < MSG_HEAD_LEN) return ERR_CODE;
        byte dst_byte[] = new byte[CMD_ID_SIZE];
        System.arraycopy(buffer, 0, dst_byte, 0, CMD_ID_SIZE);
        return byteArrayToInt(dst_byte);
    }

    /*
     * 1个字节
     * 0: 发送消息
     * 1: 收到服务器响应
     *
     * */
    public static byte getReceiveMsgType(byte buffer[]) {
        // A null or short buffer yields 0, the same value as the send type.
        if (buffer == null || buffer.length < MSG_HEAD_LEN) return 0;
        byte dst_byte[] = new byte[MSG_TYPE_SIZE];
        System.arraycopy(buffer, CMD_ID_SIZE, dst_byte, 0, MSG_TYPE_SIZE);
        return dst_byte[0];
    }


    /**
     * Usable above its declaration because it is a compile-time constant, with value 9.
     */
    private static final int MSG_HEAD_LEN = CMD_ID_SIZE + MSG_TYPE_SIZE + CONTENT_LENGTH_SIZE;

    /*
     * 真实数据
     * */
    public static String getReceiveMsgContent(byte buffer[]) {
        if (buffer == null || buffer.length < MSG_HEAD_LEN) return "";

        int dataLength = getReceiveMsgContentLength(buffer);
        // Rejects a negative length or one longer than the bytes after the header, so the copy
        // stays in bounds; e.g. a 12-byte buffer allows at most 3 content bytes.
        if (dataLength < 0 || dataLength > buffer.length - MSG_HEAD_LEN) return "";

        byte dataByte[] = new byte[dataLength];
        System.arraycopy(buffer, MSG_HEAD_LEN, dataByte, 0, dataLength);
        // Decoded with the platform default charset, with leading and trailing whitespace trimmed.
        return new String(dataByte).trim();
    }

    static String packageToBeSentMsg(int cmdId, String msg) {
        return new String(packageToBeByteArraySentMsg(cmdId, msg)).trim();
    }

    /*
     * |------------------------|--------------|---------------|---------------------|
     * | cmdId val: 4 byte      |msgType 1 byte|contentLength  | content len byte    |
     * |------------------------|--------------|---------------|---------------------|
     * */
    public static byte[] packageToBeByteArraySentMsg(int cmdId, String content) {
        // Encoded with the platform default charset, so the length field counts bytes, not
        // characters.
        byte[] contentByte = content.getBytes();
        // E.g. cmdId 1 and content hi give 11 bytes: 00 00 00 01, then 00, then 00 00 00 02, then
        // h and i.
        byte everyByte[] = new byte[MSG_HEAD_LEN + contentByte.length];
        byte[] cmdIdByte = intToByteArray(cmdId);//4 byte
        byte[] contentLengthByte = intToByteArray(contentByte.length);
        System.arraycopy(cmdIdByte, 0, everyByte, 0, CMD_ID_SIZE);
        everyByte[MSG_TYPE_SIZE - 1 + CMD_ID_SIZE] = 0;
        System.arraycopy(contentLengthByte, 0, everyByte, MSG_TYPE_SIZE + CMD_ID_SIZE, CONTENT_LENGTH_SIZE);
        System.arraycopy(contentByte, 0, everyByte, MSG_HEAD_LEN, contentByte.length);
        return everyByte;
    }

    /**
     * int 转换成byte[]
     */
    public static byte[] intToByteArray(int value) {
        // i is the number of significant low bytes, e.g. 300 gives nlz 23, so i = (40 - 23) / 8 =
        // 2. A negative value needs all 4, as its high bytes are FF, not zero.
        int i = value < 0 ? 4 : (40 - Integer.numberOfLeadingZeros(value)) / 8;
        // Bytes not written stay zero, so 300 becomes 00 00 01 2C.
        byte[] buf = new byte[4];
        for (int offset = 0; offset < i; offset++) {
            buf[3 - offset] = (byte) (value >>> (offset * 8));
        }
        return buf;
    }

    /**
     * byte[] 转换成int
     */
    public static int byteArrayToInt(byte[] b, int offset) {
        // Reads four bytes from b starting at offset, highest byte first, so b must hold at least
        // offset + 4 bytes.
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i + offset] & 0x000000FF) << shift;//往高位游
        }
        return value;
    }

    public static int byteArrayToInt(byte[] b) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            // Masking keeps a byte such as 0x2C from sign-extending; 00 00 01 2C sums to 256 + 44
            // = 300, and FF in the top byte gives a negative int.
            value += (b[i] & 0x000000FF) << shift;//往高位游
        }
        return value;
    }
}
