/*
 * Reads a raw resource as text and splits each line on commas, returning one String array per line
 * in file order.
 */
package jp.fenvilix.lib;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class CSVReader {
	static public List<String []> read(Context context, int id) throws IOException {
        InputStream is = context.getResources().openRawResource(id);
        // No charset is given, so the platform default charset decodes the resource.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        List<String[]> csvDatas = new ArrayList<String[]>();
        String line;
		try {
			while((line = br.readLine()) != null) {
				// String.split drops trailing empty fields, so "a,b,," gives two elements and an
				// empty line gives one empty string.
				csvDatas.add(line.split(","));
			}
		} finally {
			// Closing the reader also closes the resource stream, even when reading throws.
			br.close();
		}
		return csvDatas;
	}
}
