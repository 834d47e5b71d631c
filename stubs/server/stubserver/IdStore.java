/*
 * Folder-backed store for the replacement servers of the drives that name items by id (Google
 * Drive, Box, OneDrive; not the real services): real files and folders under one folder, each
 * given an id the first time it is seen, ids kept across renames and moves.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class IdStore {

	public final File root;
	public final String rootId;
	private final String prefix;
	private final Map<String, File> files = new ConcurrentHashMap<>();
	private final Map<File, String> ids = new ConcurrentHashMap<>();
	private final AtomicInteger next = new AtomicInteger(1);

	public IdStore(File root, String rootId, String prefix) {
		this.root = root;
		this.rootId = rootId;
		this.prefix = prefix;
		root.mkdirs();
		files.put(rootId, root);
		ids.put(root, rootId);
	}

	public synchronized String id(File file) {
		String id = ids.get(file);
		if (id == null) {
			id = prefix + next.getAndIncrement();
			ids.put(file, id);
			files.put(id, file);
		}
		return id;
	}

	/** The file or folder of an id, null when unknown or gone. */
	public File file(String id) {
		File file = id == null ? null : files.get(id);
		return file != null && file.exists() ? file : null;
	}

	public List<File> children(File folder) {
		List<File> list = new ArrayList<>();
		File[] children = folder.listFiles();
		for (File child : children == null ? new File[0] : children) {
			list.add(child);
		}
		return list;
	}

	/** The folder's child of that name; null when the name would leave the folder. */
	public File child(File folder, String name) {
		if (name == null || name.isEmpty() || name.contains("/") || name.equals(".") || name.equals("..")) {
			return null;
		}
		return new File(folder, name);
	}

	/** A name not yet taken in the folder: "a.dwg", "a (1).dwg", ... */
	public File unique(File folder, String name) {
		File file = new File(folder, name);
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		for (int n = 1; file.exists(); n++) {
			file = new File(folder, base + " (" + n + ")" + ext);
		}
		return file;
	}

	/** Renames or moves, the item and everything under it keeping their ids. */
	public synchronized boolean move(File from, File to) throws IOException {
		if (to.exists()) {
			return false;
		}
		Files.move(from.toPath(), to.toPath());
		String fromPath = from.getPath();
		for (Map.Entry<String, File> entry : new ArrayList<>(files.entrySet())) {
			String path = entry.getValue().getPath();
			if (path.equals(fromPath) || path.startsWith(fromPath + File.separator)) {
				File moved = new File(to.getPath() + path.substring(fromPath.length()));
				ids.remove(entry.getValue());
				ids.put(moved, entry.getKey());
				files.put(entry.getKey(), moved);
			}
		}
		return true;
	}

	public void delete(File file) {
		for (File child : children(file)) {
			delete(child);
		}
		file.delete();
	}
}
