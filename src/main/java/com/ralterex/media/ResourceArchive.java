/*
 * Reads packed files out of a single raw resource. loadIndex parses the header and the table of
 * entry names and sizes, and loadBitmap uses that table to find one entry and decode it as an
 * image. The resources, the index and the data offset are static state set by loadIndex, so
 * loadIndex must succeed before any loadBitmap call. Integers in the archive are little-endian.
 */
package com.ralterex.media;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralterex.frog.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class ResourceArchive {
	private static Random random = new Random();

	private static Resources resources;
	private static int resourceId;

	public static int kindA = 0;
	public static int kindB = 1;
	public static int kindC = 2;
	private static int defaultKind = kindA;

	private static final byte[] header = new byte[] { 1, 1 };
	private static String[] entryNames = null;
	private static int[] entrySizes = null;
	private static int dataOffset = 0;

	private static String cachedName = null;

	/**
	 * buffer[1] becomes the high byte, so {0x05, 0x01} gives 0x0105 = 261; a null or too-short
	 * buffer gives -1.
	 */
	private static int readShortLE(byte[] buffer) {
		int retVal;
		if (buffer != null && buffer.length >= 2) {
			retVal = 0;
			int shift = 1;
			for (int i = shift; i >= 0; i--) {
				retVal = (retVal << 8) | (buffer[i] & 0xff);
			}
		} else {
			retVal = -1;
		}
		return retVal;
	}

	/**
	 * Same for four bytes, from buffer[3] down to buffer[0], so {0x10, 0, 0, 0} gives 16.
	 */
	private static int readIntLE(byte[] buffer) {
		int retVal;
		if (buffer != null && buffer.length >= 4) {
			retVal = 0;
			int shift = 3;
			for (int i = shift; i >= 0; i--) {
				retVal = (retVal << 8) | (buffer[i] & 0xff);
			}
		} else {
			retVal = -1;
		}
		return retVal;
	}

	/**
	 * 读取资源包的索引（各条目的名称和大小）
	 * 
	 * @param context
	 * @return 索引读取成功时为 true
	 */
	public static boolean loadIndex(Context context) {
		boolean retval = false;
		if (context != null) {
			resources = context.getResources();
			resourceId = R.raw.all;
			InputStream resourceStream = null;
			try {
				resourceStream = resources.openRawResource(resourceId);
				byte[] keyHeader = new byte[4];
				resourceStream.read(keyHeader);
				final String key = new String(keyHeader, "utf-8");
				// The archive starts with a 4-byte tag, a 4-byte version and a 4-byte entry count;
				// a stream without the expected tag makes the method return false.
				if ("xxxx".equals(key)) {
					byte[] version = new byte[4];
					resourceStream.read(version);
					dataOffset = 0;
					dataOffset += 4 + 4;
					byte[] size = new byte[4];
					resourceStream.read(size);
					dataOffset += 4;
					int entryCount = ResourceArchive.readIntLE(size);
					entryNames = new String[entryCount];
					entrySizes = new int[entryCount];
					byte[] nameBuffer = new byte[0xfffe];
					int nameLength;
					for (int i = 0; i < entryCount; i++) {
						// Each index record is a 2-byte name length, the UTF-8 name, then a 4-byte
						// data size.
						resourceStream.read(size, 0, 2);
						nameLength = ResourceArchive.readShortLE(size);
						resourceStream.read(nameBuffer, 0, nameLength);
						entryNames[i] = new String(nameBuffer, 0, nameLength, "utf-8");

						resourceStream.read(size, 0, 4);
						entrySizes[i] = ResourceArchive.readIntLE(size);

						// After the loop dataOffset marks where entry data begins; for one entry
						// named "a.png" it is 12 + 2 + 5 + 4 = 23.
						dataOffset += 2 + nameLength + 4;
					}
					resourceStream.close();
					retval = true;
				} else {
					resourceStream.close();
				}
			} catch (Exception e) {
				if (resourceStream != null) {
					try {
						resourceStream.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				e.printStackTrace();
			}
		}
		return retval;
	}

	public static Bitmap loadBitmap(String name) {
		InputStream resourceStream = null;
		Bitmap bitmap = null;
		try {
			resourceStream = resources.openRawResource(resourceId);
			int pos = 0;
			int entryIndex = -1;
			for (int i = 0; i < entryNames.length; i++) {
				if (entryNames[i].equals(name)) {
					entryIndex = i;
					break;
				}
				// Data is stored back to back in index order, so pos sums the sizes of earlier
				// entries; with sizes 100 and 200, the second entry starts 100 bytes into the
				// data.
				pos += entrySizes[i];
			}
			if (entryIndex >= 0) {
				byte[] buffer = new byte[entrySizes[entryIndex]];
				// Each call reopens the raw resource, so the skip counts from the archive's first
				// byte.
				resourceStream.skip(pos + dataOffset);
				new DataInputStream(resourceStream).readFully(buffer);
				// Gives null when no entry has the name, when decoding fails, or when an exception
				// is caught.
				bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			}
			resourceStream.close();
		} catch (Exception e) {
			if (resourceStream != null) {
				try {
					resourceStream.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			e.printStackTrace();
		}
		return bitmap;
	}
}
