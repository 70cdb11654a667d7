package com.galvono.baby.utils;

import android.text.TextUtils;
import android.util.Log;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.IOException;

/**
 * Password-protected zips of the backups (the password is the user id): AES-256 through zip4j.
 */
public final class ZipEncryptUtils {

    private static final String TAG = "ZipEncryptUtils";

    private ZipEncryptUtils() {
    }

    /**
     * Writes {@code srcFilePath} (a file, or a folder with its content) into a new zip at
     * {@code zipPath}, replacing any file there. With an empty password the zip is not encrypted.
     *
     * @return true when the zip was written
     */
    public static boolean zip(String srcFilePath, String zipPath, String password) {
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(zipPath)) {
            return false;
        }
        File src = new File(srcFilePath);
        if (!src.exists()) {
            return false;
        }
        File zip = new File(zipPath);
        if (zip.exists() && !zip.delete()) {
            return false;
        }
        File parent = zip.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        ZipParameters params = new ZipParameters();
        boolean encrypt = !TextUtils.isEmpty(password);
        if (encrypt) {
            params.setEncryptFiles(true);
            params.setEncryptionMethod(EncryptionMethod.AES);
            params.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
        }
        try (ZipFile zipFile = encrypt ? new ZipFile(zip, password.toCharArray()) : new ZipFile(zip)) {
            if (src.isDirectory()) {
                zipFile.addFolder(src, params);
            } else {
                zipFile.addFile(src, params);
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "zip failed: " + zipPath, e);
            zip.delete();
            return false;
        }
    }

    /**
     * Extracts every entry of {@code zipPath} into {@code destDir} (created when missing).
     *
     * @return false when the zip is missing or invalid, or the password is wrong
     */
    public static boolean unzip(String zipPath, String destDir, String password) {
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(destDir)) {
            return false;
        }
        File zip = new File(zipPath);
        if (!zip.isFile()) {
            return false;
        }
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        try (ZipFile zipFile = TextUtils.isEmpty(password) ? new ZipFile(zip)
                : new ZipFile(zip, password.toCharArray())) {
            if (!zipFile.isValidZipFile()) {
                return false;
            }
            zipFile.extractAll(dest.getPath());
            return true;
        } catch (ZipException e) {
            Log.w(TAG, "unzip failed: " + zipPath + " (" + e.getType() + ")", e);
            return false;
        } catch (IOException e) {
            Log.w(TAG, "unzip failed: " + zipPath, e);
            return false;
        }
    }
}
