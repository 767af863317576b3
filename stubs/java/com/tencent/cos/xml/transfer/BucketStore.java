// Part of the stand-in for the Tencent Cloud COS SDK: the folders standing for the buckets.
package com.tencent.cos.xml.transfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Each bucket is a folder under the system property "cos.bucket.dir" (default
 * java.io.tmpdir/cos-buckets); an object is the file at its key inside that folder. Unfinished
 * multipart uploads keep their parts in .uploads/bucket/uploadId/partNumber under the same root.
 */
final class BucketStore {
    /**
     * Objects stay on this machine's disk under this root, whereas the COS SDK stores them in the
     * cloud bucket.
     */
    private final File root;

    BucketStore() {
        String dir = System.getProperty("cos.bucket.dir");
        root = dir != null && !dir.isEmpty()
                ? new File(dir)
                : new File(System.getProperty("java.io.tmpdir"), "cos-buckets");
    }

    String initiateMultipartUpload(String bucket) throws IOException {
        String uploadId = UUID.randomUUID().toString().replace("-", "");
        File dir = uploadDir(bucket, uploadId);
        if (!dir.mkdirs()) throw new IOException("Cannot create " + dir);
        return uploadId;
    }

    boolean hasUpload(String bucket, String uploadId) {
        return uploadDir(bucket, uploadId).isDirectory();
    }

    /** Length of a stored part, or -1 when the part has not been stored. */
    long partLength(String bucket, String uploadId, int partNumber) {
        File part = new File(uploadDir(bucket, uploadId), String.valueOf(partNumber));
        return part.isFile() ? part.length() : -1;
    }

    void uploadPart(String bucket, String uploadId, int partNumber, File source, long offset,
                    long length) throws IOException {
        File dir = uploadDir(bucket, uploadId);
        File temp = new File(dir, partNumber + ".tmp");
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(temp)) {
            long skipped = 0;
            while (skipped < offset) {
                long n = in.skip(offset - skipped);
                if (n <= 0) throw new IOException("Source file shorter than expected");
                skipped += n;
            }
            copy(in, out, length);
        }
        if (!temp.renameTo(new File(dir, String.valueOf(partNumber)))) {
            throw new IOException("Cannot store part " + partNumber);
        }
    }

    /** Joins parts 1..partCount into the object at key and drops the upload. */
    void completeMultipartUpload(String bucket, String key, String uploadId, int partCount)
            throws IOException {
        File dir = uploadDir(bucket, uploadId);
        File object = new File(new File(root, bucket), key);
        File parent = object.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) throw new IOException("Cannot create " + parent);
        File temp = new File(dir, "object.tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            for (int partNumber = 1; partNumber <= partCount; partNumber++) {
                File part = new File(dir, String.valueOf(partNumber));
                try (InputStream in = new FileInputStream(part)) {
                    copy(in, out, part.length());
                }
            }
        }
        if (object.exists() && !object.delete()) throw new IOException("Cannot replace " + object);
        if (!temp.renameTo(object)) throw new IOException("Cannot store " + object);
        abortMultipartUpload(bucket, uploadId);
    }

    void abortMultipartUpload(String bucket, String uploadId) {
        File dir = uploadDir(bucket, uploadId);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) file.delete();
        }
        dir.delete();
    }

    private File uploadDir(String bucket, String uploadId) {
        return new File(new File(new File(root, ".uploads"), bucket), uploadId);
    }

    private static void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long left = length;
        while (left > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (n < 0) throw new IOException("Unexpected end of file");
            out.write(buffer, 0, n);
            left -= n;
        }
    }
}
