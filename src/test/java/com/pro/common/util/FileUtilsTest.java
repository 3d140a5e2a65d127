/*
 * Exercises FileUtils on real files under target/fileutils, a folder wiped once before the tests
 * run. It covers uploads and downloads, copying, searching and deleting files and folders, and
 * line-based text writing and reading, including Shift_JIS. It also covers flat and relative zip
 * archives and the servlet real-path lookup.
 */
package com.pro.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.pro.common.model.Model;
import com.pro.common.model.ModelList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.wicket.util.io.ByteArrayOutputStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rows read back are handled as raw ModelList and Model.
 */
@SuppressWarnings("rawtypes")
class FileUtilsTest {

	private static final String BASE = "target/fileutils/";

	private static final byte[] DATA = "file content".getBytes(StandardCharsets.UTF_8);

	@BeforeAll
	static void clean() throws IOException {
		if (Files.exists(Paths.get(BASE))) {
			try (Stream<Path> paths = Files.walk(Paths.get(BASE))) {
				// Deepest paths come first, so each folder is already empty when File.delete
				// reaches it.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	private static Object content(ModelList list, int index) {
		// Each text row is a Model that holds its content under this key.
		return ((Model) list.get(index)).get(FileUtils.READ_FILE_CONTENT_MODLE_KEY);
	}

	@Test
	void uploadAndDownload() throws Exception {
		// The missing folder a/ under the target is created.
		assertTrue(FileUtils.uploadFile(new ByteArrayInputStream(DATA), BASE + "up/", "a/b.txt"));
		assertArrayEquals(DATA, Files.readAllBytes(Paths.get(BASE + "up/a/b.txt")));
		// A name that climbs out of the target folder is refused and nothing is written outside
		// it; an empty name is refused too.
		assertFalse(FileUtils.uploadFile(new ByteArrayInputStream(DATA), BASE + "up/", "../x.txt"));
		assertFalse(new File(BASE + "x.txt").exists());
		assertFalse(FileUtils.uploadFile(new ByteArrayInputStream(DATA), BASE + "up/", ""));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileUtils.download(BASE + "up/a/b.txt", out);
		assertArrayEquals(DATA, out.toByteArray());
		// A missing source makes download throw IOException.
		assertThrows(IOException.class, () -> FileUtils.download(BASE + "up/none.txt", new ByteArrayOutputStream()));
	}

	@Test
	void filesAndFolders() throws Exception {
		String src = BASE + "src/";
		// createFile makes parent folders as needed.
		FileUtils.createFile(src + "a.txt");
		FileUtils.createFile(src + "sub/b.txt");
		assertTrue(FileUtils.isExist(src + "sub/b.txt"));
		assertEquals("b.txt", FileUtils.getFileName(src + "sub/b.txt"));

		assertTrue(FileUtils.copyFile(src + "a.txt", BASE + "copy/", "c.txt"));
		assertTrue(FileUtils.isExist(BASE + "copy/c.txt"));
		// A missing source gives false, not an exception.
		assertFalse(FileUtils.copyFile(src + "none.txt", BASE + "copy/", "d.txt"));
		assertTrue(FileUtils.copyDirectory(src, BASE + "dst"));
		assertTrue(FileUtils.isExist(BASE + "dst/a.txt"));
		assertTrue(FileUtils.isExist(BASE + "dst/sub/b.txt"));

		ModelList found = FileUtils.searchFilesByPath(src);
		// Only files directly inside the folder are listed; neither sub/b.txt nor the sub folder
		// itself appears.
		assertEquals(1, found.size());
		assertEquals("a.txt", ((Model) found.get(0)).get("NAME"));
		FileUtils.createFile(BASE + "esc/a\\b.txt");
		// With the flag set, backslashes in PATH are doubled, so the file named a\b.txt is
		// reported as a\\b.txt.
		assertEquals(BASE + "esc/a\\\\b.txt", ((Model) FileUtils.searchFilesByPath(BASE + "esc", true).get(0)).get("PATH"));
		// A missing folder gives null, not an empty list.
		assertNull(FileUtils.searchFilesByPath(src + "sub/none"));

		FileUtils.deleteFile(src + "a.txt");
		assertFalse(FileUtils.isExist(src + "a.txt"));
		FileUtils.deleteDirectory(BASE + "dst");
		// deleteDirectory empties the folder but keeps the folder itself.
		assertTrue(FileUtils.isExist(BASE + "dst"));
		assertEquals(0, new File(BASE + "dst").list().length);
	}

	@Test
	void textFiles() throws Exception {
		ArrayList<String> lines = new ArrayList<String>(List.of("one", "two"));
		// writeFile puts each list element on its own line, and readFileContent returns one row
		// per line.
		assertTrue(FileUtils.writeFile(BASE + "text/lines.txt", lines));
		ModelList read = FileUtils.readFileContent(BASE + "text/lines.txt");
		assertEquals(2, read.size());
		assertEquals("two", content(read, 1));
		assertEquals("one", content(FileUtils.readFileContent(new File(BASE + "text/lines.txt")), 0));

		// writeFileOneLine joins the elements with no separator, giving onetwo.
		assertTrue(FileUtils.writeFileOneLine(BASE + "text/one.txt", lines));
		read = FileUtils.readFileContent(BASE + "text/one.txt");
		assertEquals(1, read.size());
		assertEquals("onetwo", content(read, 0));

		Files.write(Paths.get(BASE + "text/sjis.txt"), "日本語のテキスト".getBytes("Shift_JIS"));
		// This overload decodes the Shift_JIS bytes; with 1024 the whole text fits in one row.
		assertEquals("日本語のテキスト", content(FileUtils.readFileContent(BASE + "text/sjis.txt", 1024), 0));
		// With 3 the text comes back in several rows whose joined content equals the original, so
		// no character is split between rows.
		ModelList chunked = FileUtils.readFileContent(BASE + "text/sjis.txt", 3);
		StringBuilder chunks = new StringBuilder();
		for (int i = 0; i < chunked.size(); i++) {
			chunks.append(content(chunked, i));
		}
		assertEquals("日本語のテキスト", chunks.toString());
		// A missing file gives null.
		assertNull(FileUtils.readFileContent(BASE + "text/none.txt"));
	}

	private static Set<String> entries(String zip) throws IOException {
		Set<String> names = new HashSet<String>();
		try (ZipFile file = new ZipFile(zip)) {
			for (ZipEntry entry : Collections.list(file.entries())) {
				names.add(entry.getName());
			}
		}
		return names;
	}

	@Test
	void zipFlatAndRelative() throws Exception {
		FileUtils.writeFile(BASE + "zipsrc/a.txt", new ArrayList<String>(List.of("a")));
		FileUtils.writeFile(BASE + "zipsrc/sub/b.txt", new ArrayList<String>(List.of("b")));

		assertTrue(FileUtils.createZipFile(BASE + "flat.zip", new String[] { BASE + "zipsrc" }));
		// createZipFile stores entries by file name only, so sub/b.txt becomes b.txt.
		assertEquals(Set.of("a.txt", "b.txt"), entries(BASE + "flat.zip"));
		assertTrue(FileUtils.createRelativeZipFile(BASE + "relative.zip", new String[] { BASE + "zipsrc" }));
		// createRelativeZipFile keeps each path from the source folder's own name downward.
		assertEquals(Set.of("zipsrc/a.txt", "zipsrc/sub/b.txt"), entries(BASE + "relative.zip"));
		String[] missing = new String[] { BASE + "zipsrc", BASE + "none" };
		// A single missing source path fails the whole call with FileNotFoundException.
		assertThrows(FileNotFoundException.class, () -> FileUtils.createZipFile(BASE + "missing.zip", missing));
		assertThrows(FileNotFoundException.class, () -> FileUtils.createRelativeZipFile(BASE + "missing.zip", missing));
	}

	@Test
	void servletAbsolutePath() {
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpSession session = mock(HttpSession.class);
		ServletContext context = mock(ServletContext.class);
		when(request.getSession()).thenReturn(session);
		when(session.getServletContext()).thenReturn(context);
		// The real path is reached through request, session and servlet context, and
		// getRealPath("") returns /srv/app.
		when(context.getRealPath("")).thenReturn("/srv/app");

		// The platform separator is appended to the real path.
		assertEquals("/srv/app" + File.separator, FileUtils.getServletAbsolutePath(request));
	}
}
