import java.util.HexFormat;

import richard.kennedy.servicerunning.MessageStudio;

/**
 * Builds a message from a command number and strings, prints its frame in hex, then parses it back.
 * Run after the build: java -cp target/classes example/MessageExample.java 42 hello world
 */
public class MessageExample {

	public static void main(String[] args) {
		MessageStudio message = new MessageStudio(Short.parseShort(args[0]));
		message.writeInt(args.length - 1);
		for (int i = 1; i < args.length; i++) {
			message.writeString(args[i]);
		}

		System.out.println("frame: " + HexFormat.of().formatHex(message.getRichardArray()));

		MessageStudio received = new MessageStudio(message.getByteArrayBuffer());
		System.out.println("command: " + received.getCMD() + ", correct: " + received.isCorrect());
		int count = received.readInt();
		for (int i = 0; i < count; i++) {
			System.out.println("string: " + received.readString());
		}
	}
}
