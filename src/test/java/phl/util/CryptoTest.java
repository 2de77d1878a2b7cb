/*
 * tests that Crypto gets its plain input back, through main's command-line modes and one direct
 * call. run swaps System.out for a buffer while main runs, then picks the wanted line by its
 * prefix; the string test feeds that text back into decStr, and the file test encrypts then
 * decrypts through temporary files.
 */
package phl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CryptoTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	//run main, return the text after prefix on the line that holds it
	private String run(String prefix, String... args)
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			Crypto.main(args);
		}
		finally {
			// restored in finally so a main that throws leaves later tests printing to the
			// console, not this buffer.
			System.setOut(old);
		}
		// \R matches any line break, so \r\n output splits too.
		for(String line : out.toString().split("\\R"))
			if(line.startsWith(prefix))
				return line.substring(prefix.length());
		// null if no line matches.
		return null;
	}	//end run

	@Test
	public void stringComesBack()
	{
		String enc = run("Encrypted string is: ", "encStr", "hello world");
		assertFalse(enc.isEmpty());
		assertNotEquals("hello world", enc);
		assertEquals("hello world", run("Descrypted string is: ", "decStr", enc));
	}	//end stringComesBack

	@Test
	public void fileComesBack() throws Exception
	{
		byte[] data = new byte[3000];	//more than the 1024-byte buffer
		// letters repeat a..z, so i = 27 gives 'b'.
		for(int i = 0; i < data.length; i++)
			data[i] = (byte)('a' + i % 26);
		File in = tmp.newFile("plain.txt");
		File enc = tmp.newFile("plain.enc");
		File dec = tmp.newFile("plain.dec");
		Files.write(in.toPath(), data);

		// empty prefix ignores output.
		run("", "encFile", in.getPath(), enc.getPath());
		assertFalse(Arrays.equals(data, Files.readAllBytes(enc.toPath())));
		run("", "decFile", enc.getPath(), dec.getPath());
		assertArrayEquals(data, Files.readAllBytes(dec.toPath()));
	}	//end fileComesBack

	@Test(expected = IllegalArgumentException.class)
	public void wrongTextIsRefused()
	{
		// text that encryption never produced must throw IllegalArgumentException.
		new Crypto().getDecrypt("not its ciphertext");
	}	//end wrongTextIsRefused
}	//end CryptoTest
