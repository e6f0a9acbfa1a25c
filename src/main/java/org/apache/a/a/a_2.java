package org.apache.a.a;

import java.io.File;
import java.io.FileFilter;
import java.math.BigInteger;
import java.util.Collection;
import java.util.LinkedList;

import org.apache.commons.io.filefilter.FalseFileFilter;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.a.a.a.j;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * 文件遍历
 */
public class a_2 {

    /**
     * Powers of 1024: a = 2^10 = 1024, b = 2^20 = 1,048,576, c_3 = 2^30, d_3 = 2^40, e_2 = 2^50
     * and f = 2^60.
     */
    public static final BigInteger a = BigInteger.valueOf(1024L);

    public static final BigInteger b = a.multiply(a);

    public static final BigInteger c_3 = a.multiply(b);

    public static final BigInteger d_3 = a.multiply(c_3);

    public static final BigInteger e_2 = a.multiply(d_3);

    public static final BigInteger f = a.multiply(e_2);

    /**
     * 1024 × 0x1000000000000000 (2^60) = 2^70, the same value as a.multiply(f), and h is 2^80.
     * Values of 2^63 and above do not fit in a long.
     */
    public static final BigInteger g = BigInteger.valueOf(1024L).multiply(BigInteger.valueOf(0x1000000000000000L));

    public static final BigInteger h = a.multiply(g);

    public static final File[] i = new File[0];


    /**
     * 遍历目录下文件
     */
    public static Collection<File> a(File directory, IOFileFilter fileFilter, IOFileFilter dirFilter) {
        // Validation runs on the raw fileFilter before it is wrapped. A non-directory throws
        // IllegalArgumentException and a null filter throws NullPointerException.
        a(directory, fileFilter);
        fileFilter = a(fileFilter);
        dirFilter = b(dirFilter);
        LinkedList linkedList = new LinkedList();
        // The false flag adds only files, never the directories themselves.
        a(linkedList, directory, FileFilterUtils.or(fileFilter, dirFilter), false);
        return linkedList;
    }


    /**
     * 遍历目录下文件
     */
    public static Collection<File> a(File directory, String strings[], boolean flag) {
        IOFileFilter filter = null;
        if (strings == null) {
            filter = TrueFileFilter.TRUE;
        } else {
            // Each extension gets a leading dot: {"jpg","png"} becomes {".jpg",".png"}. Passing
            // ".jpg" would give "..jpg".
            strings = a(strings);
            filter = new j(strings);
        }
        return a(directory, filter, flag ? TrueFileFilter.TRUE : FalseFileFilter.FALSE);
    }

    private static IOFileFilter a(IOFileFilter filefilter) {
        return FileFilterUtils.and(filefilter, FileFilterUtils.notFileFilter(org.apache.commons.io.filefilter.DirectoryFileFilter.DIRECTORY));
    }

    private static void a(File directory, IOFileFilter fileFilter) {
        if(!directory.isDirectory()) {
            throw new IllegalArgumentException((new StringBuilder()).append("Parameter 'directory' is not a directory: ").append(directory).toString());
        }
        if(fileFilter == null) {
            throw new NullPointerException("Parameter 'fileFilter' is null");
        } else {
            return;
        }
    }


    private static void a(Collection col, File directory, IOFileFilter fileFilter, boolean flag) {
        // listFiles returns null for an I/O error or a non-directory, and that branch is then
        // skipped silently. The same filter applies at every depth.
        File files[] = directory.listFiles((FileFilter)fileFilter);
        if(files != null) {
            File[] files1 = files;
            int i = files1.length;
            for(int j = 0; j < i; j++) {
                File file = files1[j];
                if(file.isDirectory()) {
                    // A directory is added before its contents.
                    if(flag) {
                        col.add(file);
                    }
                    a(col, file, fileFilter, flag);
                } else {
                    col.add(file);
                }
            }
        }
    }

    private static String[] a(String extensions[]) {
        String[] suffixes = new String[extensions.length];
        for(int i = 0; i < extensions.length; i++) {
            // A null element becomes ".null".
            suffixes[i] = (new StringBuilder()).append(".").append(extensions[i]).toString();
        }
        return suffixes;
    }

    private static IOFileFilter b(IOFileFilter filter) {
        return filter != null ? FileFilterUtils.and(filter, org.apache.commons.io.filefilter.DirectoryFileFilter.DIRECTORY) : FalseFileFilter.FALSE;
    }
}
