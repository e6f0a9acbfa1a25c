/*
 * Lists the files under a directory that pass a file filter, optionally descending into
 * subdirectories that pass a directory filter. It also defines binary size constants from kilobyte
 * to yottabyte. The extension-based listFiles builds a suffix filter and a recursion choice, then
 * calls the filter-based listFiles, which validates its input, wraps both filters and walks the
 * tree with innerListFiles. Results come back in a LinkedList, in the order the directory listings
 * return them.
 */
package org.apache.a.a;

import java.io.File;
import java.io.FileFilter;
import java.math.BigInteger;
import java.util.Collection;
import java.util.LinkedList;

import org.apache.commons.io.filefilter.FalseFileFilter;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.a.a.a.SuffixFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * 文件遍历
 */
public class FileUtils {

    /**
     * Powers of 1024: ONE_KB_BI = 2^10 = 1024, ONE_MB_BI = 2^20 = 1,048,576, ONE_GB_BI = 2^30,
     * ONE_TB_BI = 2^40, ONE_PB_BI = 2^50 and ONE_EB_BI = 2^60.
     */
    public static final BigInteger ONE_KB_BI = BigInteger.valueOf(1024L);

    public static final BigInteger ONE_MB_BI = ONE_KB_BI.multiply(ONE_KB_BI);

    public static final BigInteger ONE_GB_BI = ONE_KB_BI.multiply(ONE_MB_BI);

    public static final BigInteger ONE_TB_BI = ONE_KB_BI.multiply(ONE_GB_BI);

    public static final BigInteger ONE_PB_BI = ONE_KB_BI.multiply(ONE_TB_BI);

    public static final BigInteger ONE_EB_BI = ONE_KB_BI.multiply(ONE_PB_BI);

    /**
     * ONE_ZB is 2^70 and ONE_YB is 2^80.
     * Values of 2^63 and above do not fit in a long.
     */
    public static final BigInteger ONE_ZB = ONE_KB_BI.multiply(ONE_EB_BI);

    public static final BigInteger ONE_YB = ONE_KB_BI.multiply(ONE_ZB);

    public static final File[] EMPTY_FILE_ARRAY = new File[0];


    /**
     * 遍历目录下文件
     */
    public static Collection<File> listFiles(File directory, IOFileFilter fileFilter, IOFileFilter dirFilter) {
        // Validation runs on the raw fileFilter before it is wrapped. A non-directory throws
        // IllegalArgumentException and a null filter throws NullPointerException.
        validateListFilesParameters(directory, fileFilter);
        // After wrapping, fileFilter also rejects directories, so it matches only non-directory
        // entries.
        fileFilter = setUpEffectiveFileFilter(fileFilter);
        // dirFilter now accepts only directories. A null dirFilter becomes FALSE, which means no
        // subdirectory is entered.
        dirFilter = setUpEffectiveDirFilter(dirFilter);
        LinkedList linkedList = new LinkedList();
        // With includeSubDirectories false, only files are added, never the directories themselves.
        innerListFiles(linkedList, directory, FileFilterUtils.or(fileFilter, dirFilter), false);
        return linkedList;
    }


    /**
     * 遍历目录下文件
     */
    public static Collection<File> listFiles(File directory, String extensions[], boolean recursive) {
        IOFileFilter filter = null;
        // A null extensions array makes every file match.
        if (extensions == null) {
            filter = TrueFileFilter.TRUE;
        } else {
            // Each extension gets a leading dot: {"jpg","png"} becomes {".jpg",".png"}. Passing
            // ".jpg" would give "..jpg".
            extensions = toSuffixes(extensions);
            filter = new SuffixFileFilter(extensions);
        }
        // recursive=false passes FALSE, so the listing stays in the top directory.
        return listFiles(directory, filter, recursive ? TrueFileFilter.TRUE : FalseFileFilter.FALSE);
    }

    private static IOFileFilter setUpEffectiveFileFilter(IOFileFilter filefilter) {
        return FileFilterUtils.and(filefilter, FileFilterUtils.notFileFilter(org.apache.commons.io.filefilter.DirectoryFileFilter.DIRECTORY));
    }

    private static void validateListFilesParameters(File directory, IOFileFilter fileFilter) {
        if(!directory.isDirectory()) {
            throw new IllegalArgumentException("Parameter 'directory' is not a directory: " + directory);
        }
        if(fileFilter == null) {
            throw new NullPointerException("Parameter 'fileFilter' is null");
        }
    }


    private static void innerListFiles(Collection col, File directory, IOFileFilter fileFilter, boolean includeSubDirectories) {
        // listFiles returns null for an I/O error or a non-directory, and that branch is then
        // skipped silently. The same filter applies at every depth.
        File files[] = directory.listFiles((FileFilter)fileFilter);
        if(files != null) {
            for(File file : files) {
                // Directories reach this branch only if they passed the directory part of the
                // filter.
                if(file.isDirectory()) {
                    // A directory is added before its contents.
                    if(includeSubDirectories) {
                        col.add(file);
                    }
                    innerListFiles(col, file, fileFilter, includeSubDirectories);
                } else {
                    col.add(file);
                }
            }
        }
    }

    private static String[] toSuffixes(String extensions[]) {
        String[] suffixes = new String[extensions.length];
        for(int i = 0; i < extensions.length; i++) {
            // A null element becomes ".null".
            suffixes[i] = "." + extensions[i];
        }
        return suffixes;
    }

    private static IOFileFilter setUpEffectiveDirFilter(IOFileFilter filter) {
        return filter != null ? FileFilterUtils.and(filter, org.apache.commons.io.filefilter.DirectoryFileFilter.DIRECTORY) : FalseFileFilter.FALSE;
    }
}
