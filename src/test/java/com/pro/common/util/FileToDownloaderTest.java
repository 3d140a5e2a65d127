/*
 * Checks that FileToDownloader serves the same bytes whether it is built from an open stream or
 * from a file path.
 */
package com.pro.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class FileToDownloaderTest {

	private static final byte[] DATA = "download me".getBytes(StandardCharsets.UTF_8);

	@Test
	void servesAStreamHandedIn() throws Exception {
		FileToDownloader downloader = new FileToDownloader(new ByteArrayInputStream(DATA));
		assertArrayEquals(DATA, downloader.getInputStream().readAllBytes());
		downloader.close();
	}

	@Test
	void servesAFileByPath() throws Exception {
		Path file = Paths.get("target/downloader/file.bin");
		Files.createDirectories(file.getParent());
		Files.write(file, DATA);
		FileToDownloader downloader = new FileToDownloader(file.toString());
		assertArrayEquals(DATA, downloader.getInputStream().readAllBytes());
		downloader.close();

		// A path to a missing file gives a null stream rather than an exception.
		assertNull(new FileToDownloader("target/downloader/none.bin").getInputStream());
	}
}
