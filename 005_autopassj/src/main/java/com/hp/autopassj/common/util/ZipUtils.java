/*
 * Compresses and decompresses whole byte arrays in memory with GZIP, handing the stream copying to
 * FileUtils.copy. The main method is a timing harness that runs both directions a thousand times
 * on a sample string.
 */
package com.hp.autopassj.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class ZipUtils {

	public static byte[] gZip(byte[] content) throws IOException {
		ByteArrayOutputStream baos = null;
		GZIPOutputStream gos = null;
		baos = new ByteArrayOutputStream();
		gos = new GZIPOutputStream(baos);
		FileUtils.copy(content, gos);
		// finish() writes the GZIP trailer before the buffer is read. Without it the returned
		// bytes would be truncated and could not be decompressed.
		gos.finish();
		gos.close();
		return baos.toByteArray();
	}

	public static byte[] gUnzip(byte[] content) throws IOException {
		ByteArrayInputStream bais = null;
		ByteArrayOutputStream baos = null;
		GZIPInputStream gis = null;
		bais = new ByteArrayInputStream(content);
		baos = new ByteArrayOutputStream();
		// The constructor reads the GZIP header right away, so input that is not GZIP fails here
		// with an IOException.
		gis = new GZIPInputStream(bais);
		FileUtils.copy(gis, baos);
		gis.close();
		return baos.toByteArray();
	}

	public static void main(String[] argArgs) throws IOException {
		String str = "1212~1~212~203.0.113.45~testhost.corp.example~111111w3432sdgfwxcds~ajewnn~sampleuser~1234567890~1234567890~1234567890~1000~testhost.region.example~10~1";
		System.out.println("STR len:" + str.length());
		// getBytes() uses the platform default charset, so the byte length can differ from the
		// character length.
		byte[] sourceB = str.getBytes();
		System.out.println("STR bytes len:" + sourceB.length);
		long startTime = System.currentTimeMillis();
		byte dest1[] = gZip(sourceB);
		long endTime = System.currentTimeMillis();
		System.out.println(" gZip time taken: " + (endTime - startTime));
		System.out.println(" gZip zip size: " + dest1.length);
		startTime = System.currentTimeMillis();
		int num = 1000;
		startTime = System.currentTimeMillis();
		for (int i = 0; i < num; i++) {
			dest1 = gZip(sourceB);
		}
		endTime = System.currentTimeMillis();
		System.out.println(" gZip time taken: " + (endTime - startTime));
		System.out.println(" gZip zip size: " + dest1.length);

		startTime = System.currentTimeMillis();
		// Every decompression run works on the last compressed output. dest1 is reused for the
		// results, so the final size printed is the restored byte count.
		byte dest3[] = dest1;
		for (int i = 0; i < num; i++) {
			dest1 = gUnzip(dest3);
		}
		endTime = System.currentTimeMillis();
		System.out.println(" gunZip time taken: " + (endTime - startTime));
		System.out.println(" gunZip zip size: " + dest1.length);
	}
}
