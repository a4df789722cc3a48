// Stand-in for NoHttp's (com.yolanda.nohttp) FileBinary: a file sent as a multipart part.
package com.yolanda.nohttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBinary implements Binary {
	private final File file;

	public FileBinary(File file) {
		this.file = file;
	}

	@Override
	public String getFileName() {
		return file.getName();
	}

	@Override
	public String getMimeType() {
		// Fixed here; NoHttp's FileBinary takes the type from the file extension.
		return "application/octet-stream";
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
	}
}
