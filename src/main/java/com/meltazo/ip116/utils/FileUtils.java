package com.meltazo.ip116.utils;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.bean.Camera;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved cameras: one serialized ArrayList of Camera in the app's files dir
 * ("camera_list"). getCameraList gives null while nothing has been saved (or the file can't
 * be read).
 */
public class FileUtils {

	private static File listFile() {
		return new File(Meltazo.getInstance().getFilesDir(), "camera_list");
	}

	@SuppressWarnings("unchecked")
	public static synchronized List<Camera> getCameraList() {
		File file = listFile();
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return (List<Camera>) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static synchronized void saveCameraList(List<Camera> list) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(listFile()));
			try {
				out.writeObject(new ArrayList<Camera>(list));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
