// Plain stand-in for the Flutter engine's io.flutter.plugin.common.StandardMessageCodec, not the
// real engine. It uses its own small binary format: one type byte, then the content, with
// little-endian numbers and 4-byte sizes. Type bytes 0..11 are used here; subclasses (for example
// Pigeon-style codecs) may write their own type bytes from 128 up in writeValue and read them back
// in readValueOfType, falling back to super for everything else.
//
// Supported values: null, Boolean, Byte/Short/Integer (int32), Long (int64), Float/Double
// (float64), String, byte[], int[], long[], double[], java.util.List, java.util.Map. Anything else
// (kotlin.Unit, JSONObject, Set, arbitrary objects, ...) is rejected with IllegalArgumentException,
// as the real codec rejects values it cannot encode. Lists decode as ArrayList, maps as
// LinkedHashMap.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.io.ByteArrayOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
  public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

  private static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 5;
  private static final byte STRING = 6, BYTES = 7, INTS = 8, LONGS = 9, DOUBLES = 10;
  private static final byte LIST = 11, MAP = 12;

  @Override
  @Nullable
  public ByteBuffer encodeMessage(@Nullable Object message) {
    if (message == null) {
      return null;
    }
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    writeValue(stream, message);
    return ByteBuffer.wrap(stream.toByteArray());
  }

  @Override
  @Nullable
  public Object decodeMessage(@Nullable ByteBuffer message) {
    if (message == null) {
      return null;
    }
    message.order(ByteOrder.LITTLE_ENDIAN);
    try {
      Object value = readValue(message);
      if (!message.hasRemaining()) {
        return value;
      }
    } catch (BufferUnderflowException e) {
      // reported below
    }
    throw new IllegalArgumentException("Message corrupted");
  }

  /** Writes one value: its type byte, then its content. */
  protected void writeValue(@NonNull ByteArrayOutputStream stream, @Nullable Object value) {
    if (value == null) {
      stream.write(NULL);
    } else if (value instanceof Boolean) {
      stream.write((Boolean) value ? TRUE : FALSE);
    } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
      stream.write(INT);
      writeInt(stream, ((Number) value).intValue());
    } else if (value instanceof Long) {
      stream.write(LONG);
      writeLong(stream, (Long) value);
    } else if (value instanceof Double || value instanceof Float) {
      stream.write(DOUBLE);
      writeLong(stream, Double.doubleToLongBits(((Number) value).doubleValue()));
    } else if (value instanceof String) {
      stream.write(STRING);
      writeBytes(stream, ((String) value).getBytes(StandardCharsets.UTF_8));
    } else if (value instanceof byte[]) {
      stream.write(BYTES);
      writeBytes(stream, (byte[]) value);
    } else if (value instanceof int[]) {
      stream.write(INTS);
      writeInt(stream, ((int[]) value).length);
      for (int n : (int[]) value) writeInt(stream, n);
    } else if (value instanceof long[]) {
      stream.write(LONGS);
      writeInt(stream, ((long[]) value).length);
      for (long n : (long[]) value) writeLong(stream, n);
    } else if (value instanceof double[]) {
      stream.write(DOUBLES);
      writeInt(stream, ((double[]) value).length);
      for (double n : (double[]) value) writeLong(stream, Double.doubleToLongBits(n));
    } else if (value instanceof List) {
      stream.write(LIST);
      writeInt(stream, ((List<?>) value).size());
      for (Object item : (List<?>) value) writeValue(stream, item);
    } else if (value instanceof Map) {
      stream.write(MAP);
      writeInt(stream, ((Map<?, ?>) value).size());
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        writeValue(stream, entry.getKey());
        writeValue(stream, entry.getValue());
      }
    } else {
      throw new IllegalArgumentException(
          "Unsupported value: '" + value + "' of type '" + value.getClass().getName() + "'");
    }
  }

  /** Reads one value written by writeValue. */
  @Nullable
  protected final Object readValue(@NonNull ByteBuffer buffer) {
    if (!buffer.hasRemaining()) {
      throw new IllegalArgumentException("Message corrupted");
    }
    return readValueOfType(buffer.get(), buffer);
  }

  /** Reads the content of a value whose type byte has just been read. */
  @Nullable
  protected Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
    switch (type) {
      case NULL: return null;
      case TRUE: return true;
      case FALSE: return false;
      case INT: return buffer.getInt();
      case LONG: return buffer.getLong();
      case DOUBLE: return buffer.getDouble();
      case STRING: return new String(readBytes(buffer), StandardCharsets.UTF_8);
      case BYTES: return readBytes(buffer);
      case INTS: {
        int[] array = new int[readSize(buffer)];
        for (int i = 0; i < array.length; i++) array[i] = buffer.getInt();
        return array;
      }
      case LONGS: {
        long[] array = new long[readSize(buffer)];
        for (int i = 0; i < array.length; i++) array[i] = buffer.getLong();
        return array;
      }
      case DOUBLES: {
        double[] array = new double[readSize(buffer)];
        for (int i = 0; i < array.length; i++) array[i] = buffer.getDouble();
        return array;
      }
      case LIST: {
        int size = readSize(buffer);
        List<Object> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(readValue(buffer));
        return list;
      }
      case MAP: {
        int size = readSize(buffer);
        Map<Object, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) map.put(readValue(buffer), readValue(buffer));
        return map;
      }
      default:
        throw new IllegalArgumentException("Message corrupted: unknown type " + (type & 0xff));
    }
  }

  private static void writeInt(ByteArrayOutputStream stream, int value) {
    for (int i = 0; i < 32; i += 8) stream.write(value >>> i);
  }

  private static void writeLong(ByteArrayOutputStream stream, long value) {
    for (int i = 0; i < 64; i += 8) stream.write((int) (value >>> i));
  }

  private static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
    writeInt(stream, bytes.length);
    stream.write(bytes, 0, bytes.length);
  }

  private static int readSize(ByteBuffer buffer) {
    int size = buffer.getInt();
    if (size < 0 || size > buffer.remaining()) {
      throw new IllegalArgumentException("Message corrupted");
    }
    return size;
  }

  private static byte[] readBytes(ByteBuffer buffer) {
    byte[] bytes = new byte[readSize(buffer)];
    buffer.get(bytes);
    return bytes;
  }
}
