/*
 * Builds and parses binary messages whose first field is a 16-bit command code. The short
 * constructor opens an in-memory write stream already holding that command. The byte-array
 * constructor wraps received bytes and reads the command from their first two bytes. Read methods
 * must be called in the same order the fields were written. On failure they return zero, false or
 * null and clear a correctness flag instead of throwing, so callers check isCorrect() after
 * parsing. getRichardArray frames the whole written buffer with an int length, and desTroy closes
 * whichever streams the chosen constructor opened.
 */
package richard.kennedy.servicerunning;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MessageStudio {

	/**
	 * Only stored and returned by this class; both constructors reset it to 500.
	 */
	private int sleep = 500;
	/**
	 * Starts true and is only ever set to false, by a failed read or a failed writeString, so one
	 * bad field marks the whole message.
	 */
	private boolean isMessageCorrect;

	private ByteArrayInputStream bis;// to read data
	/**
	 * Only the byte-array constructor sets this; every read method depends on it being non-null.
	 */
	public DataInputStream dis;

	private ByteArrayOutputStream bos;// to write data
	private DataOutputStream dos;
	private short command;
	
	public void setSleep(int sleep) {
		this.sleep = sleep;
	}

	/**
	 * The command is written before anything else, so the buffer always begins with these two
	 * bytes and the byte-array constructor can read them back first.
	 */
	public MessageStudio(short CMD) {
		isMessageCorrect = true;
		bis = null;
		dis = null;
		bos = new ByteArrayOutputStream();
		dos = new DataOutputStream(bos);
		this.sleep = 500;
		this.command = CMD;
		try {
			dos.writeShort(CMD);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Set by every read method; the short constructor never assigns it, so it keeps Java's default
	 * of false there.
	 */
	public boolean isReaded;

	public MessageStudio(byte[] data) {
		isReaded = false;
		isMessageCorrect = true;
		bis = new ByteArrayInputStream(data);
		dis = new DataInputStream(bis);
		bos = null;
		dos = null;
		sleep = 500;
		

		try {
			// Input shorter than two bytes makes readShort throw an IOException, leaving the
			// command at 0 and the message marked incorrect.
			this.command = dis.readShort();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Can't read Command");
			isMessageCorrect = false;
		}
	}

	/**
	 * Each stream is checked separately because a message only opens the read pair or the write
	 * pair, never both.
	 */
	public void desTroy() {
		if (bis != null) {
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (dis != null) {
			try {
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bos != null) {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (dos != null) {
			try {
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isCorrect() {
		return isMessageCorrect;
	}

	public boolean readBoolean() {
		isReaded = true;
		boolean result = false;
		try {
			// Every read method follows this pattern: an IOException such as running past the end
			// gives the type's default value and clears the correctness flag.
			result = dis.readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
			isMessageCorrect = false;
		}
		return result;
	}

	public byte readByte() {
		isReaded = true;
		byte result = 0;
		try {
			result = dis.readByte();
		} catch (IOException e) {
			e.printStackTrace();
			isMessageCorrect = false;
		}
		return result;
	}

	public short readShort() {
		isReaded = true;
		short result = 0;
		try {
			result = dis.readShort();
		} catch (IOException e) {
			e.printStackTrace();
			isMessageCorrect = false;
		}
		return result;
	}
	
	public int readInt() {
		isReaded = true;
		int result = 0;
		try {
			result = dis.readInt();
		} catch (IOException e) {
			e.printStackTrace();
			isMessageCorrect = false;
		}
		return result;
	}

	public long readLong() {
		isReaded = true;
		long result = 0;
		try {
			result = dis.readLong();
		} catch (IOException e) {
			e.printStackTrace();
			isMessageCorrect = false;
		}
		return result;
	}

	public float readFloat() {
		isReaded = true;
		float result = 0;
		try {
			result = dis.readFloat();
		} catch (IOException e) {
			e.printStackTrace();
			isMessageCorrect = false;
		}
		return result;
	}

	public double readDouble() {
		isReaded = true;
		double result = 0;
		try {
			result = dis.readDouble();
		} catch (IOException e) {
			e.printStackTrace();
			isMessageCorrect = false;
		}
		return result;
	}

	public char readChar() {
		isReaded = true;
		char result = 0;
		try {
			result = dis.readChar();
		} catch (IOException e) {
			e.printStackTrace();
			isMessageCorrect = false;
		}
		return result;
	}

	public String readString() {
		isReaded = true;
		String result;
		try{
			result = dis.readUTF();
		}catch (IOException e) {
			e.printStackTrace();
			isMessageCorrect = false;
			result = null;
			
		}
		return result;
	}

	// A length of 0 is read back as null
	public byte[] readByteArray() {
		isReaded = true;
		byte[] result = null;

		int size;
		try {
			size = dis.readInt();
			// A zero prefix yields null, whether an empty or a null array was written. Checking
			// size against available() stops a corrupt prefix from allocating a huge array; for
			// example, size 10 with 6 bytes left sets the flag false and returns null.
			if (size == 0) {
				result = null;
			} else if (size < 0 || size > dis.available()) {
				isMessageCorrect = false;
				return null;
			} else {
				result = new byte[size];
				for (int i = 0; i < size; i++) {
					result[i] = dis.readByte();
				}
			}
		} catch (IOException e2) {
			e2.printStackTrace();
			isMessageCorrect = false;
			return null;
		}
		return result;
	}

	public short[] readShortArray() {
		isReaded = true;
		short[] result = null;

		short size;
		try {
			// The prefix is a short, so at most 32767 elements. The bound uses available()/2: with
			// 5 bytes left, 5/2 is 2, so a size of 3 is rejected.
			size = dis.readShort();
			if (size == 0) {
				result = null;
			} else if (size < 0 || size > dis.available() / 2) {
				isMessageCorrect = false;
				return null;
			} else {
				result = new short[size];
				for (short i = 0; i < size; i++) {
					result[i] = dis.readShort();
				}
			}
		} catch (IOException e2) {
			e2.printStackTrace();
			isMessageCorrect = false;
			return null;
		}
		return result;
	}
	
	public final int countBufferRead() {
		if (dis != null) {
			try {
				// Bytes still unread; the method returns 0 for a message built for writing.
				return dis.available();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public void writeBoolean(boolean b) {
		try {
			// Write methods other than writeString only print an IOException and leave isCorrect()
			// unchanged.
			dos.writeBoolean(b);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeByte(byte b) {
		try {
			dos.writeByte(b);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeshort(short sh) {
		try {
			dos.writeShort(sh);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeInt(int in) {
		try {
			dos.writeInt(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeLong(long lo) {
		try {
			dos.writeLong(lo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeFloat(float fl) {
		try {
			dos.writeFloat(fl);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeDouble(double dou) {
		try {
			dos.writeDouble(dou);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeChar(char ch) {
		try {
			dos.writeChar(ch);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null is written as the empty string, so it reads back as "" rather than null. writeUTF fails
	 * for strings over 65535 encoded bytes: nothing is written and isCorrect() turns false.
	 */
	public void writeString(String str) {
		try {
			if (str == null) {
				str = "";
			}
			dos.writeUTF(str);
		} catch (IOException e) {
			e.printStackTrace();
			isMessageCorrect = false;
		}
	}

	public void writeByteArray(byte[] data) {
		try {
			if (data == null) {
				// Null and empty arrays both write a zero length, which readByteArray returns as
				// null.
				dos.writeInt(0);
			} else {
				dos.writeInt(data.length);
				dos.write(data);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeByteArray(byte[] b, int offset, int length) {
		try {
			if (b == null) {
				dos.writeInt(0);
			} else {
				// The prefix is the slice length, not b.length, so only the slice is framed. A
				// null array writes 0 whatever offset and length are.
				dos.writeInt(length);
				dos.write(b, offset, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public short getCMD() {
		return this.command;
	}

	public byte[] getByteArrayBuffer() {
		// Needs a message built with the short constructor; the result includes the leading
		// command bytes.
		return bos.toByteArray();
	}

	// Returns the written buffer prefixed with its length as an int
	public byte[] getRichardArray() {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(byteOut);
		byte[] buffer = this.bos.toByteArray();
		try {
			// For a message holding only its command, the buffer is 2 bytes and the result is 6:
			// the int 2, followed by the command.
			dataOut.writeInt(buffer.length);
			dataOut.write(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}

		buffer = byteOut.toByteArray();
		try {
			dataOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			byteOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	public int getSleep() {
		return sleep;
	}

}
