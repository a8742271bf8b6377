/*
 * Records each temporary file it creates in the given cache directory, so that clear can delete
 * all of them in one pass and then forget them.
 */
package yolu.tools.ydb;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.ydb.NanoHttpServer.DefaultTempFile;
import yolu.tools.ydb.NanoHttpServer.TempFile;
import yolu.tools.ydb.NanoHttpServer.TempFileManager;

class AndroidTempFileManager implements TempFileManager {

	private final String cacheDir;

	private final List<TempFile> tempFiles;

	public AndroidTempFileManager(String cacheDir) {
		this.cacheDir = cacheDir;
		tempFiles = new ArrayList<TempFile>();
	}

	@Override
	public TempFile createTempFile() throws Exception {
		DefaultTempFile tempFile = new DefaultTempFile(this.cacheDir);
		this.tempFiles.add(tempFile);
		return tempFile;
	}

	@Override
	public void clear() {
		// A failing delete is swallowed so the remaining files are still tried and the list is
		// emptied.
		for (TempFile file : this.tempFiles) {
			try {
				file.delete();
			} catch (Exception ignored) {
			}
		}
		this.tempFiles.clear();
	}

}
