/*
 * Checks MessageStudio's binary format from both sides: a writer built from a command number
 * appends typed fields, and a reader built from the resulting bytes reads the command first and
 * then returns fields in the order they were written. Expected bytes are built with ByteBuffer,
 * whose default big-endian order sets the layout the writer must match. The other tests feed in
 * truncated or inconsistent bytes and check that reads fall back to zero, false or null and that
 * isCorrect then reports false.
 */
package richard.kennedy.servicerunning;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class MessageStudioTest {

	/**
	 * Writes one field of each kind after command 0x0102. The last call writes only byte 2, the
	 * single element at offset 1 of {1, 2, 3}.
	 */
	private static MessageStudio writeAll() {
		MessageStudio message = new MessageStudio((short) 0x0102);
		message.writeBoolean(true);
		message.writeByte((byte) -1);
		message.writeshort((short) 0x0304);
		message.writeInt(0x05060708);
		message.writeLong(-2L);
		message.writeFloat(1.5f);
		message.writeDouble(-0.25);
		message.writeChar('A');
		message.writeString("hi");
		message.writeByteArray(new byte[] { 9 });
		message.writeByteArray(new byte[] { 1, 2, 3 }, 1, 1);
		return message;
	}

	@Test
	void composeWritesCommandThenFieldsBigEndian() {
		// The 46 bytes are 2 for the command, 30 for the primitives, 2+2 for the string's short
		// length and its bytes, and 4+1 for each of the two byte arrays' int length and content.
		ByteBuffer expected = ByteBuffer.allocate(46).putShort((short) 0x0102).put((byte) 1).put((byte) -1)
				.putShort((short) 0x0304).putInt(0x05060708).putLong(-2L).putFloat(1.5f).putDouble(-0.25)
				.putChar('A').putShort((short) 2).put((byte) 'h').put((byte) 'i').putInt(1).put((byte) 9)
				.putInt(1).put((byte) 2);
		assertArrayEquals(expected.array(), writeAll().getByteArrayBuffer());
	}

	@Test
	void frameIsIntLengthThenBuffer() {
		MessageStudio message = new MessageStudio((short) 7);
		message.writeByte((byte) 5);
		// The int prefix is 3, the 2-byte command plus the one written byte, without counting the
		// prefix itself.
		assertArrayEquals(new byte[] { 0, 0, 0, 3, 0, 7, 5 }, message.getRichardArray());
	}

	@Test
	void parseReadsFieldsInWriteOrder() {
		MessageStudio message = new MessageStudio(writeAll().getByteArrayBuffer());
		assertEquals(0x0102, message.getCMD());
		// 44 is the 46-byte buffer minus the 2-byte command the constructor already read.
		assertEquals(44, message.countBufferRead());
		assertTrue(message.readBoolean());
		assertEquals(-1, message.readByte());
		assertEquals(0x0304, message.readShort());
		assertEquals(0x05060708, message.readInt());
		assertEquals(-2L, message.readLong());
		assertEquals(1.5f, message.readFloat());
		assertEquals(-0.25, message.readDouble());
		assertEquals('A', message.readChar());
		assertEquals("hi", message.readString());
		assertArrayEquals(new byte[] { 9 }, message.readByteArray());
		assertArrayEquals(new byte[] { 2 }, message.readByteArray());
		assertEquals(0, message.countBufferRead());
		assertTrue(message.isCorrect());
	}

	@Test
	void parseReadsNullsAndShortArray() {
		MessageStudio writer = new MessageStudio((short) 1);
		// A null string reads back as an empty string, while a null byte array and an empty one
		// both read back as null.
		writer.writeString(null);
		writer.writeByteArray(null);
		writer.writeByteArray(new byte[0]);
		// The first short, 2, is read back as the element count of the short array that follows.
		writer.writeshort((short) 2);
		writer.writeshort((short) -3);
		writer.writeshort((short) 4);
		MessageStudio message = new MessageStudio(writer.getByteArrayBuffer());
		assertEquals("", message.readString());
		assertNull(message.readByteArray());
		assertNull(message.readByteArray());
		assertArrayEquals(new short[] { -3, 4 }, message.readShortArray());
		assertTrue(message.isCorrect());
	}

	@Test
	void tooShortForCommandIsIncorrect() {
		// One byte cannot hold the 2-byte command, so getCMD falls back to 0.
		MessageStudio message = new MessageStudio(new byte[] { 1 });
		assertEquals(0, message.getCMD());
		assertFalse(message.isCorrect());
	}

	@Test
	void readPastEndReturnsDefaultAndIsIncorrect() {
		MessageStudio message = new MessageStudio(new byte[] { 0, 1 });
		// Only the command fits, so the missing int reads as 0 and later reads keep returning
		// defaults.
		assertEquals(0, message.readInt());
		assertFalse(message.isCorrect());
		assertFalse(message.readBoolean());
		assertNull(message.readString());
	}

	@Test
	void badShortArrayCountIsIncorrect() {
		// A count of -1 is rejected.
		MessageStudio negative = new MessageStudio(new byte[] { 0, 1, -1, -1, 0, 1 });
		assertNull(negative.readShortArray());
		assertFalse(negative.isCorrect());
		// A count of 2 is rejected when only one short is left.
		MessageStudio tooLarge = new MessageStudio(new byte[] { 0, 1, 0, 2, 0, 1 });
		assertNull(tooLarge.readShortArray());
		assertFalse(tooLarge.isCorrect());
	}

	@Test
	void badByteArrayLengthIsIncorrect() {
		// A length of 50 is more than the 2 remaining bytes.
		MessageStudio tooLarge = new MessageStudio(new byte[] { 0, 9, 0, 0, 0, 50, 1, 2 });
		assertNull(tooLarge.readByteArray());
		assertFalse(tooLarge.isCorrect());
		// One byte remains where a 4-byte length is needed.
		MessageStudio cutShort = new MessageStudio(new byte[] { 0, 9, 0 });
		assertNull(cutShort.readByteArray());
		assertFalse(cutShort.isCorrect());
	}
}
