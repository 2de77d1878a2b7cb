/*
 * Encrypts and decrypts strings and byte streams with Blowfish under one fixed key. The
 * constructor builds an encrypting and a decrypting Cipher once, and every later call reuses them.
 * The stream methods pump bytes through cipher streams using one shared buffer. The string methods
 * run doFinal and carry the ciphertext as Base64. main picks one of the four operations from a
 * command-line verb.
 */
package phl.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

public class Crypto
{
	/**
	 * Its bytes, taken in the platform default charset, become the key for both ciphers.
	 */
	private static final String keys = "CHANGE_ME_KEY_16";
	Cipher ecipher;
	Cipher dcipher;
	/**
	 * Shared by encryptFile and decryptFile, so each pass moves at most 1024 bytes; a 2500-byte
	 * file takes at least three passes.
	 */
	byte[] buf = new byte[1024];	//limit the bytes for large file

	/**
	 * If creating or initialising a cipher fails, the trace is printed and the object is still
	 * built.
	 */
	public Crypto()
	{
		byte[] rawKey = keys.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(rawKey,"Blowfish");
		try {
			// Create the ciphers
			ecipher = Cipher.getInstance("Blowfish");
			dcipher = Cipher.getInstance("Blowfish");

			ecipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			dcipher.init(Cipher.DECRYPT_MODE, skeySpec);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}	//end initialize constructor

	public void encryptFile(InputStream in, OutputStream out) throws IOException
	{
		int numRead = 0;
		try (in; out) {	//closed on error too
			OutputStream cout = new CipherOutputStream(out, ecipher);

			// read returns -1 only at end of input, which ends the loop; a zero-length read writes
			// nothing.
			while((numRead = in.read(buf)) >= 0)
				cout.write(buf, 0, numRead);

			// Closing the cipher stream writes the final block and closes out; without it the tail
			// of the ciphertext is lost.
			cout.close();
			in.close();
		}
	}	//end encryptFile

	public void decryptFile(InputStream in, OutputStream out) throws IOException
	{
		int numRead = 0;
		try (in; out) {	//closed on error too
			InputStream cin = new CipherInputStream(in, dcipher);
			// Each read returns decrypted bytes; a bad key or damaged input surfaces as an
			// IOException from here.
			while((numRead = cin.read(buf)) >= 0)
				out.write(buf, 0, numRead);

			out.close();
			cin.close();
		}
	}	//end decryptFile

	/**
	 * Returns an empty string if encryption fails.
	 */
	public String getEncrypt(String str)
	{
		String encStr="";
		try
		{
			// Encode the string into bytes using the platform default charset
			byte[] bytes = str.getBytes();

			// Encrypt
			byte[] enc = ecipher.doFinal(bytes);

			// Encode bytes to base64 to get a string
			encStr = Base64.getEncoder().encodeToString(enc);
		}
		catch(Exception e) { e.printStackTrace(); }

		return encStr;
	}	//end getEncrypt

	/**
	 * The MIME decoder also accepts Base64 split across lines; any decode or decrypt failure is
	 * rethrown as IllegalArgumentException.
	 */
	public String getDecrypt(String encStr)
	{
		String str="";
		try
		{
			// Decode base64 to get bytes
			byte[] dec = Base64.getMimeDecoder().decode(encStr);

			// Decrypt
			byte[] bytes = dcipher.doFinal(dec);

			// Decode using the platform default charset to get string
			str = new String(bytes);
		}
		catch(Exception e) { throw new IllegalArgumentException("not a ciphertext of this key", e); }

		return str;
	}	//end getDecrypt

	public void usage()
	{
		System.out.println("Usage (String): Crypto <encStr> or <decStr> string");
		System.out.println("Usage (File)  : Crypto <encFile> infile outfile or");
		System.out.println("              : Crypto <decFile> infile outfile");
	}	//end usage

	public static void main (String args[])
	{
		Crypto encrypter = new Crypto();
		if(args.length < 2)
		{
			encrypter.usage();
			System.exit(1);
		}
		else
		{
			String command = args[0];
			String para1 = args[1];

			try {
				if(command.equalsIgnoreCase("encStr")) {
					System.out.println("Input string is: " +args[1]);
					System.out.println("Encrypted string is: " +encrypter.getEncrypt(para1));
				}
				else if(command.equalsIgnoreCase("decStr")) {
					System.out.println("Encrypted string is: " +para1);
					System.out.println("Descrypted string is: " +encrypter.getDecrypt(para1));
				}
				else if(command.equalsIgnoreCase("encFile")) {
					// The file verbs need both an input and an output path.
					if(args.length < 3)
					{
						encrypter.usage();
						System.exit(1);
					}
					encrypter.encryptFile(
						new FileInputStream(args[1]),
						new FileOutputStream(args[2])
					);
					System.out.println("Input file is: " + args[1]);
					System.out.println("Output encrypted file is: " + args[2]);
				}
				else if(command.equalsIgnoreCase("decFile")) {
					if(args.length < 3)
					{
						encrypter.usage();
						System.exit(1);
					}
					encrypter.decryptFile(
						new FileInputStream(args[1]),
						new FileOutputStream(args[2])
					);
					System.out.println("Input encrypted file is: " + args[1]);
					System.out.println("Output decrypted file is: " + args[2]);
				}
				else
				{
					encrypter.usage();
					System.exit(1);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}	//end main
}	//end Crypto
