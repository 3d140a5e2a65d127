/*
 * Static helpers for a web application's local files. They copy a file into a byte buffer, save an
 * uploaded stream under a base folder, and create or delete files and folder trees. They also list
 * a folder's files as Model records, copy folder trees, read text into ModelLists of lines or
 * chunks, write lists of strings and build zip archives. The write paths first call
 * createDirectory, which makes the missing parent folders by splitting the path on File.separator.
 * The listing and reading methods return null instead of an empty ModelList when they find
 * nothing. Both zip builders expand folders through getPathNames and stream each file through
 * appendTargetFile into one ZipOutputStream.
 */
package com.pro.common.util;

import com.pro.common.model.Model;
import com.pro.common.model.ModelList;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.wicket.util.io.ByteArrayOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtils {

    /** ロガーを取得. */
    private static final Logger log = LoggerFactory
            .getLogger(FileUtils.class);

    /** readFileContent MODLE定義名 */
    public static final String READ_FILE_CONTENT_MODLE_KEY = "CONTENT";

	/**
	 * filename filenameのファイルを読み込み、streamに書き込む
	 * @param realFileName
	 * @param stream
	 * @throws IOException
	 */
	public static void download(String realFileName,
			ByteArrayOutputStream stream) throws IOException {
		BufferedInputStream br = null;

		// A null stream returns before the file is opened, so nothing is read and the success
		// message is not logged.
		if (stream == null) {
			return;
		}
		try {
			br = new BufferedInputStream(new FileInputStream(realFileName));

			byte[] buf = new byte[2048];
			int len = 0;

			// read returns -1 at end of file, and only the len bytes actually read are written, so
			// a short last block adds no padding.
			while (-1 != (len = br.read(buf, 0, buf.length))) {
				stream.write(buf, 0, len);
			}

		} catch (IOException e) {
			log.error("download end failure:" + e.getMessage());
			throw e;

		} finally {
			if (br != null) {
				br.close();
			}
		}
		log.debug("download end success");
	}

	/**
	 *ファイルを上げる
	 * @param stream
	 * @return 成功時true
	 */
	public static boolean uploadFile(InputStream stream, String uploadPath,
			String filename) {
		// An empty filename or a null stream returns false before any path is built or any file is
		// touched.
		if (StringUtils.isEmpty(filename) || stream == null) {
			return false;
		} else {
			// Plain concatenation, so uploadPath needs a trailing separator: "/data/up/" + "a.txt"
			// gives "/data/up/a.txt", while "/data/up" gives "/data/upa.txt", which is then
			// checked against "/data/".
			String realFileName = uploadPath + filename;
			OutputStream os = null;
			// フォルダーがない場合、作成
			try {
				// Runs before anything is created: a filename such as "../x" resolves outside the
				// base folder, so false is returned and no file or folder is made.
				if (!isUnderDirectory(uploadPath, realFileName)) {
					log.error("uploadFile uploadpath:" + uploadPath);
					log.error("uploadFile fileName:" + filename);
					return false;
				}
				// createFile makes the parent folders and an empty file if needed, and
				// FileOutputStream then truncates any existing content.
				createFile(realFileName);
				os = new FileOutputStream(realFileName);
				int readed = 0;
				byte[] buffer = new byte[8192];
				while ((readed = stream.read(buffer, 0, 8192)) != -1) {
					os.write(buffer, 0, readed);
				}
			} catch (FileNotFoundException e) {
				log.error("uploadFile uploadpath:" + uploadPath);
				log.error("uploadFile fileName:" + filename);
				log.error("uploadFile 文件上传失敗:" + e.getMessage());
				return false;
			} catch (IOException e) {
				log.error("uploadFile uploadpath:" + uploadPath);
				log.error("uploadFile fileName:" + filename);
				log.error("uploadFile 文件上传失敗:" + e.getMessage());
				return false;
			} finally {
				// Closes the caller's input stream as well as the output. A failure while closing
				// throws an unchecked exception, which takes the place of the try block's return
				// value.
				try {
					if (os != null) {
						os.flush();
						os.close();
					}
					if (stream != null) {
						stream.close();
					}
				} catch (IOException e) {
					log.info("文件流關閉失敗");
					os = null;
					stream = null;
					throw new RuntimeException();
				}
				os = null;
				stream = null;
			}

		}
		log.info("file upload succ");
		return true;
	}

	/**
	 * filePathがbasePathのフォルダー配下にあるかを判断
	 * @param basePath
	 * @param filePath
	 * @return 配下にある場合true
	 */
	private static boolean isUnderDirectory(String basePath, String filePath)
			throws IOException {
		// An empty base means the current directory. When the base lacks a trailing separator, its
		// last segment is treated as a name prefix, so its parent folder becomes the boundary.
		String base = StringUtils.isEmpty(basePath) ? "." + File.separator : basePath;
		File dir = new File(base).getAbsoluteFile();
		if (!base.endsWith(File.separator) && !base.endsWith("/")) {
			dir = dir.getParentFile();
		}
		// Canonical paths resolve "." and ".." segments before the prefix test, so a path that
		// climbs out of the folder is compared in its resolved form.
		String dirPath = dir.getCanonicalPath();
		// The trailing separator stops a sibling such as "/data/upload2/x" from matching the base
		// "/data/up".
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		String target = new File(filePath).getCanonicalPath();
		return target.startsWith(dirPath);
	}


	/**
	 * ファイルを削除
	 * @param filePathAndName
	 */
	public static void deleteFile(String filePathAndName) {
		File file = new File(filePathAndName);
		// A path that does not exist is only logged at info level, with no exception.
		if (file == null || !file.exists()) {
			log.info("ファイル削除:" + file.getPath() + "は存在しない。");
			return;
		}
		// 削除したいファイルが存在するかを判断
		if (file.exists()) {
			file.delete();
			log.info("ファイル削除:" + file.getPath() + "は削除しました。");
		}
	}

    /**
     * 新規のファイルを作成
     * @param filePathAndName
     */
    public static void createFile(String filePathAndName) throws IOException{
        File file = null;
        try {
            //親ディレクトリが存在するかどうかを判断
            createDirectory(filePathAndName);
            file = new File(filePathAndName);
            // ファイルが存在するか
            if (!file.exists()) {
                file.createNewFile();
                log.info("file(createFile):" + file.getPath());
            }
        } catch (IOException e) {
            log.error("createFile Error:" + e.getMessage());
        } finally {
            file = null;
        }
    }

	/**
	 * フォルダー配下のファイル・フォルダーを削除する
	 * @param folderPath
	 */
	public static void deleteDirectory(String folderPath) {
		// Empties the folder but keeps the folder itself. Entries without write permission are not
		// deleted and are logged as errors.
		log.info("フォルダー削除開始");
		File file = null;
		try {
			file = new File(folderPath);
			if (file == null || !file.exists()) {
				log.info("フォルダー削除:" + file.getPath() + "は存在しない。");
				return;
			}
			File[] file_array = file.listFiles();

			for (int i = 0; i < file_array.length; i++) {
				// File.delete removes only empty directories, so a non-empty subdirectory is
				// emptied by recursion first and then deleted by the same delete call below.
				if (file_array[i].isDirectory()
						&& file_array[i].listFiles().length > 0) {
					deleteDirectory(file_array[i].getPath());
				}
				boolean delResultFlg = false;
				if (file_array[i].canWrite()) {
					delResultFlg = file_array[i].delete();
				}
				if (!delResultFlg) {
					log.error("ファイルまたフォルダ:" + file_array[i].getPath()
							+ "は削除しない。");
				}
				log.debug("ファイルまたフォルダ:" + file_array[i].getPath()
						+ "は削除しました。");
			}
		} catch (SecurityException se) {
			log.error("deleteDirectory Error1:" + se.getMessage());

		} finally {
			file = null;
		}
		log.info("フォルダー削除正常終了");
	}


	/**
	 * 作成フォルダー
	 * @param filepath
	 *            ファイルのパス(フォルダー名 + ファイル名)
	 */
	public static void createDirectory(String filepath) {
		// Creates each ancestor folder from shallow to deep with mkdir, but never the first root
		// segment nor the last segment. With "/" as separator, "/data/a/b.txt" gives prefix "/d",
		// rootPath "/data/" and restPath "a/b.txt", so only "/data/a/" is made.
		log.info("path:"+filepath);
		String rootPath = "";
		String restPath = "";
		String prefix= "";
		// For a path starting with a separator, the first two characters are kept as a prefix
		// before the first segment is located. This also covers a double-separator start such as a
		// Windows share path.
		if (filepath.indexOf(File.separator) == 0) {
			prefix = filepath.substring(0, 2);
			filepath = filepath.substring(2);
			rootPath = prefix
					+ filepath
							.substring(0, filepath.indexOf(File.separator) + 1);
		} else {
			rootPath = filepath
					.substring(0, filepath.indexOf(File.separator) + 1);
		}
		restPath = filepath
				.substring(filepath.indexOf(File.separator) + 1);

		String dirPath = "";
		int startIndex = 0;
		File dir=null;
		// The test is > 0 rather than >= 0, so a separator at the very start of restPath (a
		// doubled separator) ends the loop.
		while (restPath.indexOf(File.separator, startIndex) > 0) {
			startIndex = restPath.indexOf(File.separator, startIndex) + 1;
			dirPath = rootPath
					+ restPath.substring(0, startIndex);
			dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdir();
			}
		}
	}

	/**
	 * ファイルのパスからファイル名を取得
	 * @param path
	 * @return
	 */
	public static String getFileName(String path) {
		String fileName = null;
		log.debug("getFileName start");
		log.debug("path:" + path);
		// With no separator, lastIndexOf gives -1, so the whole path is returned.
		fileName = path.substring(path.lastIndexOf(File.separator) + 1);
		log.debug("file name:" + fileName);
		log.debug("getFileName end");
		return fileName;
	}

	/**
	 * このパスにファイが存在しているかを判断
	 * @param realPath
	 * @return
	 */
	public static boolean isExist(String realPath) {
		log.debug("isExist start");
		log.debug("path:" + realPath);
		File file = new File(realPath);
		boolean flg = file.exists();
		log.debug("isExist " + flg);
		log.debug("isExist end");
		return flg;
	}

	/**
	 * directoryPath直下にあるファイルを取得
	 * @param directoryPath
	 */
	public static ModelList searchFilesByPath(String directoryPath) {
		File dir = new File(directoryPath);
		// A missing folder gives null, and so does a folder holding no regular files (see below).
		// Subfolders are skipped rather than listed.
		if (dir == null || !dir.exists()) {
			return null;
		}
		File[] files = dir.listFiles();
		ModelList result = new ModelList();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				Model map = new Model();
				map.addAttribute("ABSOLUTEFILE", files[i].getAbsoluteFile());
				map.addAttribute("ABSOLUTEPATH", files[i].getAbsolutePath());
				map.addAttribute("CLASS", files[i].getClass());
				map.addAttribute("NAME", files[i].getName());
				map.addAttribute("PARENT", files[i].getParent());
				map.addAttribute("PARENTFILE", files[i].getParentFile());
				map.addAttribute("PATH", files[i].getPath());
				result.add(map);
			}
		}
		if (result.size() == 0) {
			result = null;
		}
		return result;
	}

	/**
	 * directoryPath直下にあるファイルを取得(PATHの\をエスケープ)
	 *
	 * @param directoryPath
	 */
	public static ModelList searchFilesByPath(String directoryPath,
			boolean escape) {
		// Same records as the one-argument overload, except PATH has each backslash doubled, e.g.
		// "C:\a\b.txt" becomes "C:\\a\\b.txt". The escape flag itself is not read.
		File dir = new File(directoryPath);
		if (dir == null || !dir.exists()) {
			return null;
		}
		File[] files = dir.listFiles();
		ModelList result = new ModelList();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				Model map = new Model();
				map.addAttribute("ABSOLUTEFILE", files[i].getAbsoluteFile());
				map.addAttribute("ABSOLUTEPATH", files[i].getAbsolutePath());
				map.addAttribute("CLASS", files[i].getClass());
				map.addAttribute("NAME", files[i].getName());
				map.addAttribute("PARENT", files[i].getParent());
				map.addAttribute("PARENTFILE", files[i].getParentFile());
				map.addAttribute("PATH", StringUtils.replace(files[i].getPath(),
						"\\", "\\\\"));
				result.add(map);
			}
		}
		if (result.size() == 0) {
			result = null;
		}
		return result;
	}

	/**
	 *フォルダーのコピー
	 * @param sourcePath
	 *            コピー元フォルダー
	 * @param targetPath
	 *            コピー先フォルダー
	 */
	public static boolean copyDirectory(String sourcePath, String targetPath) {
		log.debug("copy start");
		// Returns true on every path, including a missing or empty source, and does not check
		// copyFile's result.
		createDirectory(targetPath);

		File root = new File(sourcePath);
		if (!root.exists()) {
			return true;
		}
		File[] list = root.listFiles();

		if (list == null || list.length == 0)
			return true;

		for (int i = 0; i < list.length; i++) {
			if (list[i].isFile()) {
				// An empty name is passed, so copyFile decides the target file name from its
				// StringUtils.isNull check.
				copyFile(list[i].getPath(), StringUtils
						.syoriPathLastSign(targetPath), "");
			} else {
				// Subfolders recurse with the target extended by the folder's own name, mirroring
				// the source tree.
				copyDirectory(list[i].getPath(), StringUtils
						.syoriPathLastSign(targetPath)
						+ list[i].getName());
			}

		}
		log.debug("copy end");
		return true;
	}

	/**
	 * ファイルのコピー
	 *
	 * @param source
	 *            コピー元ファイル
	 * @param targetPath
	 *            コピー先パス
	 * @param name
	 *            コピー先ファイル名(nullのとき、ソースのファイル名と同じ)
	 */
	public static boolean copyFile(String source, String targetPath, String name) {
		BufferedInputStream bi = null;
		BufferedOutputStream bo = null;
		try {
			File fi = new File(source);
			// A missing source returns false before any target folder is created.
			if (!fi.exists()) {
				return false;
			}
			createDirectory(targetPath);
			bi = new BufferedInputStream(new FileInputStream(source));
			// When no name is given, the source's last path segment is used, and it is appended
			// directly to targetPath, so targetPath needs a trailing separator.
			if (StringUtils.isNull(name)) {
				name = source.substring(source.lastIndexOf(File.separator) + 1);
			}
			bo = new BufferedOutputStream(new FileOutputStream(targetPath
					+ name));
			// Copies one byte per call, and the buffered streams keep this from becoming one
			// system call per byte.
			int length = bi.read();
			while (length != -1) {
				bo.write(length);
				length = bi.read();
			}
		} catch (IOException e) {
			log.error("copyFile ファイル複製Error" + e.getMessage());
			return false;

		} finally {
			try {
				if (bi != null) {
					bi.close();
				}
				if (bo != null) {
					bo.close();
				}
			} catch (IOException e) {
				log.error("copyFile ファイル複製Error:ファイル閉じる失敗");
				// A close failure returns false even after the copy itself succeeded.
				return false;
			}
		}
		return true;
	}

	/**
	 * サーレッドの絶対パス
	 *
	 * @param req
	 *            リクエスト
	 */
	public static String getServletAbsolutePath(HttpServletRequest req) {
		// getSession() creates a session when the request has none. getRealPath("") may return
		// null when the application is not deployed as a folder, and the result is then the text
		// "null" plus a separator.
		HttpSession session = req.getSession();
		ServletContext servletContext = session.getServletContext();
		String path = servletContext.getRealPath("") + File.separator;
		return path;
	}

	/**
	 * ファイルコンテンツを読み取り
	 */
	public static ModelList readFileContent(String path) throws IOException {
		BufferedReader br = null;
		String str = "";
		ModelList list = new ModelList();
		try {
			// FileReader uses the platform default charset. readLine strips line terminators, so
			// each Model holds one line without them.
			br = new BufferedReader(new FileReader(path));
			while ((str = br.readLine()) != null) {
				Model map = new Model();
				map.addAttribute(READ_FILE_CONTENT_MODLE_KEY, str);
				list.add(map);
			}
		} catch (IOException e) {
			log.error("readFileContent ファイル読取①error:" + e.getMessage());
			// Any read error, including a missing file, returns null. An empty file also ends as
			// null below.
			return null;
		} finally {
			if (br != null) {
				br.close();
			}
		}
		if (list.size() == 0) {
			list = null;
		}
		return list;
	}

	/**
	 * ファイルコンテンツを読み取り
	 */
	public static ModelList readFileContent(String path, int size) throws IOException {
		ModelList list = new ModelList();
        Reader r = null;
        String in = "";
        char[] buff = null;
        int len;
        try {
            // Decodes as Shift_JIS regardless of platform and splits the text into chunks of at
            // most size chars. A 10-char file with size 4 usually gives chunks of 4, 4 and 2, but
            // a read may return fewer.
            r = new InputStreamReader(new FileInputStream(path), "Shift_JIS");
            buff = new char[size];
            while ((len = r.read(buff, 0, buff.length)) != -1) {
                Model model = new Model();
                in=new String(buff, 0, len);
                model.addAttribute(READ_FILE_CONTENT_MODLE_KEY, in);
                list.add(model);
            }
        } catch (IOException e) {
            log.error("readFileContent ファイル読取②error:" + e.getMessage());
            return null;
        } finally {
            if (r != null)
                r.close();
        }
		if (list.size() == 0) {
			list = null;
		}
		return list;
	}

	/**
	 * ファイルコンテンツを読み取り
	 */
	public static ModelList readFileContent(File path) throws IOException {
		BufferedReader br = null;
		String str = "";
		ModelList list = new ModelList();
		try {
			// Same line-per-Model behaviour as the String overload. The extra close in the try is
			// harmless because closing a closed reader has no effect.
			br = new BufferedReader(new FileReader(path));
			while ((str = br.readLine()) != null) {
				Model map = new Model();
				map.addAttribute(READ_FILE_CONTENT_MODLE_KEY, str);
				list.add(map);
			}
			br.close();
		} catch (IOException e) {
			log.error("readFileContent ファイル読取③error:" + e.getMessage());
			return null;
		} finally {
			if (br != null) {
				br.close();
			}
		}
		if (list.size() == 0) {
			list = null;
		}
		return list;
	}

	/**
	 *指定フォルダーに指定フォルダー名でファイルを作成
	 *
	 * @param filePathname
	 * @param contentList
	 * @return
	 * @throws IOException
	 */
	public static boolean writeFile(String filePathname, ArrayList contentList)
			throws IOException {
		BufferedWriter bw = null;
		try {
			// Creates the parent folders first. FileWriter then replaces any existing file and
			// writes in the platform default charset.
			createDirectory(filePathname);
			bw = new BufferedWriter(new FileWriter(filePathname));
			Iterator ite = contentList.iterator();
			while (ite.hasNext()) {
				// Each element is cast to String, so a non-String element throws
				// ClassCastException, which is not caught here.
				String str = (String) ite.next();
				bw.write(str);
				// newLine writes the system line separator after every element, including the
				// last.
				bw.newLine();
			}
		} catch (IOException e) {
			log.error("writeFileファイルの作成 file make error:" + e.getMessage());
			return false;
		} finally {
			if (bw != null) {
				bw.flush();
				bw.close();
			}
		}
		return true;
	}

	/**
	 *指定フォルダーに指定フォルダー名でファイルを作成
	 *
	 * @param filePathname
	 * @param contentList
	 * @return
	 * @throws IOException
	 */
	public static boolean writeFileOneLine(String filePathname,
			ArrayList contentList) throws IOException {
		BufferedWriter bw = null;
		try {
			createDirectory(filePathname);
			bw = new BufferedWriter(new FileWriter(filePathname));
			Iterator ite = contentList.iterator();
			while (ite.hasNext()) {
				String str = (String) ite.next();
				// Elements are joined with no separator, e.g. "a" and "b" give "ab".
				bw.write(str);
			}
		} catch (IOException e) {
			log.error("writeFileOneLineファイルの作成 file make error:"
					+ e.getMessage());
			return false;
		} finally {
			if (bw != null) {
				bw.flush();
				bw.close();
			}
		}
		return true;
	}


	/**
	 * zipファイルを作成
	 * @param targetFilePathName zipファイル名
	 * @param sourceFiles 作成元のファイル配列
	 * @return true:正常
	 * @throws FileNotFoundException
	 * @throws ZipException
	 * @throws IOException
	 */
	public static boolean createZipFile(String targetFilePathName,
			String[] sourceFiles) throws FileNotFoundException, ZipException,
			IOException,Exception {
		// Writes a flat archive: each entry is named by its file's simple name, so files from
		// nested folders all land at the top level. An existing target file is overwritten.
		int i = 0;
		File f = null;
		ZipOutputStream out = null;
		BufferedOutputStream bos = null;
		FileOutputStream os = null;
		List nameList = null;
		List zipEntryList = null;
		File file = null;
		ZipEntry entry = null;
		try {
			f = new File(targetFilePathName);
			/** ターゲットファイルの存在をチェックします */
			if (f.exists()) {

			}
			os = new FileOutputStream(f);
			bos = new BufferedOutputStream(os);
			out = new ZipOutputStream(new BufferedOutputStream(bos));

			// Names already written, used to skip a folder file whose simple name appeared before
			// (the first one wins). A top-level file is added without this check, so a repeated
			// name makes putNextEntry throw ZipException.
			nameList = Collections.synchronizedList(new ArrayList());
			for (i = 0; i < sourceFiles.length; i++) {
				file = new File(sourceFiles[i]);
				if (file.isFile()) {
					nameList.add(file.getName());
					entry = new ZipEntry(file.getName());
					// putNextEntry closes any open entry before starting the next one, so each
					// file's bytes go only to its own entry.
					out.putNextEntry(entry);
					// 圧縮ファイルの追加
					appendTargetFile(out, file);
					out.flush();
				} else if (file.isDirectory()) {
					// Folders are expanded depth-first by getPathNames, which lists regular files
					// only, so empty folders add no entries.
					zipEntryList = getPathNames(file);

					for (int m = 0; m < zipEntryList.size(); m++) {
						file = new File(zipEntryList.get(m).toString());
						if (!nameList.contains(file.getName())) {
							nameList.add(file.getName());
							entry = new ZipEntry(file.getName());
							out.putNextEntry(entry);
							// 圧縮ファイルの追加
							appendTargetFile(out, file);
							out.flush();
						}
					}
				} else if (file == null) {
					throw new FileNotFoundException("file not exist:");
				} else {
					// A path that is neither a file nor a folder, such as a missing one, aborts
					// with FileNotFoundException. Entries already written stay in the archive,
					// which is closed in finally.
					throw new FileNotFoundException("file not exist:"
							+ file.getPath() + file.getName());
				}
			}
			return true;
		} catch (FileNotFoundException e) {
			throw e;
		} catch (ZipException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			if (out != null) {
				out.closeEntry();
				out.close();
			}
		}
	}



	/**
	 * zipファイルを作成
	 * @param targetFilePathName zipファイル名
	 * @param sourceFiles 作成元のファイル配列
	 * @return true:正常
	 * @throws FileNotFoundException
	 * @throws ZipException
	 * @throws IOException
	 */
	public static boolean createRelativeZipFile(String targetFilePathName,
			String[] sourceFiles) throws FileNotFoundException, ZipException,
			IOException,Exception {
		// Like createZipFile, except that folder contents keep their layout under the folder's own
		// name, while top-level files still use their simple names.
		int i = 0;
		File f = null;
		ZipOutputStream out = null;
		BufferedOutputStream bos = null;
		FileOutputStream os = null;
		List nameList = null;
		List zipEntryList = null;
		File file = null;
		String zipName = null;
		ZipEntry entry = null;
		try {
			f = new File(targetFilePathName);
			/** ターゲットファイルの存在をチェックします */
			if (f.exists()) {

			}
			os = new FileOutputStream(f);
			bos = new BufferedOutputStream(os);
			out = new ZipOutputStream(new BufferedOutputStream(bos));

			nameList = Collections.synchronizedList(new ArrayList());
			for (i = 0; i < sourceFiles.length; i++) {
				file = new File(sourceFiles[i]);
				if (file.isFile()) {
					nameList.add(file.getName());
					entry = new ZipEntry(file.getName());
					out.putNextEntry(entry);
					// 圧縮ファイルの追加
					appendTargetFile(out, file);
					out.flush();
				} else if (file.isDirectory()) {
					zipEntryList = getPathNames(file);

					for (int m = 0; m < zipEntryList.size(); m++) {
						// フォルダー名 + フォルダー配下の相対パスをエントリ名とする
						zipName = sourceFiles[i].substring(sourceFiles[i]
								.lastIndexOf(File.separator) + 1)
								+ File.separator
								+ zipEntryList
										.get(m)
										.toString()
										.substring(
												zipEntryList
														.get(m)
														.toString()
														.indexOf(
																new File(
																		sourceFiles[i])
																		.getPath())
														+ new File(
																sourceFiles[i])
																.getPath()
																.length() + 1,
												zipEntryList.get(m).toString()
														.length());

						file = new File(zipEntryList.get(m).toString());
						// Duplicate checking uses the full relative name, so equal file names in
						// different subfolders are all kept.
						if (!nameList.contains(zipName)) {
							nameList.add(zipName);
							entry = new ZipEntry(zipName);
							out.putNextEntry(entry);
							// 圧縮ファイルの追加
							appendTargetFile(out, file);
							out.closeEntry();
							out.flush();
						}
					}
				} else if (file == null) {
					throw new FileNotFoundException("file not exist:");
				} else {
					throw new FileNotFoundException("file not exist:"
							+ file.getPath() + file.getName());
				}
			}
			return true;
		} catch (FileNotFoundException e) {
			throw e;
		} catch (ZipException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			if (out != null) {
				out.closeEntry();
				out.close();
			}
		}
	}

	/**
	 * ZIPに追加する
	 * @param out ZipOutputStream
	 * @param targetFile 追加したいファイル
	 * @throws FileNotFoundException
	 * @throws ZipException
	 * @throws IOException
	 */
	private static void appendTargetFile(ZipOutputStream out, File targetFile)
			throws FileNotFoundException, ZipException, IOException {
		// The caller must already have called putNextEntry. Bytes are copied in 1 KB blocks into
		// the current entry, and the entry is left open for the caller to close.
		byte[] buffer = new byte[1024];
		BufferedInputStream in = null;
		int len = 0;

		try {
			in = new BufferedInputStream(new FileInputStream(targetFile));

			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (ZipException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * 作成するzipの内容リストを取得
	 * @param dirFile ZIPするフォルダー
	 * @return フォルダー配下のリスト
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private static List getPathNames(File dirFile)
			throws FileNotFoundException, IOException {
		// Returns the path strings of all regular files below dirFile, recursing into subfolders.
		// The folders themselves are not listed, and the order follows File.list, which is
		// unspecified.
		List targetList = new ArrayList();
		File file = null;
		String[] fileNames = null;
		String path = null;
		File[] files = null;
		String targetPath = null;

		try {
			path = dirFile.getPath();
			fileNames = dirFile.list();
			files = new File[fileNames.length];

			for (int i = 0; i < fileNames.length; i++) {
				// Paths are built from dirFile.getPath(), so each result starts with that path,
				// which createRelativeZipFile relies on when cutting relative names.
				targetPath = path + File.separator + fileNames[i];
				files[i] = new File(targetPath);
				file = files[i];

				if (file.isFile()) {
					targetList.add(file.getPath());
				} else if (file.isDirectory()) {
					List dList = getPathNames(file);
					Iterator ite = dList.iterator();

					while (ite.hasNext()) {
						targetList.add(ite.next());
					}
				}
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
		return targetList;
	}
}
